package com.yunos.tv.newactivity.common;

import android.util.Log;

/**
 * The web and download module's log: every line goes to logcat under its tag.
 */
public class APPLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}
}
