/*
 * Gates Android log output by one static level shared by the whole process. Every message is
 * written under DEFAULT_TAG, and the caller's tag goes in brackets in front of the text. Each
 * method of Logger except error writes only when LOG_LEVEL is at or below that method's own
 * constant.
 */
package com.aliyun.ams.tyid.common;

import android.util.Log;

public class LogUtils {
    public static final String DEFAULT_TAG = "TyidService";
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_WTF = 4;
    public static final int LEVEL_ERROR = 5;
    /**
     * Default INFO: verbose and debug messages are dropped, while info, warn, wtf and error are
     * written.
     */
    private static int LOG_LEVEL = LEVEL_INFO;

    /**
     * No range check is done. Example: LEVEL_ERROR (5) fails every gate, since 5 <= 4 is false, so
     * only error() still writes.
     */
    public static void setLogLevel(int logLevel){
        LOG_LEVEL = logLevel;
    }

    public static class Logger {
        /**
         * Example: tag "HttpUtils" with message "x" gives "[HttpUtils] x".
         */
        private static String formatMessage(String app_tag, String msg) {
            return "[" + app_tag + "] " + msg;
        }

        public static void verbose(String tag, String message) {
            if(LOG_LEVEL <= LEVEL_VERBOSE) {
                Log.v(DEFAULT_TAG, formatMessage(tag, message));
            }
        }

        public static void verbose(String tag, String message, Throwable t) {
            if(LOG_LEVEL <= LEVEL_VERBOSE) {
                Log.v(DEFAULT_TAG, formatMessage(tag, message), t);
            }
        }
        public static void debug(String tag, String message) {
            if(LOG_LEVEL <= LEVEL_DEBUG) {
                Log.d(DEFAULT_TAG, formatMessage(tag, message));
            }
        }

        public static void debug(String tag, String message, Throwable t) {
            if(LOG_LEVEL <= LEVEL_DEBUG) {
                Log.d(DEFAULT_TAG, formatMessage(tag, message), t);
            }
        }

        /**
         * LEVEL_INFO (1) is numerically below LEVEL_DEBUG (2). Setting LEVEL_DEBUG therefore
         * suppresses info, because 2 <= 1 is false, while debug, warn and wtf still write.
         */
        public static void info(String tag, String message) {
            if(LOG_LEVEL <= LEVEL_INFO) {
                Log.i(DEFAULT_TAG, formatMessage(tag, message));
            }
        }

        public static void info(String tag, String message, Throwable t) {
            if(LOG_LEVEL <= LEVEL_INFO) {
                Log.i(DEFAULT_TAG, formatMessage(tag, message), t);
            }
        }

        public static void warn(String tag, String message) {
            if(LOG_LEVEL <= LEVEL_WARN) {
                Log.w(DEFAULT_TAG, formatMessage(tag, message));
            }
        }

        public static void warn(String tag, String message, Throwable t) {
            if(LOG_LEVEL <= LEVEL_WARN) {
                Log.w(DEFAULT_TAG, formatMessage(tag, message), t);
            }
        }

        /**
         * Logs only the throwable, with an empty message after the tag prefix.
         */
        public static void warn(String tag, Throwable t) {
            if(LOG_LEVEL <= LEVEL_WARN) {
                Log.w(DEFAULT_TAG, formatMessage(tag, ""), t);
            }
        }

        public static void wtf(String tag, String message) {
            if(LOG_LEVEL <= LEVEL_WTF) {
                Log.wtf(DEFAULT_TAG, formatMessage(tag, message));
            }
        }

        public static void wtf(String tag, String message, Throwable t) {
            if(LOG_LEVEL <= LEVEL_WTF) {
                Log.wtf(DEFAULT_TAG, formatMessage(tag, message), t);
            }
        }

        public static void wtf(String tag, Throwable t) {
            if(LOG_LEVEL <= LEVEL_WTF) {
                Log.wtf(DEFAULT_TAG, formatMessage(tag, ""), t);
            }
        }

        /**
         * Has no level check, so errors are written at every LOG_LEVEL.
         */
        public static void error(String tag, String message) {
            Log.e(DEFAULT_TAG, formatMessage(tag, message));
        }

        public static void error(String tag, String message, Throwable t) {
            Log.e(DEFAULT_TAG, formatMessage(tag, message), t);
        }
    }
}
