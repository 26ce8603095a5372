/*
 * A root ConstraintLayout that takes over D-pad focus movement for its subtree. On each direction
 * key press it runs the normal focus search from the focused view, lets an optional
 * FocusSearchIntercept replace the result, and moves focus itself. When the result is the current
 * view, it plays a shake animation and consumes the key; when it is null, the key goes through
 * normal dispatch. findNextFocus offers the same search and interception without moving focus.
 */
package com.zalriria.android.cart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.venuewares.VMUtil;

public class RootFocusConstraintLayout extends ConstraintLayout {

    private FocusSearchIntercept mFocusSearchIntercept;

    public RootFocusConstraintLayout(Context context) {
        super(context);
    }

    public RootFocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootFocusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusSearchIntercept(FocusSearchIntercept focusSearchIntercept) {
        mFocusSearchIntercept = focusSearchIntercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = getDirection(event.getKeyCode());
        // A direction of 0 marks a key that is not a D-pad key; key-up events and other keys
        // always take the normal path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && direction != 0) {
            View currentFocus = findFocus();
            //强制由当前View进行焦点查找
            View nextFocus = super.focusSearch(currentFocus, direction);
            if (mFocusSearchIntercept != null) {
                // The intercept sees the platform's choice and may return another view, the
                // current view (which triggers the shake) or null.
                nextFocus = mFocusSearchIntercept.interceptFocus(currentFocus, direction, nextFocus);
            }
            // A null result falls through to super.dispatchKeyEvent so the platform can still
            // handle the key.
            if (nextFocus == null || nextFocus == currentFocus) {
                if (nextFocus == currentFocus) {
                    //在View到边上时, 制造连续点击晃动的效果主动消费KeyEvent
                    VMUtil.shakeAnimator(currentFocus, direction);
                    return true;
                }
            } else {
                nextFocus.requestFocus();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public View findNextFocus(int direction, View currentFocus) {
        View nextFocus = super.focusSearch(currentFocus, direction);
        if (mFocusSearchIntercept != null) {
            nextFocus = mFocusSearchIntercept.interceptFocus(currentFocus, direction, nextFocus);
        }
        return nextFocus;
    }

    /**
     * Set through setFocusSearchIntercept; while it is null, the platform's result is used
     * unchanged.
     */
    public interface FocusSearchIntercept {
        View interceptFocus(View currentFocus, int direction, View nextFocus);
    }

    /**
     * Maps a D-pad key code to a View.FOCUS_* constant, or 0 for any other key; 0 is none of those
     * constants, so it serves as "no direction".
     */
    private int getDirection(int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            default:
                direction = 0;
        }
        return direction;
    }
}
