package com.yunos.tv.newactivity.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a value that a page is started with: the intent's extra, else the query parameter of its
 * data URI, else the default.
 */
public class IntentDataUtil {

	public static String getString(Intent intent, String key, String def) {
		if (intent == null) {
			return def;
		}
		String value = intent.getStringExtra(key);
		if (value == null) {
			Uri uri = intent.getData();
			if (uri != null && uri.isHierarchical()) {
				value = uri.getQueryParameter(key);
			}
		}
		return value == null ? def : value;
	}

	public static boolean getBoolean(Intent intent, String key, boolean def) {
		if (intent == null) {
			return def;
		}
		if (intent.hasExtra(key)) {
			Object value = intent.getExtras().get(key);
			return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
		}
		String value = getString(intent, key, null);
		return TextUtils.isEmpty(value) ? def : Boolean.parseBoolean(value);
	}
}
