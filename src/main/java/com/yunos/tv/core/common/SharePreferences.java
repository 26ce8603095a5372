/*
 * Static helpers over one private SharedPreferences file. Every overload goes through sp(), which
 * uses the given context or, when that is null, the running Application, so the overloads without
 * a context read and write the same file. Writes use apply(), which updates memory at once and
 * saves to disk in the background without reporting failure.
 */
package com.yunos.tv.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.core.CoreApplication;

/**
 * The core modules' key/value store, one preferences file for the app.
 */
public class SharePreferences {

	private static final String NAME = "tv_core_preferences";

	private static SharedPreferences sp(Context context) {
		// If the context is null and no Application is reachable yet, c is null and
		// getSharedPreferences throws a NullPointerException.
		Context c = context != null ? context : CoreApplication.getApplication();
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static void put(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void put(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static void put(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	public static void put(String key, String value) {
		put(null, key, value);
	}

	public static void put(String key, boolean value) {
		put(null, key, value);
	}

	public static void put(String key, int value) {
		put(null, key, value);
	}

	public static void put(String key, long value) {
		put(null, key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return getString(null, key, defValue);
	}

	public static String getString(String key) {
		// With no default given, a missing key reads as null; getBoolean and getInt below fall
		// back to false and 0.
		return getString(null, key, null);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getBoolean(null, key, defValue);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(null, key, false);
	}

	public static int getInt(Context context, String key, int defValue) {
		// Reading a key that was stored as another type throws a ClassCastException.
		return sp(context).getInt(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getInt(null, key, defValue);
	}

	public static int getInt(String key) {
		return getInt(null, key, 0);
	}


	/**
	 * Removing a key that is not there leaves the file unchanged.
	 */
	public static void rmv(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}

	public static void rmv(String key) {
		rmv(null, key);
	}
}
