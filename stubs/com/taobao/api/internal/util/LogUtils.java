// Stand-in for the TOP SDK's LogUtils (outside code that no registry may serve here): writes to
// android.util.Log; with one argument the message goes under the tag "TOP".
package com.taobao.api.internal.util;

import android.util.Log;

public class LogUtils {

    private static volatile boolean debug = true;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void v(String msg) {
        v("TOP", msg);
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d("TOP", msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("TOP", msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("TOP", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
