/*
 * Builds the request parameters for an MTop-style API call and signs them. getHttpParams fills a
 * HashMap through initParams, passes it to SecurityBox for a signature and adds the result as
 * "sign". getHttpParamsV3 builds a smaller map through initParamsV3 and flattens it into a
 * "key=value&...&sign=..." string. Both read the static TTID, IMEI, IMSI and API_VERSION fields,
 * and initParams also reads context values kept in XState and a trace id from getClientId, whose
 * sequence number comes from one process-wide AtomicInteger. buildRequestHeaders moves
 * header-bound entries out of a parameter map into a header map.
 */
package com.aliyun.ams.tyid.mtop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.auth.SecurityBox;
import com.aliyun.ams.tyid.common.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MTopSignParams {
    private final static String HTTP_PARAMS_ENCODING = "UTF-8";
    public static final String SIGN_SPLIT_CHAR = "&";
    public static final String TAG = "TyidService";
    
    /**
     * 实例Context。 
     */
    private Context mContext = null;
    
    /**
     * IMEI
     */
    public static String IMEI = "39796A003A06C3D40F81DD7A0CEDDE8E";

    /**
     * IMSI
     */
    public static String IMSI = "39796A003A06C3D40F81DD7A0CEDDE8E";
    
    /**
     * Shared by all instances and empty unless assigned elsewhere; both parameter builders send it
     * as "ttid".
     */
    public static String TTID = "";
    
    /**
     * API-VERSION
     */
    public static String API_VERSION = "1.0";
    
    public MTopSignParams(Context context) {
    	mContext = context;
    }
	
    /**
     * 
     * 接口签名 check
     * @throws Exception 
     * 
     */
    public HashMap<String, String> getHttpParams(String api,  String version, String appKey, String sid, String ecode, 
    		String appData, long severTime) throws Exception {
    	
    	// A non-positive server time is treated as missing and replaced with the local clock in
    	// seconds, so "t" and the trace id never carry zero or a negative time.
    	if (severTime <=0)
    	{
    		severTime = System.currentTimeMillis()/1000;
    		
    		Log.e(TAG, " -- sign,severTime error datetime=" + severTime);
    	}
    	
        // params is handed to SecurityBox before "sign" is put, so the map it receives holds no
        // sign entry.
        HashMap<String, String> params = initParams(api, version, appKey, sid, appData, severTime);
        String sign = SecurityBox.getMtopKeySign(mContext, params, appKey);
        
        params.put("sign", sign);
        return params;
    }
    
    /**
     * 构造out-of-band的http header structure Json
     * @param paramsMap
     * @param headers
     * @return
     */
    public Map<String, String> buildRequestHeaders(Map<String, String> paramsMap, Map<String, String> headers) {
        // Passing null gives a fresh map; otherwise entries are added to the caller's own map and
        // that same map is returned.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        
        // 填充xstate信息
        for (MtopHeaderFieldEnum headerField : MtopHeaderFieldEnum.values()) {
            String xstateKey = headerField.getXstateKey();
            // remove, not get: each xstate entry found is taken out of paramsMap, so the caller's
            // parameter map changes and the value travels only as a URL-encoded header.
            String value = paramsMap.remove(xstateKey);
            if (value != null) {
                try {
                    headers.put(headerField.getHeadField(), URLEncoder.encode(value, HTTP_PARAMS_ENCODING));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run; if it did, the value would be lost, since it was already
                    // removed from paramsMap.
                    LogUtils.Logger.error(TAG, "[prepareRequestHeaders]urlencode " + headerField.getHeadField() +"=" + value+ "error");
                }
            }
        }
        // Both coordinates are removed even when only one is present, and a lone lng or lat is
        // then dropped rather than sent.
        String lng = paramsMap.remove("lng");
        String lat = paramsMap.remove("lat");
        // 填充经纬度信息
        if (lng != null && lat != null) {
            // Example: lng "120.1" and lat "30.2" give "120.1,30.2", which URL-encodes to
            // "120.1%2C30.2" in x-location.
            StringBuilder sb = new StringBuilder();
            sb.append(lng);
            sb.append(",");
            sb.append(lat);
            try {
                headers.put("x-location", URLEncoder.encode(sb.toString(), HTTP_PARAMS_ENCODING));
            } catch (UnsupportedEncodingException e) {
                LogUtils.Logger.error(TAG, "[prepareRequestHeaders]urlencode x-location=" + sb.toString()+ "error");
            }
        }
        
        return headers;
    }

    /**
     * Builds the unsigned parameter set for getHttpParams: version falls back to API_VERSION when
     * null or empty, sid is left out when null, and XState lookups that find nothing are stored as
     * null values.
     */
    private HashMap<String, String> initParams(String api,  String version, String key, String sid, String appData,
    		long severTime) throws NumberFormatException, Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ttid", TTID);
        if(!TextUtils.isEmpty(version)){
            params.put("v", version);
        } else {
            params.put("v", API_VERSION);
        }
        params.put("imei", IMEI);
        params.put("imsi",IMSI);
        params.put("appKey", key);
        params.put("api", api);
        
        if (sid != null)
            params.put("sid", sid);
        
        // The same seconds value is embedded in x-c-traceid by getClientId, so both agree within
        // one request.
        params.put("t", String.valueOf(severTime));
        params.put("deviceId", "");
        
        params.put("data", appData);
        params.put("pv", "5.0");
        
   		params.put("umt", XState.getValue("umt"));
   		params.put("utdid", XState.getValue("utdid"));
   		
   		      long x_features = MtopFeatureManager.getMtopTotalFeatures();
       		 params.put("x-features", String.valueOf(x_features));
       		 params.put("user-agent", XState.getValue("ua"));
       		 
       		 params.put("cache-control", "no-cache");
       		 params.put("x-unitinfo", "center");
       		 params.put("f-refer", "mtop");
   		
        params.put("x-c-traceid", getClientId(severTime));
        
        params.put("netType", "WIFI");
        params.put("nq", "WIFI");
        return params;
    }

    // 得到经过URLEncoder编码的字符串
    public String encodeUrl(String strText) {

        // Null or empty input returns null, so stringNull2Empty never sees null here. The "+" that
        // URLEncoder writes for a space then becomes "%20": "a b" turns into "a+b" and then
        // "a%20b", while a literal "+" is already "%2B" and stays untouched.
        if (TextUtils.isEmpty(strText)) {
            return null;
        }

        String encodedString = null;

        try {
            encodedString = URLEncoder.encode(stringNull2Empty(strText), "utf-8");

            // 将编码中的空格转为%20
            encodedString = encodedString.replace("+", "%20");

        } catch (UnsupportedEncodingException e) {

            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }

        return encodedString;
    }

    // 空字符串，将null转换为零长字符串
    public static String stringNull2Empty(String s) {

        String result = s;

        if (result == null) {
            result = "";
        }

        return result;
    }
    
    /**
     * @return utdid + 服务器时间 + 四位序号 + "1" + 当前进程PID
     */
    public static String getClientId(long serverTime) {
        // Example: utdid "U", serverTime 100, sequence 7 and pid 42 give "U" + "100" + "0007" +
        // "1" + "42" = "U1000007142". With no utdid stored, StringBuilder appends the text "null".
        StringBuilder sb = new StringBuilder(64);
        sb.append(XState.getValue("utdid"));
        sb.append(serverTime);
        DecimalFormat  df = new DecimalFormat("0000");
        // createIntSeqNo is never negative, so % 10000 yields 0 to 9999 and the "0000" pattern
        // left-pads it, keeping the field at four characters: 12345 gives "2345", 7 gives "0007".
        String s = df.format(createIntSeqNo() % 10000);
        
        sb.append(s);
        sb.append("1");
        
        sb.append(android.os.Process.myPid());
        
        return sb.toString();
    }
    
    private final static int mask = 0x7FFFFFFF;
    
    /**
     * Shared by every instance and thread; incrementAndGet gives each caller a distinct value
     * until the int wraps.
     */
    private static AtomicInteger counter = new AtomicInteger();
    public static int createIntSeqNo() {
        int i = counter.incrementAndGet(); // returns current +1
        // Once the counter passes Integer.MAX_VALUE it turns negative; the mask clears the sign
        // bit, so Integer.MIN_VALUE becomes 0 and the sequence restarts from zero.
        return mask & i;
    }
    
    
    
    /**
	 * 接口签名 check
	 * 
	 * @throws Exception
	 * 
	 */
	public String getHttpParamsV3(Context context, String api, String version,
			String appKey, String sid, String ecode, String appData,
			long severTime, boolean isTest) throws Exception {

		if (severTime <= 0) {

			severTime = System.currentTimeMillis() / 1000;
			Log.e(TAG, " -- sign,severTime error datetime=" + severTime);
		}

		StringBuilder sb = new StringBuilder();
		
		// initParamsV3 always puts at least nine entries (ttid, v, imei, imsi, appKey, api, t,
		// deviceId, data), so iParamsLen - 1 is always positive.
		Map<String, String> params = initParamsV3(api, version, appKey, sid,
				appData, severTime);

		int i = 0;
		int iParamsLen = params.size();
		try {

			for (Map.Entry<String, String> entry : params.entrySet()) {

				sb.append(entry.getKey() + "=" + entry.getValue());
		
				// i stays 0, so with nine or more entries this test holds on every pass and each
				// pair is followed by "&", which joins the last pair to the sign pair below;
				// HashMap gives no fixed order, so the pair order can vary.
				if (i < (iParamsLen - 1)) {
					sb.append(SIGN_SPLIT_CHAR);
				}
			}
			// The V3 signature is requested from explicit arguments (api, version, appKey, ecode,
			// the raw appData, time, IMEI, IMSI) rather than from the map.
			sb.append("sign"
					+ "="
					+ SecurityBox.getMtopV3Sign(context, api, version, appKey,
							ecode, appData, severTime, 

									IMEI,
							IMSI,
							isTest));

		} catch (Exception e) {
			// Any failure while building or signing is only printed, and the string built so far,
			// possibly without a sign pair, is returned.
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Unlike initParams this map has no header-style or trace entries; deviceId comes from
	 * PublicLib.getUuid() and data is URL-encoded.
	 */
	private Map<String, String> initParamsV3(String api, String version,
			String key, String sid, String appData, long severTime)
			throws NumberFormatException, Exception {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ttid", TTID);
		
		if (null != version && version.length() > 0) {
			params.put("v", version);
		} else {
			params.put("v", API_VERSION);
		}
		
		params.put("imei", IMEI);
		params.put("imsi",IMSI);
		
		params.put("appKey", key);
		
		params.put("api", api);

		if (sid != null)
			params.put("sid", sid);

		params.put("t", String.valueOf(severTime));
		
		    params.put("deviceId", PublicLib.getUuid());

			// A null appData stays null, and the loop in getHttpParamsV3 then writes "data=null".
			String data = encodeUrlV3(appData);

			params.put("data", data);

		return params;
	}
	
	

	/**
	 * Unlike encodeUrl, an empty string is encoded rather than turned into null, and spaces stay
	 * as "+", so "a b" gives "a+b".
	 */
	private String encodeUrlV3(String strText) throws Exception {

		String encodedString = null;

		try {
			if (null == strText) {
				return null;
			} else {
				encodedString = URLEncoder.encode(strText, "UTF-8");
			}

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		return encodedString;
	}

}
