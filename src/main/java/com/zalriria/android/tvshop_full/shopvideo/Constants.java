/*
 * Holds string constants shared by the shop video screens: remote API names with one version
 * string, an event name for login-status changes, and the names of the sound clips for collecting
 * gold.
 */
package com.zalriria.android.tvshop_full.shopvideo;

public class Constants {
    public static interface API {
        public static String API_GET_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.getBenefit";
        /**
         * 预检
         */
        public static String API_PRECHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.preCheckBenefit";
        /**
         * 实际领取
         */
        public static String API_CHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.checkBenefit";

        /**
         * The version string on the next line goes with this API name.
         */
        String API_TRACKER_CONFIG = "mtop.taobao.garvotra.tangram.page.gethomepagevideoreport";
        String API_TRACKER_CONFIG_VERSION = "1.0";
    }

    public static interface EventNames {
        String onLoginStatusChange = "onLoginStatusChange";
    }

    public interface SOUND {
        /**
         * 领取金币的音频
         */
        String SOUND_GOLD_GET = "shop_audio_gold_get";
        /**
         * 领取金币成功后的音频
         */
        String SOUND_GOLD_SUC = "shop_audio_gold_suc";
    }
}
