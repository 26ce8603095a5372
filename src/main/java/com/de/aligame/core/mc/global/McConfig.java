/*
 * Process-wide static holder for the settings the payment code reads: the Android context, the
 * open-platform appkey and secret, the TOP flag and environment, the Baodian secret string and a
 * sub appkey. None of the accessors validate input or synchronize access. Each getter returns what
 * its setter last stored, or the initial default if no setter has run: null, true, or the online
 * environment. McBaodianPay reads the global context when it checks the system type and when it
 * launches the QR payment screen, so setGlobalContext must run before those calls.
 */
package com.de.aligame.core.mc.global;

import android.content.Context;

import com.de.aligame.core.tv.top.TopEvnConfig;

public class McConfig {

    /**
     * 上下文环境
     */
    private static Context context = null;

    /**
     * 开放平台的appkey
     */
    private static String appKey = null;

    /**
     * 开放平台的secret
     */
    private static String appSecret = null;

    /**
     * 是否是TOP环境 默认是TOP环境
     */
    private static boolean isTop = true;

    /**
     * TOP环境，默认线上环境
     */
    private static TopEvnConfig envConfig = TopEvnConfig.TOP_ENV_CONFIG_ONLINE;

    /**
     * 宝点私钥串
     */
    private static String baodianSecret = null;

    /**
     * 授权的sub appkey
     */
    private static String subAppKey = null;

    /**
     * 获取上下文
     */
    public static Context getGlobalContext() {
        // Returns null until setGlobalContext has been called. The payment flow passes this value
        // straight to its system checks and to the activity launch.
        return context;
    }

    /**
     * 设置上下文
     * 
     * @param cxt
     */
    public static void setGlobalContext(Context cxt) {
        context = cxt;
    }

    /**
     * 开放平台的appkey
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * 开放平台的appkey
     * @param appkey
     */
    public static void setAppKey(String appkey) {
        appKey = appkey;
    }

    /**
     * 开放平台的secret
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * 开放平台的secret
     * @param appsecret
     */
    public static void setAppSecret(String appsecret) {
        appSecret = appsecret;
    }

    /**
     * TOP环境
     */
    public static TopEvnConfig getEnvConfig() {
        return envConfig;
    }

    /**
     * TOP环境
     * @param envConfig
     */
    public static void setEnvConfig(TopEvnConfig envConfig) {
        // Assigns without checks, so passing null replaces the online default.
        McConfig.envConfig = envConfig;
    }

    /**
     * 宝点私钥串
     */
    public static String getBaodianSecret() {
        return baodianSecret;
    }

    /**
     * 宝点私钥串
     * @param baodianSecret
     */
    public static void setBaodianSecret(String baodianSecret) {
        McConfig.baodianSecret = baodianSecret;
    }

    /**
     * 授权的sub appkey
     */
    public static String getSubAppKey() {
        return subAppKey;
    }

    /**
     * 授权的sub appkey
     * @param subAppKey
     */
    public static void setSubAppKey(String subAppKey) {
        McConfig.subAppKey = subAppKey;
    }

    /**
     * 是否是TOP环境
     */
    public static boolean isTop() {
        // Defaults to true, so readers see the TOP environment unless setTop(false) has been
        // called.
        return isTop;
    }

    /**
     * 是否是TOP环境
     * 
     * @param isTop
     */
    public static void setTop(boolean isTop) {
        McConfig.isTop = isTop;
    }

}
