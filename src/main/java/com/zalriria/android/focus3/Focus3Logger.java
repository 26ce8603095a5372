package com.zalriria.android.focus3;

import android.util.Log;

/**
 * The focus assist's log: lines go to the proxy that a page sets (else to logcat), and only while
 * Focus3Config.DEBUG is on.
 */
public class Focus3Logger {

    public interface LoggerProxy {
        void i(String tag, String content);

        void e(String tag, String content);

        void d(String tag, String content);
    }

    private static LoggerProxy logger;

    public static void setLogger(LoggerProxy proxy) {
        logger = proxy;
    }

    public static void i(String tag, String content) {
        if (!Focus3Config.DEBUG) return;
        if (logger != null) logger.i(tag, content);
        else Log.i(tag, content);
    }

    public static void d(String tag, String content) {
        if (!Focus3Config.DEBUG) return;
        if (logger != null) logger.d(tag, content);
        else Log.d(tag, content);
    }

    public static void e(String tag, String content) {
        if (!Focus3Config.DEBUG) return;
        if (logger != null) logger.e(tag, content);
        else Log.e(tag, content);
    }
}
