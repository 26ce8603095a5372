/*
 * Reads and writes single string and boolean values in one app-private preferences file, which
 * prefs reopens by name on each call, so every method sees the same stored values.
 */
package com.tv.ott.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts (area_code, uid, stb_id, closeOperationKey), in the app's "zalriria"
 * preferences, which Tools.saveData writes too.
 */
public class SharedPrefsUtils {

	private static final String PREFS = "zalriria";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String key) {
		// Gives null when the key was never stored.
		return prefs(context).getString(key, null);
	}

	public static boolean setStringPreference(Context context, String key, String value) {
		// commit writes to disk before it returns, which blocks the calling thread, and its result
		// tells whether the write succeeded.
		return prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static boolean setBooleanPreference(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}
}
