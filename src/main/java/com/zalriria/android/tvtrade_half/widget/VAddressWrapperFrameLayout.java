/*
 * Turns horizontal swipes over its children into left and right D-pad presses on an attached
 * FocusGallery. The gallery must be supplied through setFocusGallery. Until then, or while the
 * gallery reports scrolling, touches pass through unchanged.
 */
package com.zalriria.android.tvtrade_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VAddressWrapperFrameLayout extends FrameLayout {
    private FocusGallery mFocusGallery;

    public VAddressWrapperFrameLayout(Context context) {
        super(context);
    }

    public VAddressWrapperFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VAddressWrapperFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VAddressWrapperFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setFocusGallery(FocusGallery mFocusGallery) {
        this.mFocusGallery = mFocusGallery;
    }

    private float mLastMotionX;
    private float miniMoveX = 50;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point rather than the previous move, since
                // mLastMotionX is set only on ACTION_DOWN.
                float moveXX = ev.getX() - mLastMotionX;
                // A rightward swipe maps to DPAD_LEFT: a down at x=200 and a move to x=260 gives
                // +60, which is over the 50-pixel threshold, so the gallery gets a left key press.
                if (Math.abs(moveXX) > miniMoveX && moveXX > 0) {
                    if (mFocusGallery != null && !mFocusGallery.isScrolling()) {
                        mFocusGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        // Returning true intercepts the gesture, so the children receive a cancel
                        // and the rest of this gesture no longer reaches them.
                        return true;
                    }
                }
                if (Math.abs(moveXX) > miniMoveX && moveXX < 0) {
                    if (mFocusGallery != null && !mFocusGallery.isScrolling()) {
                        mFocusGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                        return true;
                    }
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
