package com.yunos.tvtaobao.payment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide login state of the member SDK: whether a login (manual or automatic) is running,
 * so that only one runs at a time, and whether a logout is under way.
 */
public class MemberSDKLoginStatus {

    private static final AtomicBoolean logging = new AtomicBoolean(false);
    private static volatile boolean loggingOut;

    /** Sets the login flag to update only if it is expect; true when it was. */
    public static boolean compareAndSetLogin(boolean expect, boolean update) {
        return logging.compareAndSet(expect, update);
    }

    public static boolean isLogging() {
        return logging.get();
    }

    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    public static boolean isLoggingOut() {
        return loggingOut;
    }
}
