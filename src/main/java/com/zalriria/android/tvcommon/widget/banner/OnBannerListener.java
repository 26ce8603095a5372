/*
 * Receives the running flip count as each banner image starts entering.
 */
package com.zalriria.android.tvcommon.widget.banner;

public interface OnBannerListener {

    public void onShowDetailExtendsView(int count);
}
