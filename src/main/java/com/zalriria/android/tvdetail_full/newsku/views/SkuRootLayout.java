/*
 * Routes D-pad focus moves inside this layout through an optional FocusFindIntercept. On a
 * direction key-down, it finds the focused view and the next candidate with FocusFinder, then lets
 * the interceptor handle or block the move. If the interceptor does neither, the layout moves
 * focus itself. Without an interceptor, keys take the normal dispatch path.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SkuRootLayout extends FrameLayout {
    private FocusFindIntercept focusFindIntercept;

    public void setFocusFindIntercept(FocusFindIntercept focusFindIntercept) {
        this.focusFindIntercept = focusFindIntercept;
    }

    public SkuRootLayout(@NonNull Context context) {
        super(context);
        setClipChildren(false);
    }

    public SkuRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public SkuRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    /**
     * Once an interceptor is set, every direction key-down is consumed, even when there is no
     * candidate, so focus does not go through the normal search. An error is printed and the key
     * falls through to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        try {
            if (isDirectionKey(event)) {
                View focusView = findFocus();
                int direction = getDirection(event.getKeyCode());
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                if (focusFindIntercept != null) {
                    if (focusFindIntercept.interceptFocusSearch(focusView, direction, nextFocus)) {
                        return true;
                    }

                    if (nextFocus != null && nextFocus.isFocusable()) {
                        nextFocus.requestFocus();
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only key-down events count; key-ups of the arrows take the normal dispatch path.
     */
    private boolean isDirectionKey(KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
        }
        // Other key codes map to FOCUS_FORWARD, though only D-pad codes reach this method.
        return View.FOCUS_FORWARD;
    }

    /**
     * Returning true means the move was handled or blocked by the implementer. targetFocusView may
     * be null when FocusFinder found nothing.
     */
    public interface FocusFindIntercept {
        boolean interceptFocusSearch(View currFocusView, int direction, View targetFocusView);
    }
}
