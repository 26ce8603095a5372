/*
 * Forwards a click to onProperClick only if more than 500 ms have passed since the previous click.
 */
package com.zalriria.android.tvviews.core;

import android.view.View;

/**
 * OnClick listener can be kept from clicking too often
 */
public abstract class OnProperClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime > 500L) {
            // Exceptions from onProperClick are caught and printed, not rethrown.
            try {
                onProperClick(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The time is updated even for dropped clicks. Clicks at 0, 300 and 600 ms therefore pass
        // only the first, since each gap is 300 ms.
        lastClickTime = nowTime;
    }


    public abstract void onProperClick(View v);
}
