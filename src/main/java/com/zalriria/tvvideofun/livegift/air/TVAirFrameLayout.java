/*
 * Root FrameLayout for the overlay. It is focusable even in touch mode and offers each key-down
 * event to an optional listener before normal dispatch, so the owner can consume keys. A true
 * result from the listener stops the event there; otherwise FrameLayout dispatches it as usual.
 */
package com.zalriria.tvvideofun.livegift.air;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TVAirFrameLayout extends FrameLayout {
    interface OnKeyDownListener {
        boolean onKeyDown(KeyEvent event, int keyCode);
    }

    private OnKeyDownListener onKeyDownListener;

    public TVAirFrameLayout(Context context) {
        super(context);
        init();
    }

    public TVAirFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVAirFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN reaches the listener. Key ups always go through super, so children
        // still receive them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onKeyDownListener != null) {
                if (onKeyDownListener.onKeyDown(event, event.getKeyCode())) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void register(View... rootViews) {
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
        this.onKeyDownListener = onKeyDownListener;
    }

    /**
     * Makes the root able to hold focus, so key events still arrive when no child view is focused.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
