package com.aliyun.ams.tyid.common;

import android.content.Context;

import java.net.URLEncoder;

/**
 * The TYID service's view of the account preferences file (com.aliyun.ams.common's helper), with
 * values that may hold any characters stored URL-encoded.
 */
public class SharedPreferencesHelper extends com.aliyun.ams.common.SharedPreferencesHelper {

	public static void putUrlEncodeData(String key, String data, Context context) {
		try {
			put(key, data == null ? "" : URLEncoder.encode(data, "UTF-8"), context);
		} catch (java.io.UnsupportedEncodingException e) {
			put(key, data, context);
		}
	}
}
