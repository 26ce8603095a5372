/*
 * The frame makes itself focusable so D-pad focus can land on it. onFocusChanged reports entering
 * with the first child and leaving with no child. onKeyUp turns a centre or enter key into
 * onFocusClick. The views varargs are always empty from here.
 */
package com.zalriria.android.tvtrade_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A focusable frame that tells its OnFocusDropListener when focus enters it, leaves it, and when
 * it is clicked with centre or enter (a touch click goes to its OnClickListener as usual).
 */
public class FocusLayout extends FrameLayout {

    public interface OnFocusDropListener {
        void onFocusEnter(FocusLayout parent, View child, View... views);

        void onFocusClick(FocusLayout parent, View child, View... views);

        void onFocusLeave(FocusLayout parent, View... views);
    }

    private OnFocusDropListener mOnFocusDropListener;

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setOnFocusDropListener(OnFocusDropListener listener) {
        mOnFocusDropListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // super runs first, so the usual focus handling happens even with no listener.
        if (mOnFocusDropListener == null) {
            return;
        }
        if (gainFocus) {
            // getChildAt returns null when the frame has no children, so the listener may get a
            // null child.
            mOnFocusDropListener.onFocusEnter(this, getChildAt(0));
        } else {
            mOnFocusDropListener.onFocusLeave(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mOnFocusDropListener != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            mOnFocusDropListener.onFocusClick(this, getChildAt(0));
            // Returning true skips View's own key-up handling, which would perform a click. With a
            // listener set, these keys never reach the OnClickListener; without one, they fall
            // through as usual.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
