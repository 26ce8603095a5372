/*
 * Holds the persisted on/off switch for logging: a private SharedPreferences entry mirrored in a
 * static field, read at init with a default of false. Also holds the size limits LogDumper uses.
 * init must run before setEnableLog, which writes through sContext.
 */
package com.ixravan.logger.impl;

import android.content.Context;

public final class LogConfig {

    private static Context sContext = null;

    private static final String PREF_CONFIG = "zplog_config";

    private static final String PREF_FIELD_ENABLE = "enable";

    /**
     * 5 MiB, or 5,242,880 bytes; LogDumper moves to a new numbered file once the current one
     * reaches this size.
     */
    static final int LOG_SPLIT_SIZE = 1024 * 1024 * 5;

    static final int LOG_MEMBUFFER_SIZE = 1024 * 10;

    private static boolean initialized = false;

    private static boolean enableLog = false;

    public static boolean isEnableLog() {
        return enableLog;
    }

    public static void setEnableLog(boolean enableLog) {
        LogConfig.enableLog = enableLog;
        sContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE).edit().putBoolean(PREF_FIELD_ENABLE, enableLog).apply();
    }

    public static synchronized void init(Context context) {
        initialized = true;
        sContext = context.getApplicationContext();
        LogConfig.enableLog = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE).getBoolean(PREF_FIELD_ENABLE, false);
    }

}
