package com.yunos.tvtaobao.payment.analytics;

import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters of the app's tracking hits: device id, channel, app version and login
 * state. A value the caller already put is kept.
 */
public class Utils {

    /** The common parameters alone. */
    public static Map<String, String> getProperties() {
        return addCommonParams(new HashMap<String, String>());
    }

    /** A custom tracking event of the current page. */
    public static void utCustomHit(String eventName, Map<String, String> props) {
        com.yunos.tv.core.util.Utils.utCustomHit(eventName, props);
    }

    public static void utCustomHit(String pageName, String eventName, Map<String, String> props) {
        com.yunos.tv.core.util.Utils.utCustomHit(pageName, eventName, props);
    }

    public static void utControlHit(String controlName, Map<String, String> props) {
        com.yunos.tv.core.util.Utils.utControlHit(controlName, props);
    }

    public static void utPageAppear(String pageName, String controlName) {
        com.yunos.tv.core.util.Utils.utPageAppear(pageName, controlName);
    }

    public static void utPageDisAppear(String pageName) {
        com.yunos.tv.core.util.Utils.utPageDisAppear(pageName);
    }

    public static void utUpdatePageProperties(String pageName, Map<String, String> props) {
        com.yunos.tv.core.util.Utils.utUpdatePageProperties(pageName, props);
    }

    /** Adds them into the caller's map (a new one when null) and returns it. */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        putIfAbsent(params, "uuid", CloudUUIDWrapper.getCloudUUID());
        putIfAbsent(params, "channel", Config.getChannel());
        putIfAbsent(params, "version", AppInfo.getAppVersionName());
        putIfAbsent(params, "is_login", User.isLogined() ? "1" : "0");
        return params;
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }
}
