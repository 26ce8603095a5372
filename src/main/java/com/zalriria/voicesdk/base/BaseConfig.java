/*
 * Static settings shared across the SDK. The app key is loaded lazily from Config.getChannel
 * whenever it is null or empty, and setAppkey can override it.
 */
package com.zalriria.voicesdk.base;

import android.text.TextUtils;

import com.yunos.tv.core.config.Config;

public class BaseConfig {
    private static String appkey = null;
    public static String getAppKey(){
        if (TextUtils.isEmpty(appkey)){
            appkey = Config.getChannel();
        }
        return appkey;
    }

    public static int sdkVersion = 0;
    public static String currentPage;
    public static String speakWord;

    public static void setAppkey(String setAppkey){
        appkey = setAppkey;
    }
}
