/*
 * A full-size RelativeLayout that TVToast puts in the container to hold toast views. When setToast
 * links it to a focus-intercepting TVToast, it keeps D-pad focus among its own children and sends
 * back and home presses to that toast. When unlinked it acts as a plain layout that several toasts
 * can share.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVToastHoldView extends RelativeLayout {
    private TVToast tvToast;

    public TVToastHoldView(Context context) {
        this(context, null);
    }

    public TVToastHoldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVToastHoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setToast(TVToast tvToast) {
        this.tvToast = tvToast;
    }

    private boolean isFocusIntercept() {
        return tvToast != null && tvToast.isFocusIntercept();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Drawing failures in toast children are printed instead of propagated.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (isFocusIntercept()) {
            try {
                // FocusFinder rooted at this view searches only its descendants, so focus does not
                // move to the page below; the result may be null.
                return FocusFinder.getInstance().findNextFocus(this, focused, direction);
            } catch (Exception e) {
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFocusIntercept()) {
            // Home as well as back ends in onBackPress, which dismisses the toast unless its view
            // is a TVOPToastView.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
                if (tvToast != null) {
                    tvToast.onBackPress();
                    return true;
                }
            }

            boolean result = super.dispatchKeyEvent(event);
            // D-pad presses the children left unused are consumed even when no next view exists,
            // so focus stays inside the toast.
            if (!result
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        ) {
                    View nextFocus = FocusFinder.getInstance().findNextFocus(this, this.findFocus(), ViewsUtil.getDirection(event));
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                    return true;
                }
            }
            return result;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Reports every focus request as handled without passing focus to a child.
        return true;
    }
}
