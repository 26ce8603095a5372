package com.yunos.tv.core.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a page's parameters, which come either as query parameters of the intent's Uri
 * (zalriria://home?module=...&key=value) or as extras.
 */
public class IntentDataUtil {

	/** The Uri's query parameter, else the extra, else defValue. */
	public static String getString(Intent intent, String key, String defValue) {
		String value = getStringFromUri(intent, key, null);
		if (value == null) {
			value = getStringFromBundle(intent, key, null);
		}
		return value != null ? value : defValue;
	}

	public static String getStringFromUri(Intent intent, String key, String defValue) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null || !uri.isHierarchical()) {
			return defValue;
		}
		String value = uri.getQueryParameter(key);
		return value != null ? value : defValue;
	}

	/** A non-string extra is given as its text. */
	public static String getStringFromBundle(Intent intent, String key, String defValue) {
		Bundle extras = intent == null ? null : intent.getExtras();
		Object value = extras == null ? null : extras.get(key);
		return value != null ? String.valueOf(value) : defValue;
	}

	/** A boolean extra, or "true"/"false" as an extra or query parameter. */
	public static boolean getBoolean(Intent intent, String key, boolean defValue) {
		Bundle extras = intent == null ? null : intent.getExtras();
		Object value = extras == null ? null : extras.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = getString(intent, key, null);
		return text != null ? Boolean.parseBoolean(text) : defValue;
	}
}
