/*
 * Sends form-encoded POST requests to a TV activity server and a Tmall-style API host, plus two
 * plain fetches, and turns each response into a string or a status code. callTVServer builds a
 * parameter map from device data, optional caller JSON and, for coupon APIs, a seller ID from
 * getSellerID. It signs the map with sign and posts it through sendHttpRequest in the test
 * environment or sendHttpsRequestWithoutSSH otherwise. callTmallServer and getSellerID sign with
 * signTMallRequest, post through sendHttpRequest and read the "ret.retCod" and "data" fields. Each
 * request opens and closes its own connection, and the POST bodies come from createBuilder.
 */
package com.yunos.tv.newactivity.bonus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.HttpDnsUtil;
import com.yunos.tv.newactivity.bonus.common.DataEncoder;
import com.yunos.tv.newactivity.bonus.common.Md5Util;
import com.yunos.tv.newactivity.bonus.common.OAuthUtil;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusClient {
	private static final String TAG = "BonusClient";
	
	private static final String SERVER_URL_PREPARE = "https://tvactivity.example/openapi";
	
	private static final String SERVER_URL_TEST  = "http://10.125.199.69:7001/openapi";
	
	private static final String ENCODING = "UTF-8";

	/**
	 * 25 * 1000 = 25000 ms is used for both the connect and the read timeout of every request
	 * method here; it is static and not final, so a change affects all requests.
	 */
	private static int timeoutInMilliSeconds = 25 * 1000;
	private static final String HTTP_POST_METHOD = "POST";

	private static final String APPKEY_KEY = "key";
	private static final String DEVICE_UUID_KEY = "uuid";
	private static final String SELLER_ID = "seller_id";
	private static final String API_METHOD_KEY = "api";	
	private static final String TIMESTAMP_KEY = "timestamp";
	private static final String TOKEN_KEY = "token";
	private static final String MODEL = "model";
	private static final String FIRMWARE_VERSION = "firmware";
	private static final String VERSION_KEY = "v";
	private static final String VERSION_1 = "1";
	private static final String SIGN_EKY = "sign";

	
	/**
	 * Returns the single instance held by BonusClientObj; it is created when that holder class is
	 * first loaded, which the JVM does once.
	 */
	public static BonusClient getInstance() {
		return BonusClientObj.getBonusClientInstance();
	}
	
	public void init(Context context) {
	}	
	
	private static class BonusClientObj {
		private static BonusClient mBonusClient = new BonusClient();
		public static BonusClient getBonusClientInstance() {
			return mBonusClient;
		}
	}
	
    /*
     *  请求白名单
     * */
	public String synRequestDomains() {
		HttpsURLConnection conn = null;
		String url = "https://fragment.example/tvact/white";
		BufferedReader reader = null;
		String result = null;
		boolean flag = false;
		InputStream in = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("time", String.valueOf(System.currentTimeMillis() / 1000/ 60));
		try {
			URL hostURL = new URL(url);
			
			conn = (HttpsURLConnection) hostURL.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeoutInMilliSeconds);
			conn.setReadTimeout(timeoutInMilliSeconds);
			conn.setDoInput(true);
			conn.setDoOutput(false);

			conn.connect();
			in = conn.getInputStream();
			// InputStreamReader without a charset decodes with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(in));  
		    String line = null;  
		    StringBuffer strResult = new StringBuffer();
		    // readLine drops line breaks, so a body of "a\nb" is returned as "ab".
		    while ((line = reader.readLine()) != null) {  
		        strResult.append(line);  
		    }
		    result = strResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
				 in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Null on any exception, because result is only assigned after the whole body has been
		// read.
		return result;
		
	}
	public String queryAppDetail(String packageName) {
		String url = "http://tvapps.example/v2/as.htm";
		HttpURLConnection conn = null;
		OutputStream outStream = null;
		InputStream inputStream = null;
		String result = null;
		
		String params = null;
		
		QueryAppDetailRequest requestData = new QueryAppDetailRequest(packageName);
		
		// calculateSing runs before Gson serializes the object, so whatever fields it sets end up
		// in the JSON.
		requestData.calculateSing();
		
		Gson gson = new Gson();
		params = gson.toJson(requestData);
		
		HashMap<String, String> param = new HashMap<String, String>();
		// The whole JSON goes out as one form field, so the body is "reqData=" followed by the
		// URL-encoded JSON.
		param.put("reqData", params);		

		try {
			
			URL hostURL = new URL(url);
			conn = (HttpURLConnection) hostURL.openConnection();
			conn.setRequestMethod(HTTP_POST_METHOD);
			conn.setConnectTimeout(timeoutInMilliSeconds);
			conn.setReadTimeout(timeoutInMilliSeconds);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Redirects are not followed, so a redirect response is read as it is instead of being
			// chased.
			conn.setInstanceFollowRedirects(false);
			
			StringBuilder buidler = createBuilder(param);
			
			outStream = conn.getOutputStream();
			APPLog.i(TAG, ".queryAppDetail request url:" + url + ", params:" + buidler.toString());
			outStream.write(buidler.toString().getBytes(ENCODING));
			outStream.flush();
			
			inputStream = conn.getInputStream();
			ByteArrayOutputStream byteArrayBuff = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int l;
			while ((l = inputStream.read(buff, 0, buff.length)) != -1) {
				byteArrayBuff.write(buff, 0, l);
			}
			// Decoded with the platform default charset and trimmed of surrounding whitespace;
			// result stays null if anything failed.
			result = new String(byteArrayBuff.toByteArray());
			result = result.trim();
		} catch (Exception e) {
			APPLog.i(TAG, ".queryAppDetail Exception" + e.toString());
			APPLog.printStackTrace(TAG, e);
		} finally {
			if (null != outStream) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
		return result;
	}
	public String callTVServer(String apiInfo, String token, String from, String json) {
		APPLog.i(TAG, "BonusClient.callTVServer apiInfo=" + apiInfo + " from=" + from + ", json=" + json);
		
		// Failures come back as status strings ("SYS_ERROR", "SELLER_ID_ERROR", "NETWORK_ERROR",
		// "JSON_PARAM_ERROR") instead of exceptions, alongside normal server data.
		if (TextUtils.isEmpty(apiInfo)) {
			APPLog.e(TAG, "BonusClient.callTVServer.Cannot process command: param api or key error.");
			return "SYS_ERROR";
		}
		
		String deviceUUID = CommonUtils.getUUID();

		APPLog.i(TAG, "BonusClient.callTVServer.deviceUUID = " + deviceUUID);
		// A UUID that reads "false" in any case is rejected just like a null or empty one.
		if (TextUtils.isEmpty(deviceUUID) || deviceUUID.equalsIgnoreCase("false")) {
			APPLog.e(TAG,
					"BonusClient.callTVServer.Cannot process command: could not get uuid. get uuid is " + deviceUUID);
			return "SYS_ERROR";
		}
		String freeWare = Build.VERSION.RELEASE;
		String model = Build.MODEL;

		APPLog.i(TAG, " apiInfo=" + apiInfo + ", from=" + from + ", json=" + json);
		
		String result = null;
		HashMap<String, String> param = new HashMap<String, String>();
		String seller = null;
		
		param.put(API_METHOD_KEY, apiInfo);
		if (token != null) {
			param.put(TOKEN_KEY, token);
		}		
		param.put(DEVICE_UUID_KEY, deviceUUID);
		param.put(FIRMWARE_VERSION, freeWare );
		param.put(MODEL, model );
		
		// Keys from the caller's json are applied after the base keys but before seller_id, key,
		// timestamp and v, so those later puts override any same-named key.
		if(!TextUtils.isEmpty(json)){
			BonusUtils.decodeJSONObject(json, param);
		}

		// Only API names containing "coupon" get a seller_id; outside the test environment this
		// costs an extra network call, and a null or "0" result aborts with SELLER_ID_ERROR.
		if (apiInfo.contains("coupon")) {
			if(Config.isTestEnv()){
				seller = "2026689749";
			}else {
				seller = getSellerID();
				if (seller == null || seller.equals("0")) {
					APPLog.e(TAG, "Cannot process command: could not find seller id.");
					return "SELLER_ID_ERROR";
				}
			}			
			param.put(SELLER_ID, seller);
		}
		
		param.put(APPKEY_KEY, BonusConfig.getTVAppKey());
		// Whole seconds since the epoch, e.g. 123456789012 ms becomes "123456789".
		Long lTime = System.currentTimeMillis() / 1000;
		String timeStamp = Long.toString(lTime.longValue());
		param.put(TIMESTAMP_KEY, timeStamp);
		param.put(VERSION_KEY, VERSION_1);

		// Signing must follow every other put and precede adding the sign itself, since sign
		// covers exactly the keys present at this point; a key added later would be sent unsigned.
		String sign = sign(param);
		param.put(SIGN_EKY, sign);
		
		try {
			String jsonParam = "JSON_PARAM_ERROR";
			// The test environment posts over plain HTTP with HTTP DNS rewriting; otherwise the
			// HTTPS sender is used, which rethrows its failures.
			if (Config.isTestEnv()) {
				result = sendHttpRequest(SERVER_URL_TEST, param);
				APPLog.d(TAG, "sendHttpRequest result is " + result);				
			} else {
				result = sendHttpsRequestWithoutSSH(SERVER_URL_PREPARE, param);
				APPLog.d(TAG, "sendHttpRequest result is " + result);
			}
			
			// An unparseable body or a missing "message" raises JSONException, which falls through
			// to JSON_PARAM_ERROR; any other exception, such as a network failure from the HTTPS
			// sender, returns NETWORK_ERROR.
			JSONObject jsonObject = new JSONObject(result);
			if(Config.getVersionCode() < 3){
				jsonParam = jsonObject.getString("message");
			}else{
				//版本不低于3时，直接返回服务端数据
				jsonParam = jsonObject.toString();
			}
			
			return jsonParam;
		} catch (JSONException e) {
		} catch (Exception e) {
			return "NETWORK_ERROR";
		}
		return "JSON_PARAM_ERROR";
	}
	
    /*
     *  请求天猫服务端
     * */
	public String callTmallServer(String apiInfo, String sessionID, String deviceUUID, String from, String json) {
		
		if(Config.isTestEnv()){
			APPLog.d(TAG, "apiInfo:" + apiInfo + ";from:" + from + ", json=" + json);
		}
		
		if (TextUtils.isEmpty(apiInfo) || TextUtils.isEmpty(sessionID)) {
			APPLog.e(TAG, "Cannot process command: param error.");
			return "SYS_ERROR";
		}

		if (TextUtils.isEmpty(deviceUUID) || deviceUUID.equalsIgnoreCase("false")) {
			APPLog.e(TAG, "Cannot process command: could not get uuid. get uuid is " + deviceUUID);
			return "SYS_ERROR";
		}
		String seller = null;
		// In the test environment only a null seller aborts, while elsewhere "0" is rejected too.
		if(Config.isTestEnv()){
			seller = getSellerID();
			if (seller == null) {
				APPLog.e(TAG, "Cannot process command: could not find seller id.");
				return "SELLER_ID_ERROR";
			}
		}else{
			seller = getSellerID();
			if (seller == null || seller.equals("0")) {
				APPLog.e(TAG, "Cannot process command: could not find seller id.");
				return "SELLER_ID_ERROR";
			}
		}
		
		// BonusConfig derives the activity from the caller's json and the seller; null ends the
		// call with SYS_ERROR.
		String activityID = BonusConfig.getActivityID(json, seller);
		APPLog.i(TAG, "activityID is" + activityID);
		if (activityID == null) {
			return "SYS_ERROR";
		}
		String result = null;
		HashMap<String, String> param = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		
		// These three fields are serialized into a single string sent as the "data" parameter.
		try {
			data.put("sellerId", seller);
			data.put("activityId", activityID);
			data.put("source", 0);
		} catch (JSONException e) {
			APPLog.i(TAG, "  JSONException" + e.toString());
		}
		
		param.put(API_METHOD_KEY, apiInfo);
		param.put("appKey", BonusConfig.getTmallAppKey());
		param.put("sid", sessionID);
		param.put("imei", BonusConfig.getTmallAppImeiImsi());
		param.put("imsi", BonusConfig.getTmallAppImeiImsi());
		param.put(VERSION_KEY, BonusConfig.getTmallAppV());
		param.put("data", data.toString());

		// Signed over every key put so far; "sign" itself is added afterwards and is not covered.
		String sign = signTMallRequest(param);
		param.put(SIGN_EKY, sign);
		try {
			String response = sendHttpRequest(BonusConfig.getTmallApiHost(), param);
			
			APPLog.d(TAG, "sendHttpRequest result is " + response);
			
			JSONObject jsonObject = new JSONObject(response);
			JSONObject ret = jsonObject.getJSONObject("ret");
			APPLog.i(TAG, "responser is " + jsonObject);
			// retCod 0 means the request was accepted; then resultCode 1 yields "SUCCESS" and any
			// other code yields resultMsg, while a nonzero retCod yields SYS_ERROR. Any exception,
			// such as a null response or a missing field, leaves result null and null is returned.
			int retCode = ret.getInt("retCod");
			if (retCode == 0) {
				JSONObject dataJSON = jsonObject.getJSONObject("data");
				if (dataJSON != null) {
					int result_code = dataJSON.getInt("resultCode");
					if (result_code == 1) {
						result = "SUCCESS";
					} else {
						result = dataJSON.getString("resultMsg");
					}
				}
			} else {
				result = "SYS_ERROR";
			}
		} catch (Exception e) {
			APPLog.i(TAG, "  Exception" + e.toString());
		}
		return result;
	}	

	/**
	 * Concatenates each key and its value in sorted key order with no separators, appends the TV
	 * app secret and hashes the text with Md5Util. For example, {v:"1", api:"x"} becomes "apixv1"
	 * plus the secret. Sorting is by natural String order, so upper-case keys come before
	 * lower-case ones, and a null value throws NullPointerException at toString.
	 */
	public String sign(Map<String, String> param) {
		String ret = "";
		String pamareValue = "";
		Object[] names = param.keySet().toArray();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			Object value = param.get(names[i]);
			String[] values;
			if ((value instanceof String[])) {
				values = (String[]) value;
			} else {
				values = new String[] { value.toString() };
			}
			pamareValue = values[0];

			ret = ret + names[i] + pamareValue;
		}

		String uriEncode = ret + BonusConfig.getTVAppSecret();
		String secret = Md5Util.crypt(uriEncode);
		
		return secret;
	}

	public String sendHttpRequest(String url, Map<String, String> param) {
		String result = null;
		HttpURLConnection conn = null;

		OutputStream outStream = null;
		InputStream inputStream = null;
		String host = null;
		
		// When HTTP DNS returns a different URL, the request goes to newUrl but carries the
		// original domain in the Host header; if the URL is unchanged or null, no header is set.
		String newUrl = HttpDnsUtil.getHttpDnsUrl(url);
		if(url != null && !url.equals(newUrl)){
			host = HttpDnsUtil.getDomainFromUrl(url);
		}

		APPLog.i(TAG, "BonusClient.sendHttpRequest url=" + url);
		APPLog.i(TAG, "BonusClient.sendHttpRequest httpdns-newUrl=" + newUrl);
		try {
			URL hostURL = new URL(newUrl);
			conn = (HttpURLConnection) hostURL.openConnection();
			conn.setRequestMethod(HTTP_POST_METHOD);
			conn.setConnectTimeout(timeoutInMilliSeconds);
			conn.setReadTimeout(timeoutInMilliSeconds);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);

			if(!TextUtils.isEmpty(host)){
				conn.setRequestProperty("host", host);
	        }
			
			// A null map sends the POST with no body.
			if (param != null) {
				StringBuilder buidler = createBuilder(param);
				
				outStream = conn.getOutputStream();
				outStream.write(buidler.toString().getBytes(ENCODING));
				outStream.flush();
			}
					
			inputStream = conn.getInputStream();
			ByteArrayOutputStream byteArrayBuff = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int l;
			while ((l = inputStream.read(buff, 0, buff.length)) != -1) {
				byteArrayBuff.write(buff, 0, l);
			}
			// Decoded with the platform default charset; every exception is logged and swallowed,
			// so callers get null on failure.
			result = new String(byteArrayBuff.toByteArray());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			APPLog.i(TAG, ", Exception" + e.toString());
		} finally {
			if (null != outStream) {
				try {
					outStream.close();

				} catch (IOException e) {

				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();

				} catch (IOException e) {

				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
		return result;
	}

	/*
	* seller id
	*
	*/
	private String getSellerID() {
		String result = null;
		String sellerID = null;
		
		HashMap<String, String> param = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		// A signed Tmall-style call without a session id; the seller comes from data.tpId, and
		// null is returned when retCod is nonzero or any step fails.
		param.put(API_METHOD_KEY, "oss.queryChaoshiStore");
		param.put("appKey", BonusConfig.getTmallAppKey());
		param.put("imei", BonusConfig.getTmallAppImeiImsi());
		param.put("imsi", BonusConfig.getTmallAppImeiImsi());
		param.put(VERSION_KEY, BonusConfig.getTmallAppV());
		param.put("data", data.toString());

		String sign = signTMallRequest(param);
		param.put(SIGN_EKY, sign);
		
		try {
			result = sendHttpRequest(BonusConfig.getTmallApiHost(), param);
			JSONObject jsonObject = new JSONObject(result);
			JSONObject ret = jsonObject.getJSONObject("ret");
			int retCode = ret.getInt("retCod");

			if (retCode == 0) {
				JSONObject dataJSON = jsonObject.getJSONObject("data");
				if (dataJSON != null) {
					sellerID = dataJSON.getString("tpId");
				}
			}
		} catch (Exception e) {
			APPLog.i(TAG, "  Exception" + e.toString());
		}

		APPLog.i(TAG, "BonusClient.getSellerID sellerID=" + sellerID);
		return sellerID;
	}

	/**
	 * Wraps the key/value pairs, sorted by key and joined without separators, between two copies
	 * of the Tmall secret, encodes the text with DataEncoder and upper-cases the result. For
	 * example, {api:"a", v:"2"} becomes secret + "apia" + "v2" + secret. A null value is appended
	 * as the text "null".
	 */
	public String signTMallRequest(Map<String, String> param) {

		StringBuilder stringBuilder = new StringBuilder();
		String secret = BonusConfig.getTmallAppSecret();
		stringBuilder.append(secret);

		Object[] names = param.keySet().toArray();
		Arrays.sort(names);

		for (int i = 0; i < names.length; i++) {
			stringBuilder.append((String) names[i]).append(param.get(names[i]));
		}

		stringBuilder.append(secret);
		String sign = DataEncoder.encode(stringBuilder.toString()).toUpperCase();
		return sign;
	}


    /**
     * Unlike sendHttpRequest it does no HTTP DNS rewriting and rethrows every failure after
     * logging it, which lets callTVServer map failures to NETWORK_ERROR. A malformed URL is thrown
     * before the try block and is not logged. The finally block still closes the streams and the
     * connection on the normal return.
     */
    public String sendHttpsRequestWithoutSSH(String url, Map<String, String> param) throws Exception {
		HttpsURLConnection conn = null;
		String result = null;
		InputStream inputStream = null;
		OutputStream outStream = null;
		APPLog.i(TAG, "BonusClient.sendHttpsRequestWithoutSSH url=" + url);
		URL hostURL = new URL(url);
		try {
			conn = (HttpsURLConnection) hostURL.openConnection();
			conn.setRequestMethod(HTTP_POST_METHOD);

			conn.setConnectTimeout(timeoutInMilliSeconds);
			conn.setReadTimeout(timeoutInMilliSeconds);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);

			StringBuilder buidler = createBuilder(param);

			outStream = conn.getOutputStream();
			outStream.write(buidler.toString().getBytes(ENCODING));
			outStream.flush();

			inputStream = conn.getInputStream();
			ByteArrayOutputStream byteArrayBuff = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int l;
			while ((l = inputStream.read(buff, 0, buff.length)) != -1) {
				byteArrayBuff.write(buff, 0, l);
			}
			
			result = new String(byteArrayBuff.toByteArray());
			
			return result;
		} catch (Exception e) {
			APPLog.i(TAG, "  Exception" + e.toString());
			throw e;
		} finally {
			if (null != outStream) {
		        try {
		          outStream.close();
		        } catch (IOException e) {
		        }
		    }
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
		
	}

	/**
	 * Joins key=value pairs with "&" in the map's iteration order, which for a HashMap is
	 * unordered; only signing sorts the keys. Keys are encoded with OAuthUtil.percentEncode and
	 * values with URLEncoder, which turns a space into "+", so {a:"x y"} gives "a=x+y". An empty
	 * map gives an empty body, and a null value throws NullPointerException.
	 */
	private StringBuilder createBuilder(Map<String, String> param) throws Exception {
		StringBuilder buidler = new StringBuilder();
		Object[] names = param.keySet().toArray();
		for (int i = 0; i < names.length; i++) {
			if(buidler.length() > 0){
				buidler.append("&");
			}
			buidler.append(OAuthUtil.percentEncode((String) names[i], ENCODING)).append("=");
			String value = param.get(names[i]);
			buidler.append(URLEncoder.encode(value, ENCODING));
		}
		return buidler;
	}
	
}
