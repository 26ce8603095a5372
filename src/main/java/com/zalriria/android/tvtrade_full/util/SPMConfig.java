/*
 * String constants for spm tracking: two map keys and spm values built by joining the site prefix
 * with page ids and event suffixes. For example, the pay-button value is the order page value
 * followed by ".button.pay".
 */
package com.zalriria.android.tvtrade_full.util;

/**
 * 维护spm埋点的变量
 */
public class SPMConfig {

    public static final String SPM_CNT = "spm-cnt";

    public static final String SPM = "spm";

    /**
     * spm
     */
    public static final String SPM_A = "a2o0j";

    /**
     * 下单页面spm
     */
    public static final String PAGE_ORDER_SUBMIT = SPM_A + ".11516686";

    /**
     * 下单支付按钮点击
     */
    public static final String EVENT_ORDER_SUBMIT_BUTTON_PAY_CLICK = PAGE_ORDER_SUBMIT + ".button.pay";

    /**
     * 支付成功页面spm
     */
    public static final String PAGE_PAY_SUCCESS = SPM_A + ".11527995";

    /**
     * 猜你喜欢埋点
     */
    public static final String EVENT_PAYRESULT_GUESSLIKE_CLICK = "a2o0j.11527995.itemlist.d";

    /**
     * 支付成功的全屏二维码spm
     */
    public static final String SPM_PAY_RESULT_FULLSCREEN = "a2o0j.13836023";

    /**
     * 站点
     */
    public static final String TB_SITE = "a2o0j";
}
