/*
 * Keeps at most one pending Runnable per listener, and every focus change cancels it first, so
 * rapid focus moves fire only for the last gain.
 */
package com.zalriria.android.tvviews.core;

import android.view.View;

/**
 * 获得焦点时延迟150ms响应，失去焦点时立即响应。
 */
public abstract class OnDelayFocusListener implements View.OnFocusChangeListener {

    private Runnable delayRunnable;

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        // Cancelling first means a quick gain followed by a loss never reports a stale gain
        // afterwards.
        removeCallback(view);
        if (hasFocus) {
            delayRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reports nothing if the view is hidden, and otherwise reports isFocused() as
                    // it is when the delay ends, not the original true.
                    if (view.isShown())
                        onDelayFocus(view, view.isFocused());
                }
            };
            view.postDelayed(delayRunnable, 150L);
        } else {
            onDelayFocus(view, hasFocus);
        }

    }

    private void removeCallback(View view) {
        if (view != null && delayRunnable != null) {
            view.removeCallbacks(delayRunnable);
            delayRunnable = null;
        }
    }

    public abstract void onDelayFocus(View view, boolean hasFocus);
}
