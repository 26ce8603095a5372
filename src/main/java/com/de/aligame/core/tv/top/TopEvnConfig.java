/*
 * Picks one of three preset endpoint sets, each a tag plus an API URL and an auth URL, from a
 * string in the app manifest's meta-data. getEnvConfig is the only selector. Callers then read the
 * tag and URLs through the getters, and the presets are shared static instances.
 */
package com.de.aligame.core.tv.top;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.internal.util.LogUtils;

public class TopEvnConfig {

    /**
     * Shared presets: online is the default, while pre and daily are chosen only by an exact,
     * case-sensitive meta-data value.
     */
    public static final TopEvnConfig TOP_ENV_CONFIG_ONLINE = new TopEvnConfig("top_online", "http://gw.api.taobao.com/router/rest", "https://oauth.taobao.com/token");
    public static final TopEvnConfig TOP_ENV_CONFIG_PRE = new TopEvnConfig("top_pre", "http://203.0.113.10/router/rest", "https://oauth.taobao.com/token");
    public static final TopEvnConfig TOP_ENV_CONFIG_DAILY = new TopEvnConfig("top_daily", "http://gw-staging.example/router/rest", "https://auth-staging.example/token");

    private String topEnvTag;
    private String topApiUrl;
    private String topAuthUrl;

    public TopEvnConfig(String topEnvTag, String topApiUrl, String topAuthUrl) {
        this.topEnvTag = topEnvTag;
        this.topApiUrl = topApiUrl;
        this.topAuthUrl = topAuthUrl;
    }

    public String getTopEnvTag() {
        return topEnvTag;
    }

    public String getTopApiUrl() {
        return topApiUrl;
    }

    public String getTopAuthUrl() {
        return topAuthUrl;
    }

    /**
     * Reads the ali_de_game_ISDEBUG meta-data string. "pre" maps to the pre preset and "daily" to
     * the daily preset. Anything else gives the online preset, including a missing key, absent
     * meta-data or a failed package lookup; for example "Daily" falls to online.
     */
    public static TopEvnConfig getEnvConfig(Context context) {
        TopEvnConfig env = TOP_ENV_CONFIG_ONLINE;
        String host = "online";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                host = appInfo.metaData.getString("ali_de_game_ISDEBUG");
                if(TextUtils.isEmpty(host)) host = "online";
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (host.equals("pre")) {
            env = TOP_ENV_CONFIG_PRE;
        } else if (host.equals("daily")) {
            env = TOP_ENV_CONFIG_DAILY;
        } else {
            env = TOP_ENV_CONFIG_ONLINE;
        }
        LogUtils.v("init sdk env = " + env.getTopEnvTag() + ", ver = " + ClientInfo.getSdk_version());
        return env;
    }
}
