/*
 * Builds request URLs for the TV shopping service and collects identifiers from WebView cookies.
 * getCookie copies the uid and stbid cookie values into shared preferences, and getOverLawImageUrl
 * and getProductDetailUrl later read those same preference keys, so until cookies are stored their
 * URLs carry whatever those keys held before. getProductDetailUrl gathers its parameters in a
 * TreeMap and signs them with createSign, which wraps the key/value string in the secret and
 * hashes it through getMD5. It then appends every parameter, including the sign, as an encoded
 * query string.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tv.ott.constant.Constants;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.util.SharedPrefsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CreateTvUrl {
	
	/**
	 * Shared across calls and overwritten on each getProductDetailUrl call.
	 */
	private static String timeStamp;
	private static final String AREA_CODE = "";
	private static final String TAG =CreateTvUrl.class.getSimpleName();
	/**
	 * @Title: getOverLawImageUrl.
	 * @Description: return mark URL.
	 * @param id
	 * @param context
	 * @return String
	 */
	public static String getOverLawImageUrl(String id,Context context) {
		String channelno = "";
		String metaInfo = "";
		String stbid = SharedPrefsUtils.getStringPreference(context, "stb_id");
		String areacode = AREA_CODE;
		String uid = SharedPrefsUtils.getStringPreference(context, "uid");
		// Passes seven arguments to the format in this order; channelno and metaInfo are always
		// passed empty.
		String url = String.format(Constants.MARK_WEB_URL,
				Constants.APP_KEY, channelno,id,metaInfo,stbid,areacode,uid);
		return url;	
	}
  
	/**
	 * @Title: getProductDetailUrl
	 * @Description: return ProductDetail Url.
	 * @param innerid
	 * @param context
	 * @return String
	 */
	public static String getProductDetailUrl(String innerid,Context context) {
		// Expiry in whole seconds, truncated: 5500 ms gives "5".
		timeStamp = "" + (System.currentTimeMillis() / 1000);
		String stbid = SharedPrefsUtils.getStringPreference(context, "stb_id");
		String redirecturl = getRedirectUrl(stbid, innerid);
		String backurl = "aaa";
		String userid = STBUtilFactory.getStbInstance().getStbId();
		String version = "1.0";
		// TreeMap iterates in key order (app_key, backurl, expired_time, redirect_to, sign,
		// user_id, version), which fixes both the signed string and the query order.
		Map<String, String> programInfo = new TreeMap<String, String>();
		programInfo.put("app_key", Constants.APP_KEY);
        programInfo.put("expired_time", timeStamp);
        programInfo.put("user_id", userid);
        programInfo.put("version", version);
        programInfo.put("backurl", backurl);
        programInfo.put("redirect_to", redirecturl);
        // Signed before "sign" is added, so the signature covers only the six other entries;
        // values are signed raw, while the URL below carries them encoded.
        String sign =createSign(programInfo);
        programInfo.put("sign", sign);
        MyLog.Logd("CreateTVUrl", "TVBuyRequest stbId:" + stbid);
        StringBuffer getUrl = new StringBuffer(Constants.VIDEO_URL);
        // index counts the entries so that "&" follows all but the last; with seven entries,
        // entries one to six get "&".
        int index = 0;
        for (Map.Entry<String, String> entry : programInfo.entrySet()) {
           index++;
           try {
				if(index < programInfo.size()){
					getUrl.append(entry.getKey())
						.append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
				}else{
					getUrl.append(entry.getKey())
						.append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        MyLog.Logd("CreateTVUrl", "TVBuyRequest url:" + getUrl.toString());
		return getUrl.toString();
		
	}

	private static String getRedirectUrl(String stbid,String innerid){
		// For innerid "42" this yields "/tvbuy/common/item/select_route/42?mode=2"; the caller
		// then URL-encodes that string again as the redirect_to value.
		StringBuffer redirecturl = new StringBuffer("/tvbuy/common/item/select_route/" + innerid +"?");
		Map<String, String> pro = new HashMap<String, String>();
		pro.put("mode", "2");
		int index = 0;
		for (Map.Entry<String, String> entry : pro.entrySet()) {
			index++;
			try {
				if(index < pro.size()){
					redirecturl.append(entry.getKey())
						.append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
				}else{
					redirecturl.append(entry.getKey())
						.append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		MyLog.Logd("CreateTVUrl", "redirectUrl url:" + redirecturl.toString());
		return redirecturl.toString();
	}
	
	
	
	/**
	 * Concatenates APP_SECRET, each key followed directly by its value with no separator, and
	 * APP_SECRET again, then hashes the result; for {a=1, b=2} the input is secret + "a1b2" +
	 * secret. The order follows the map's iteration, so callers pass a sorted map to get a
	 * repeatable sign.
	 */
	protected static String createSign(Map<String, String> programInfo) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(Constants.APP_SECRET);
		for (Map.Entry<String, String> entry : programInfo.entrySet()) {
			sbBuffer.append(entry.getKey()).append(entry.getValue());
		}
		sbBuffer.append(Constants.APP_SECRET);
		String sign = sbBuffer.toString();
		sign = getMD5(sign);
		MyLog.Logd("login-error:sign", sign);
		return sign;

	}

	private static String getMD5(String str) {
		String reStr = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on that charset.
			byte[] strTemp = str.getBytes();
			byte[] md5Bytes = md5.digest(strTemp);
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : md5Bytes) {
				// Masking maps the signed byte to 0..255, and values under 16 get a leading 0 so
				// every byte takes two hex digits: 0x0A gives "0a", and the 16 digest bytes give
				// 32 characters.
				int bt = b & 0xff;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			reStr = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Uppercasing turns "0a" into "0A", so the sign is all uppercase hex.
		return reStr.toUpperCase();
	}

	/**
	 * @Title: getCookie
	 * @Description: get Cookie.
	 * @param url void
	 */
	public static void getCookie(String url,Context mContext) {
		// Writes a preference only when a cookie holds a non-empty value, so existing preferences
		// are kept otherwise; despite its name the method returns nothing.
		CookieManager cm = CookieManager.getInstance();
		boolean hasCookis = cm.hasCookies();
		if (hasCookis) {
			String cookies = cm.getCookie(url);
			if (!TextUtils.isEmpty(cookies)) {
				String[] cs = cookies.split(";");
				for (String cookie : cs) {
					// The uid test compares the trimmed cookie name exactly, while the stbid test
					// matches the whole "name=value" piece. The value is
					// everything after the first "="; without "=", indexOf returns -1 and the
					// whole piece is kept.
					String name = cookie.split("=", 2)[0].trim();
					if ("uid".equals(name)) {
						int index = cookie.indexOf("=");
						String uid = cookie.substring(index + 1)
								.trim();
						if (!TextUtils.isEmpty(uid)) {
							SharedPrefsUtils.setStringPreference(mContext, "uid", uid);
						}
					} else if (cookie.contains("stbid")) {
						int index = cookie.indexOf("=");
						String stbid = cookie.substring(index + 1)
								.trim();
						if (!TextUtils.isEmpty(stbid)) {
							String stbidEnCode;
					
							try {
								// The stbid cookie value is percent-decoded before storage, e.g.
								// "a%2Bb" becomes "a+b", while uid is stored without decoding.
								stbidEnCode = URLDecoder.decode(stbid, "utf-8");
								MyLog.Logd(TAG,"cookies"+stbidEnCode);
								SharedPrefsUtils.setStringPreference(mContext, "stb_id",stbidEnCode);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}	
						}
					}
				}
				MyLog.Logd(TAG,"cookies"+cookies);
			}
		}
	}
	
}
