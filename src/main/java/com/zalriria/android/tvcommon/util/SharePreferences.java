/*
 * Reads and writes single values in one private SharedPreferences file, opened through the
 * application context so the caller's context type does not matter. Writes use apply(), which
 * commits in memory at once and to disk in the background.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key/value settings (privacy consent, agreement version, server options), kept in
 * one SharedPreferences file of the app.
 */
public class SharePreferences {

    public static final String NAME = "tvtaosdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string here, unlike the overload that takes a default.
        return sp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void rmv(Context context, String key) {
        // After removal, each getter returns its default again.
        sp(context).edit().remove(key).apply();
    }
}
