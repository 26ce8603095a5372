package com.tv.ott.util;

import android.util.Log;

/**
 * The app's log: debug and info lines only in debug builds, errors always.
 */
public class MyLog {

	public static boolean DEBUG = rca.rc.zalriria.BuildConfig.DEBUG;

	public static void Logd(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void Logi(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
