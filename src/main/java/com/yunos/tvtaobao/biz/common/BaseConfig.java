package com.yunos.tvtaobao.biz.common;

import com.zalriria.android.tvcommon.util.CommonConstans;

public class BaseConfig {

    /** The full-page SKU chooser that the "TO_OLD_SKU" transition opens by class name. */
    public static String getOldSkuActivity() {
        return CommonConstans.SWITCH_TO_GARVOTRA_FULL_SKU_ACTIVITY;
    }
}
