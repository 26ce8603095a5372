/*
 * Holds feature flags for an item: showSkuProRate as a real boolean, and isXinxuan and hasCoupon
 * as text, each behind a plain getter and setter.
 */
package com.zalriria.android.tvdetail.bean.taobao;

public class FeatureBean {

    private boolean showSkuProRate;

    public boolean isShowSkuProRate() {
        return showSkuProRate;
    }

    public void setShowSkuProRate(boolean showSkuProRate) {
        this.showSkuProRate = showSkuProRate;
    }

    /** "true" for a hand-picked (xinxuan) shop item; the resolver compares the text. */
    private String isXinxuan;
    /**
     * Stored as text like isXinxuan, so callers compare strings rather than test a boolean; it is
     * null until set.
     */
    private String hasCoupon;

    public String getIsXinxuan() {
        return isXinxuan;
    }

    public void setIsXinxuan(String isXinxuan) {
        this.isXinxuan = isXinxuan;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}
