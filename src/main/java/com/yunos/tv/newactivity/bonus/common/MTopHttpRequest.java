/*
 * Sends a signed GET request to a gateway and parses the reply as JSON. The first
 * getMTOPJSONObject unpacks a MTopServerInfo into its URL, version and app key, then delegates to
 * the second. The second has MTopSignParams build the query string, appends it to the URL, sends
 * it through BonusClient and wraps the response text in a JSONObject.
 */
package com.yunos.tv.newactivity.bonus.common;

import android.content.Context;

import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.common.APPLog;

import org.json.JSONObject;

/**
 * 和mtop交互的类
 */
public class MTopHttpRequest {

    private static final String TAG = "MTopHttpRequest";
    private Context mContext = null;
    private String requestUrl = null;
    private int requestHttpStatusCode = 0;

    public MTopHttpRequest(Context context) {
        mContext = context;
    }

    public JSONObject getMTOPJSONObject(MTopServerInfo serverInfo, String apiFunction,
            String sid, String ecode, long severTime, String appData) throws Exception {
    	APPLog.d(TAG,
                "MTopHttpRequest.getMTOPJSONObject." + "serverInfo=" + serverInfo);
        return getMTOPJSONObject(serverInfo.mtopDNSURL, apiFunction,
                serverInfo.mtopVersion, serverInfo.mtopAppKey, sid, ecode, severTime, appData);
    }

    public JSONObject getMTOPJSONObject(String mtopURL, String apiFunction,
            String version, String appKey, String sid, String ecode,
            long severTime, String appData) {
        JSONObject jsonObject = null;
        MTopSignParams mTopSignParams = new MTopSignParams(this.mContext);
        String paramsStr = mTopSignParams.getHttpParamsV3(this.mContext,
                apiFunction, version, appKey, sid, ecode, appData, severTime);
        // The URLs MTopServerInfo assigns end with "?", so the query string can be appended
        // directly.
        String url = mtopURL + paramsStr;
        String responseStr = BonusClient.getInstance().sendHttpRequest(url, null);
        try {
            // If the response is empty or is not JSON, the exception is printed and null is
            // returned, so callers must check for null.
            jsonObject = new JSONObject(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public int getHttpStatusCode() {
        return this.requestHttpStatusCode;
    }
}
