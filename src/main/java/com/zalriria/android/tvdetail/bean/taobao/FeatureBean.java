package com.zalriria.android.tvdetail.bean.taobao;

/**
 * Holds one flag; showSkuProRate stays false when the source omits it.
 */
public class FeatureBean {

    private boolean showSkuProRate;

    public boolean isShowSkuProRate() {
        return showSkuProRate;
    }

    public void setShowSkuProRate(boolean showSkuProRate) {
        this.showSkuProRate = showSkuProRate;
    }
}
