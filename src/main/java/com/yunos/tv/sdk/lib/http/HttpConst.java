/*
 * Holds shared timeout constants and a static, mutable debug flag that starts false; setDebug
 * changes it for every caller of debug().
 */
package com.yunos.tv.sdk.lib.http;

/**
 * common const.
 */
public class HttpConst {
    public static final long TIME_OUT = 20 * 1000;
    public static final int CONNECTION_TIME_OUT = 5 * 1000;
    public static final int SOCKET_TIME_OUT = 20 * 1000;
    public static boolean mDebug = false;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean debug() {
        return mDebug;
    }
}
