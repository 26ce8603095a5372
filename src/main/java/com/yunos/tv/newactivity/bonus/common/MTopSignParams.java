/*
 * Builds the parameters and signatures for gateway requests. getHttpParams fills a map with
 * client, device and tracing fields and adds a "sign" entry computed by SecurityBox.
 * getHttpParamsV3 builds a smaller query string with URL-encoded data and a sign from a separate
 * SecurityBox call; MTopHttpRequest appends that string to the gateway URL. buildRequestHeaders
 * moves header values out of a parameter map into HTTP headers. The static IMEI, IMSI, TTID and
 * API_VERSION fields are public and mutable, and the parameter builders read them on each call.
 */
package com.yunos.tv.newactivity.bonus.common;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.ams.tyid.mtop.MtopFeatureManager;
import com.aliyun.ams.tyid.mtop.MtopHeaderFieldEnum;
import com.taobao.K2WebView.common.CommonUtils;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.SecurityBox;
import com.yunos.tv.newactivity.common.XState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MTopSignParams {

	public static final String TAG="MTopSignParams";
	public static final String SIGN_SPLIT_CHAR = "&";

	private static final String HTTP_PARAMS_ENCODING = "UTF-8";
	
    // 通用数据
    public static String IMEI = "48EF1CB9456F2011F0CC219D8AA03760";
    public static String IMSI = "48EF1CB9456F2011F0CC219D8AA03760";
    public static String TTID = "123@tvnewactivity_yunos_1.0.0";
    public static String API_VERSION = "1.0";
    private Context mContext = null;

    public MTopSignParams(Context context) {
        mContext = context;
    }
    
    /**
     * 将参数中解析到的X-State字段放入到htt header中，用来跟服务器端沟通信息
     * 
     * @param params
     *            , 业务请求参数
     * @param headers
     *            , http请求的头信息
     * @return http请求的头信息
     */
    public Map<String, String> buildRequestHeaders(Map<String, String> params,
            Map<String, String> headers) {

        // With null headers a new map is created, so the caller must use the return value, not the
        // argument.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // 将params中存储的值放到http header中
        for (MtopHeaderFieldEnum field : MtopHeaderFieldEnum.values()) {
            // 从params中利用xstate key取出对应需要放到http header的值。同时从params中删除这些值
            String headerValue = params.remove(field.getXstateKey());
            if (headerValue != null) {
                try {
                    headers.put(field.getHeadField(),
                            URLEncoder.encode(headerValue, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                        APPLog.e(TAG,
                                "[prepareRequestHeaders]urlencode "
                                        + field.getHeadField() + "="
                                        + headerValue + "error");
                }
            }
        }

        // Both location keys are removed from params either way; x-location is written only when
        // both are present, as the two values joined by a comma.
        String lat = params.remove("lng");
        String lng = params.remove("lat");
        if (lat != null && lng != null) {
            StringBuilder strb = new StringBuilder();
            strb.append(lat);
            strb.append(",");
            strb.append(lng);
            try {
                headers.put("x-location",
                        URLEncoder.encode(strb.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                    APPLog.e(TAG,
                            "[prepareRequestHeaders]urlencode x-location="
                                    + strb.toString() + "error");
            }

        }

        return headers;

    }
    /**
	  * 获取参数签名
	  * @param api
	  * @param version
	  * @param appKey
	  * @param sid
	  * @param ecode
	  * @param appData
	  * @param serverTime 服务器时间戳
	  * @return
	  */
	 public HashMap<String, String> getHttpParams(String api , String version,  String appKey,
            String sid, String ecode, String appData, long serverTime) {

	    long dateTime = serverTime;
	    // A serverTime of zero or less falls back to the device clock in seconds, matching the
	    // unit of the "t" parameter.
	    if (dateTime <= 0) {
	        dateTime = System.currentTimeMillis() / 1000;
	    }

	    HashMap<String, String> params = initParams(api, version, appKey, sid, appData, dateTime);

	    // The sign is computed before "sign" is put into the map, so the signature never covers
	    // itself.
	    String signKey = SecurityBox.getMtopKeySign(mContext, appKey, params);

        params.put("sign", signKey);
       
	    return params;
	 }

    public String getHttpParamsV3(Context context, String api, String version, String appKey,
            String sid, String ecode, String appData, long serverTime) {
        long dateTime = serverTime;
        if (dateTime <= 0) {
            dateTime = System.currentTimeMillis() / 1000;
            APPLog.e(TAG, " -- sign,severTime error datetime=" + dateTime);
        }

        StringBuilder sb = new StringBuilder();
        // The pair order in the resulting string follows HashMap iteration order, not insertion
        // order.
        Map<String, String> params = initParamsV3(api, version, appKey, sid, appData, dateTime);

        int i = 0;
        int len = params.size();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey()).append("=").append(param.getValue());
                if (i < len - 1) {
                    sb.append(SIGN_SPLIT_CHAR);
                }
            }
            // This signature is computed from the arguments and the static IMEI and IMSI, not from
            // the map. It uses the raw appData, not the encoded copy, and includes ecode, which
            // the query string does not carry, while sid is left out.
            sb.append("sign").append("=").append(SecurityBox.getMtopV3Sign(context, api, version, appKey, ecode, appData, dateTime, IMEI, IMSI));
        } catch (Exception e) {
            e.printStackTrace();
        }
     
        return sb.toString();
    }

    private HashMap<String, String> initParams(String api, String version, String appKey,
            String sid, String appData, long dateTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ttid", TTID);
        // A null or empty version falls back to API_VERSION; initParamsV3 follows the same rule.
        if (!TextUtils.isEmpty(version)) {
            params.put("v", version);
        } else {
            params.put("v", API_VERSION);
        }
        params.put("imei", IMEI);
        params.put("imsi", IMSI);
        params.put("appKey", appKey);
        params.put("api", api);
        // 如果为空，不传过去
        if (sid != null) {
            params.put("sid", sid);
        }
        params.put("t", String.valueOf(dateTime));
        // This map sends an empty deviceId, while initParamsV3 sends the UUID from CommonUtils.
        params.put("deviceId", "");
        params.put("data", appData);
        params.put("pv", "5.0");
        params.put("umt", XState.getValue("umt"));
        params.put("utdid", XState.getValue("utdid"));
        params.put("x-features",
                String.valueOf(MtopFeatureManager.getMtopTotalFeatures()));
        params.put("user-agent", XState.getValue("ua"));
        params.put("cache-control", "no-cache");
        params.put("x-unitinfo", "center");
        params.put("f-refer", "mtop");
        params.put(
                "x-c-traceid",
                com.aliyun.ams.tyid.mtop.MTopSignParams.getClientId(dateTime));
        params.put("netType", "WIFI");
        params.put("nq", "WIFI");
        return params;
    }
    
    private Map<String, String> initParamsV3(String api, String version, String appKey,
            String sid, String appData, long dateTime) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("ttid", TTID);
            if (null != version && version.length() > 0) {
                params.put("v", version);
            } else {
                params.put("v", API_VERSION);
            }
            params.put("imei", IMEI);
            params.put("imsi", IMSI);
            params.put("appKey", appKey);
            params.put("api", api);
            // 如果为空，不传过去
            if (sid != null) {
                params.put("sid", sid);
            }
            params.put("t", String.valueOf(dateTime));
            params.put("deviceId", CommonUtils.getUUID());
            // Encoded here because the V3 string is placed directly into the URL. A null appData
            // is stored as null, and getHttpParamsV3 then writes "data=null".
            String encodeData = encodeUrl(appData);
            params.put("data", encodeData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
 


    /**
     * 编码
     * @param param 要编码的串
     * @return
     */
    public String encodeUrl(String param) {
        try {
            // Null passes through as null instead of throwing. For example, "a b&c" becomes
            // "a+b%26c".
            return param == null ? null : URLEncoder.encode(param, HTTP_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            APPLog.i(TAG, "  UnsupportedEncodingException" + e.toString());
            return null;
        }
    }
}
