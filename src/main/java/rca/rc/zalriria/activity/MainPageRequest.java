/*
 * Builds signed login URLs for the main page and the BKBM main page from a set-top box id, an
 * optional redirect URL, the app version and a timestamp. Both builders sign the same string: the
 * parameter pairs in key order, wrapped in the app secret, then hashed with MD5 and turned into
 * upper-case hex. createLoginUrl also stores the same parameters in queryMap, which getQueryMap
 * returns. A public entry point must run first to store the Context. setServerTime lets the
 * timestamp follow the server clock instead of the device's.
 */
package rca.rc.zalriria.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tv.ott.constant.Constants;
import com.tv.ott.util.MyLog;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class MainPageRequest {

	private static final String BACK_URL = "shopmall://ott.shop.example/exit";
	private Context 	context;
	/**
	 * Server time in seconds; 0 or less means the device clock is used.
	 */
	private int mServerTime;
	private Map<String, Object> queryMap = new HashMap<String, Object>();




	public String requestLogin(Context context, String stbId) {
		return requestLogin(context, stbId, null);
	}

	/**
	 * An empty or null stbId returns null, while a failure inside the builder returns an empty
	 * string.
	 */
	public String requestLogin(Context context,  String stbId, String redirectURL) {
		if(stbId == null || stbId.equals("")) {
			return null;
		}
		this.context = context;
		return createLoginUrl(stbId, redirectURL);
	}
	
	public String createPanoramaListUrl(Context context,  String stbId, String redirectURL) {
		if(stbId == null || stbId.equals("")) {
			return null;
		}
		this.context = context;
		return createBKBMLoginUrl(stbId, redirectURL);
	}

	/**
	 * Same signing as createLoginUrl but with the BKBM_MAINPAGE base. It leaves queryMap
	 * untouched.
	 */
	private String createBKBMLoginUrl(String stbId, String redirectUrl) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String timeStamp;
			if (mServerTime <= 0) {
				timeStamp = format.format(new Date());
			} else {
				// Long.valueOf makes the multiply long, so large second counts do not overflow
				// int. For example, 2,000,000 seconds becomes 2,000,000,000 ms.
				Date serverTime = new Date(Long.valueOf(mServerTime) * 1000);
				timeStamp = format.format(serverTime);
			}

			// Signature source: secret, sorted key/value pairs, secret
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(Constants.APP_SECRET).append("app_key")
					.append(Constants.APP_KEY).append("backurl").append(BACK_URL)
					.append("expired_time").append(timeStamp);
			if (!TextUtils.isEmpty(redirectUrl)) {
				sbBuffer.append("redirect_to" + redirectUrl);
			}
			sbBuffer.append("user_id").append(stbId)
					.append("version" + versionName);
			sbBuffer.append(Constants.APP_SECRET);
			String md5Url = sbBuffer.toString();
			String sign = getMD5(md5Url);
			
			StringBuffer urlSb = new StringBuffer();

			// URL parameters follow the same key order as the signed string. backurl and
			// redirect_to are URL-encoded here but signed unencoded.
			urlSb.append(Constants.BKBM_MAINPAGE)
					.append("?app_key=" + Constants.APP_KEY)
			.append("&backurl=" + URLEncoder.encode(BACK_URL))
					.append("&expired_time=" + timeStamp);
			if (!TextUtils.isEmpty(redirectUrl)) {
				urlSb.append("&redirect_to=" + URLEncoder.encode(redirectUrl));
			}

			urlSb.append("&user_id=" + stbId);

			urlSb.append("&version=" + versionName);
			urlSb.append("&sign=" + sign);
			MyLog.Logi("------login request------", "-----" + sign + "-------"
					+ urlSb.toString());
			return urlSb.toString();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public void setServerTime(int serverTime) {
		this.mServerTime = serverTime;
	}

	/**
	 * Also refills queryMap as a side effect; it is cleared first, so a call without a redirect
	 * leaves no old redirect_to behind.
	 */
	private String createLoginUrl(String stbId, String redirectUrl) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String timeStamp;
			if (mServerTime <= 0) {
				timeStamp = format.format(new Date());
			} else {
				Date serverTime = new Date(Long.valueOf(mServerTime) * 1000);
				timeStamp = format.format(serverTime);
			}

			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(Constants.APP_SECRET).append("app_key")
					.append(Constants.APP_KEY).append("backurl").append(BACK_URL)
					.append("expired_time").append(timeStamp);
			if (!TextUtils.isEmpty(redirectUrl)) {
				sbBuffer.append("redirect_to" + redirectUrl);
			}
			sbBuffer.append("user_id").append(stbId)
					.append("version" + versionName);
			sbBuffer.append(Constants.APP_SECRET);
			String md5Url = sbBuffer.toString();
			String sign = getMD5(md5Url);
			queryMap.clear();
			queryMap.put("app_key", Constants.APP_KEY);
			queryMap.put("backurl", BACK_URL);
			queryMap.put("expired_time", timeStamp);
			if (!TextUtils.isEmpty(redirectUrl)) {
				queryMap.put("redirect_to", redirectUrl);
			}
			queryMap.put("user_id", stbId);
			queryMap.put("version", versionName);
			queryMap.put("sign", sign);
			StringBuffer urlSb = new StringBuffer();

			urlSb.append(Constants.MAIN_PAGE)
					.append("?app_key=" + Constants.APP_KEY)
				   .append("&backurl=" + URLEncoder.encode(BACK_URL))
					.append("&expired_time=" + timeStamp);
			if (!TextUtils.isEmpty(redirectUrl)) {
				urlSb.append("&redirect_to=" + URLEncoder.encode(redirectUrl));
			}

			urlSb.append("&user_id=" + stbId);

			urlSb.append("&version=" + versionName);
			urlSb.append("&sign=" + sign);
			MyLog.Logi("------login request------", "-----" + sign + "-------"
					+ urlSb.toString());
			return urlSb.toString();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	private String getMD5(String input) {
		String reStr = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(input.getBytes());
			
			// Each byte is masked to 0-255 and padded to two hex digits, so 0x0A becomes "0a". The
			// 16 MD5 bytes give 32 characters before upper-casing.
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : bytes) {
				int bt = b & 0xFF;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			reStr = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return reStr.toUpperCase();
	}
	
	/**
	 * Returns an empty map until a login call has stored a Context. Otherwise it rebuilds the
	 * login parameters and returns the shared map, which the next build overwrites.
	 */
	public Map<String, Object> getQueryMap(String stbId, String redirectUrl) {
		if (context == null) {
			queryMap.clear();
			return queryMap;
		}
		createLoginUrl(stbId, redirectUrl);
		return queryMap;
	}
}
