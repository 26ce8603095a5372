/*
 * Turns a Base64-encoded URL template into a usable URL. formatTbdmUrl decodes the template, then
 * swaps the placeholder tokens held in the KEY_ constants for device values read through PhoneInfo
 * and WebSettings, and hashes some of those values with MD5 first.
 */
package com.yunos.tv.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ali.auth.third.core.util.Base64;
import com.taobao.orange.util.MD5Util;

import mtopsdk.xstate.util.PhoneInfo;

public class TbdmUtil {

	/**
	 * 对base64后的URL做处理
	 * @param context 上下文
	 * @param url base64解码前的URL
	 */
	public static String formatTbdmUrl(Context context, String url) {
		// If decoding yields null or throws, the original encoded string is returned; a failure
		// after decoding returns the decoded URL with only the earlier substitutions done.
		try {
			byte[] bytes = Base64.decode(url);
			if(bytes != null) {
				url = new String(bytes);
				String androidId = PhoneInfo.getAndroidId(context);
				String mac = PhoneInfo.getLocalMacAddress(context);
				// Seconds, not milliseconds: 12345678 ms gives "12345".
				long ts = System.currentTimeMillis() / 1000L;
				String tm = String.valueOf(ts);
				// The user agent is fetched only above KitKat (API 19), so on older devices __UA__
				// stays in the URL.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					String ua = WebSettings.getDefaultUserAgent(context);
					if(!TextUtils.isEmpty(ua))
						url = url.replace(KEY_UA, ua);
				}
				url = url.replace(KEY_OS, "0")
						.replace(KEY_TS, tm)
						.replace(KEY_IMEI, PhoneInfo.getImei(context));
				if(!TextUtils.isEmpty(androidId))
					url = url.replace(KEY_ANDROIDID, MD5Util.md5(androidId))
							.replace(KEY_ANDROIDID1, androidId);
				// For "aa:bb:cc:dd:ee:ff", __MAC__ gets the MD5 of "AABBCCDDEEFF" and __MAC1__ the
				// MD5 of "AA:BB:CC:DD:EE:FF".
				if(!TextUtils.isEmpty(mac))
					url = url.replace(KEY_MAC, MD5Util.md5(mac.toUpperCase().replaceAll(":", "")))
							.replace(KEY_MAC1, MD5Util.md5(mac.toUpperCase()));
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return url;
	}

	/** 操作系统code: 0为android */
	private static String KEY_OS = "__OS__";
	/** imei */
	private static String KEY_IMEI = "__IMEI__";
	/** androidid的md5 */
	private static String KEY_ANDROIDID = "__ANDROIDID__";
	/** androidid */
	private static String KEY_ANDROIDID1 = "__ANDROIDID1__";
	/** 去掉冒号的大写MAC地址的md5 */
	private static String KEY_MAC = "__MAC__";
	/** 大写MAC地址的md5 */
	private static String KEY_MAC1 = "__MAC1__";
	/** User Agent */
	private static String KEY_UA = "__UA__";
	/** 请求时的时间戳(秒) */
	private static String KEY_TS = "__TS__";
}
