/*
 * Thin static wrappers over android.util.Log, one per level, plus an error form that also logs a
 * throwable. Each passes the message through String.valueOf, so a null message is logged as the
 * text "null".
 */
package com.ixravan.dev.android.logger;

import android.util.Log;

/**
 * The app's log front: every call goes to logcat under its tag.
 */
public class ZpLogger {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
