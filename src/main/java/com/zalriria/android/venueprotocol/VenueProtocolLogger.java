/*
 * Routes the library's info, debug and error logs to an installed LoggerProxy when one is set, and
 * otherwise to android.util.Log only while VenueProtocolConfig.DEBUG is true.
 */
package com.zalriria.android.venueprotocol;

import android.util.Log;

public class VenueProtocolLogger {

    private static final String TAG_PREFIX = "VenueProtocolLogger_";
    private static LoggerProxy loggerProxy = null;
    public static void i(String TAG_SUFFIX, String msg) {
        // The prefix is added before dispatch, so the proxy also receives the full tag; for
        // example, "Card" becomes "VenueProtocolLogger_Card".
        TAG_SUFFIX = TAG_PREFIX + TAG_SUFFIX;
        if(loggerProxy != null) loggerProxy.i(TAG_SUFFIX, msg);
        else {
            if(VenueProtocolConfig.DEBUG) Log.i(TAG_SUFFIX, msg);
        }
    }

    public static void d(String TAG_SUFFIX, String msg) {
        TAG_SUFFIX = TAG_PREFIX + TAG_SUFFIX;
        if(loggerProxy != null) loggerProxy.d(TAG_SUFFIX, msg);
        else {
            if(VenueProtocolConfig.DEBUG) Log.d(TAG_SUFFIX, msg);
        }
    }

    public static void e(String TAG_SUFFIX, String msg) {
        TAG_SUFFIX = TAG_PREFIX + TAG_SUFFIX;
        if(loggerProxy != null) loggerProxy.e(TAG_SUFFIX, msg);
        else {
            if(VenueProtocolConfig.DEBUG) Log.e(TAG_SUFFIX, msg);
        }
    }

    public interface LoggerProxy {
        void i(String TAG, String msg);
        void d(String TAG, String msg);
        void e(String TAG, String msg);
    }

    /**
     * Static and shared by every caller. Passing null restores the DEBUG-gated Log fallback.
     */
    public static void setLogger(LoggerProxy loggerProxy) {
        VenueProtocolLogger.loggerProxy = loggerProxy;
    }

}
