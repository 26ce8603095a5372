/*
 * Writes log messages at info, error or debug level under one fixed tag, each message built by
 * joining its arguments with spaces.
 */
package com.zalriria.android.tvmedia.util;

import android.util.Log;

/**
 * 日志类
 */
public class LogUtil {

    private static final String TAG = "TVMedia";

    public static void i(String... str) {
        if (str == null) {
            return;
        }
        Log.i(TAG, getMsg(str));
    }

    public static void e(String... str) {
        if (str == null) {
            return;
        }
        Log.e(TAG, getMsg(str));
    }

    public static void d(String... str) {
        if (str == null) {
            return;
        }
        Log.d(TAG, getMsg(str));
    }

    /**
     * Every part gets a trailing space, so ("a", "b") gives "a b " with a space at the end, and an
     * empty array gives an empty message.
     */
    public static String getMsg(String... str) {
        StringBuilder builder = new StringBuilder();
        for (String s : str) {
            builder.append(s);
            builder.append(" ");
        }
        return builder.toString();
    }

}
