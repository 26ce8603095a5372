/*
 * Receives each selected banner index, and learns when the last index is reached.
 */
package com.zalriria.android.tvviews.banner;

public interface OnBannerSwitchCallback {
    public void onSwitchSelected(int position);

    public void onSwitchComplete(boolean toggle);
}
