/*
 * Builds a signed HTTP request for an MTOP-style gateway, runs it up to a set number of attempts,
 * and turns the JSON reply into a Bundle. There are two URL shapes. For two login and token API
 * names, a query string from getHttpParamsV3 is appended to a host chosen by the environment
 * flags. Every other API gets a path of the form api/v/?data=…, with the signed fields sent as
 * headers. processMtopResponse reduces the reply's ret array to a code of 200, -101 or -102.
 * getValueInMtopTokenData is a static helper that reads one field from a JSON string.
 */
package com.aliyun.ams.tyid.mtop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.service.TYIDService;
import com.aliyun.base.dmode.net.http.Request;
import com.aliyun.base.dmode.net.http.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTopHttpRequest {
    private static final String TAG = MTopHttpRequest.class.getSimpleName();

    /**
     * Number of attempts the request loop makes. The default of 1 means one try with no retry, and
     * zero or less means the request never runs and null is returned.
     */
    private int retryTime = 1;

    private Context mContext;

    private Request.HttpMethod method;

    public MTopHttpRequest(Request.HttpMethod method, Context context) {
        mContext = context;
        this.method = method;
    }

    public MTopHttpRequest(Request.HttpMethod method, Context context, int retryNum) {
        mContext = context;
        this.method = method;
        this.retryTime = retryNum;
    }

    /**
     * Delegates with the server info's URL and version, so di must not be null.
     */
    public JSONObject getMTOPJSONObject(MTopServerInfo di, String api, String key,
                                        String sessionKey, String ecode, long ts, String data) throws Exception {
        return getMTOPJSONObject(di.mtopDNSURL, api, di.mtopVersion, key,
                sessionKey, ecode, ts, data);

    }

    public JSONObject getMTOPJSONObject(String mtopUrl, String api, String apiVersion, String key,
                                        String sessionKey, String ecode, long ts, String data) throws Exception {
        JSONObject jsonObject = null;
        // A null method falls back to GET, and since the field itself is overwritten, later calls
        // on this object also use GET.
        if (method == null) {
            method = Request.HttpMethod.Get;
        }
        MTopSignParams mtSign = new MTopSignParams(mContext);

        Request request;
        // Only these two exact API names take the query-string form; a null or empty api goes to
        // the path form.
        if (!TextUtils.isEmpty(api) && (api.equals("com.taobao.mtop.login.loginByKey") || api.equals("mtop.taobao.top.oauthtoken.generate"))) {
            String head = mtopUrl; // the mtop server (tyid.mtop.url)
            // The test flag is checked first, so it wins if both flags are set; with neither set,
            // the caller's URL is kept.
            if (TYIDService.inTestEvn) {
                head = "https://api.waptest.taobao.com/rest/api3.do?";
            } else if (TYIDService.inPrepareEvn) {
                head = "https://api.wapa.taobao.com/rest/api3.do?";
            }
            String urlPara = mtSign.getHttpParamsV3(mContext, api, apiVersion, key,
                    sessionKey, ecode, data, ts, TYIDService.inTestEvn);
            String realUrl = head + urlPara;
            LogUtils.Logger.debug(TAG, "request host is " + head + " api is " + api);
            request = new Request(method, realUrl);
        } else {
            // 构建请求的URL和参数
            HashMap<String, String> params = mtSign.getHttpParams(api, apiVersion, key,
                    sessionKey, ecode, data, ts);
            Map<String, String> headers = mtSign.buildRequestHeaders(params, null);
            // Headers are built from params before api and v are taken out; those two become path
            // segments. For example, mtopUrl "X", api "a.b" and v "1.0" give "X/a.b/1.0/?data="
            // plus the encoded data.
            String apiPath = params.remove("api");
            String v = params.remove("v");
            StringBuilder url = new StringBuilder(mtopUrl);
            url.append("/");
            url.append(apiPath).append("/");
            url.append(v).append("/").append("?").append("data").append("=");
            String encodeData = mtSign.encodeUrl(data);
            url.append(encodeData);
            // The sid parameter is added only for a non-empty session key, and it is appended
            // without encoding.
            if (!TextUtils.isEmpty(sessionKey)) {
                url.append("&").append("sid").append("=").append(sessionKey);
            }
            LogUtils.Logger.debug(TAG, "baseUrl is " + mtopUrl + "/" + apiPath + "/" + v + "/");
            request = new Request(method, url.toString());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null or empty key are skipped.
                if (entry != null && !TextUtils.isEmpty(entry.getKey()))
                    request.addHeader(entry.getKey(), entry.getValue());
            }

        }
        // a null response also counts as an attempt
        for (int retry = 0; retry < retryTime; retry++) {
            Response response = null;
            try {
                response = request.execute();
                // A null response moves on to the next attempt, so if every attempt is null,
                // jsonObject stays null.
                if (response == null) {
                    LogUtils.Logger.error(TAG, "mtop response null");
                    continue;
                }
                // If parsing throws, the catch logs it and the loop tries again; the first reply
                // that parses ends the loop.
                jsonObject = response.getJSONObject();
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
                if (response != null)
                    LogUtils.Logger.error(TAG, "mtop Exception response is " + response.toString());
                else
                    LogUtils.Logger.error(TAG, "mtop Exception is " + ex.toString());
            }
        }

        // Null when no attempt produced a parsed reply.
        return jsonObject;
    }

    /**
     * Returns null if either argument is empty, the text is not valid JSON, or the key is absent,
     * because getString throws for a missing key.
     */
    public static String getValueInMtopTokenData(String mtopTokenData, String key) {
        String tokenKey = null;
        if (!TextUtils.isEmpty(mtopTokenData) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject jsonObject = new JSONObject(mtopTokenData);
                tokenKey = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return tokenKey;
    }

    /**
     * Result codes: -101 for a null response, 200 when ret starts with SUCCESS, and -102
     * otherwise.
     */
    public Bundle processMtopResponse(String api, JSONObject response) {
        Bundle bundle = new Bundle();
        if (response == null) {
            LogUtils.Logger.warn(TAG, "processMtopResponse: reponse null");
            bundle.putInt("code", -101);
            return bundle;
        }
        try {
            JSONArray array = response.getJSONArray("ret");
            LogUtils.Logger.warn(TAG, "API: " + api + " array: " + array);
            // getJSONArray throws instead of returning null, so a missing ret reaches the catch
            // and gives -102.
            if (array != null) {
                // The first ret entry is split on "::", so "SUCCESS::ok" gives "SUCCESS" and code
                // 200.
                String[] retArray = ((String) array.get(0)).split("::");
                if (retArray != null && retArray.length > 0 && retArray[0].equalsIgnoreCase("SUCCESS")) {
                    bundle.putInt("code", 200);
                    // If data is missing, the throw lands in the catch, which replaces code 200
                    // with -102.
                    bundle.putString("yunos_raw_data", response.getJSONObject("data").toString());
                    LogUtils.Logger.debug(TAG, "API: " + api + " response=" + response.toString());
                } else {
                    LogUtils.Logger.error(TAG, "API: " + api + " faild, response: " + response.toString());
                    bundle.putInt("code", -102);
                    bundle.putString("yunos_raw_data", array.toString());

                    // For this one API, a failure reply also carries its data object.
                    if("com.ali.tv.account.client.service.AccountYoukuService.exchangeYktk".equals(api)){
                        bundle.putString("data", response.getJSONObject("data").toString());
                    }
                }
            } else {
                bundle.putInt("code", -102);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bundle.putInt("code", -102);
        }
        return bundle;
    }
}
