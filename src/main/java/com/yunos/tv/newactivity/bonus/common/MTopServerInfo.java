/*
 * Chooses the gateway URL, app key and API version from a JSON string of options. The defaults are
 * the online URL, SecurityBox's app key and version "1.0". A "server" value sets URL and key
 * together, and a "v" value overrides the version. The static getMtopUrl chooses a URL from the
 * global Config run mode instead. toString provides the text that MTopHttpRequest writes to its
 * log.
 */
package com.yunos.tv.newactivity.bonus.common;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.SecurityBox;

import org.json.JSONException;
import org.json.JSONObject;

public class MTopServerInfo {

    public static final String TAG = "MTopServerInfo";
    // 正式服务器地址
    private static final String MTOP_URL_ONLINE = "https://api.m.taobao.com/rest/api3.do?";
    private static final String MTOP_URL_ONLINE_V3 = "https://api.m.taobao.com/rest/api3.do?";
    public static final String MTOP_URL_ONLINE_V5 = "http://acs.m.taobao.com/gw";

    // 测试服务器地址
    private static final String MTOP_URL_TEST = "http://api.wapa.taobao.com/rest/api3.do?";
    private static final String MTOP_URL_TEST_V3 = "http://api.waptest.taobao.com/rest/api3.do?";
    public static final String MTOP_URL_TEST_V5 = "http://acs.waptest.taobao.com/gw";

    // 预发服务器地址
    private static final String MTOP_URL_YUFA = "http://api.wapa.taobao.com/rest/api3.do?";
    private static final String MTOP_URL_YUFA_V3 = "http://api.wapa.taobao.com/rest/api3.do?";
    public static final String MTOP_URL_YUFA_V5 = "http://acs.wapa.taobao.com/gw";

    private static final String API_VERSION = "1.0";
    
    public String mtopDNSURL = MTOP_URL_ONLINE;
    public String mtopAppKey;
    public String mtopVersion = API_VERSION;


    public MTopServerInfo(Context context, String jsonParams) {
        mtopDNSURL = MTOP_URL_ONLINE; // 初始化，默认是线上环境
        mtopAppKey = SecurityBox.getInstance().getAppMtopKey();
        //返回JSON，动态修改DNS入口和服务器标志
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                
                String serverType = jsonObject.optString("server");
                APPLog.i(TAG,TAG+".MTopServerInfo.serverType = " + serverType);
                // Example: {"server":"Test"} matches case-insensitively and selects MTOP_URL_TEST
                // with the test key. Any other non-empty value, such as "online", sets the online
                // pair again. A missing "server" leaves the defaults unchanged.
                if (!TextUtils.isEmpty(serverType)) {
                    if ("test".equalsIgnoreCase(serverType)) {
                        mtopDNSURL = MTOP_URL_TEST;
                        mtopAppKey = SecurityBox.getInstance().getTestAppKey();
                    } else if ("prerelease".equalsIgnoreCase(serverType)) {
                        mtopDNSURL = MTOP_URL_YUFA;
                        mtopAppKey = SecurityBox.getInstance().getPreReleaseAppKey();
                    } else {
                        mtopDNSURL = MTOP_URL_ONLINE;
                        mtopAppKey = SecurityBox.getInstance().getAppMtopKey();
                    }
                }
                // A missing or empty "v" keeps API_VERSION.
                String apiVersion = jsonObject.optString("v");
                if (!TextUtils.isEmpty(apiVersion)) {
                    mtopVersion = apiVersion;
                }
            } catch (JSONException e) {
                APPLog.e(TAG, " jsonParams failed");
            }
            APPLog.i(TAG,TAG+".MTopServerInfo.mtopDNSURL = " + mtopDNSURL + ", mtopAppKey = "
                    + mtopAppKey);// 调试
        }
    }

    public static String getMtopUrl() {
        String url = MTOP_URL_ONLINE;
        APPLog.i(TAG, TAG+".getMtopUrl.runMode = " + Config.runMode);
        // The test environment is checked first; if Config reports neither environment, the online
        // URL is used.
        if (Config.isTestEnv()) {
            url = MTOP_URL_TEST;
        } else if (Config.isPreReleaseEnv()) {
            url = MTOP_URL_YUFA;
        }
        return url;
    }

    public static String getAppKey() {
        return SecurityBox.getInstance().getAppMtopKey();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mtopDNSURL").append(":").append(mtopDNSURL).append(", ");
        sb.append("mtopAppKey").append(":").append(mtopAppKey).append(", ");
        sb.append("mtopVersion").append(":").append(mtopVersion);
        return sb.toString();
    }
}
