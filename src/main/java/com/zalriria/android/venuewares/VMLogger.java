package com.zalriria.android.venuewares;

import android.util.Log;

/**
 * The venue cards' log, under one "VMLogger_" tag prefix.
 */
public class VMLogger {

    private static final String TAG_PREFIX = "VMLogger_";

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }
}
