/*
 * Wraps android.util.Log behind a static switch: d writes only after setEnabled(true), while both
 * e overloads always write.
 */
package com.zalriria.tvtangram.tangram.util;

import android.util.Log;

/**
 * Tangram's log switch: debug lines only while enabled (TangramBuilder.switchLog), errors always.
 */
public class LogUtils {

    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
