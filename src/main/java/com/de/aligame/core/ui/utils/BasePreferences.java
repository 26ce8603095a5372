package com.de.aligame.core.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences in the file that the subclass names.
 */
public abstract class BasePreferences {

	protected Context mContext;

	protected abstract String getPreferenceName();

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
	}

	public void setLong(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	/**
	 * 0 when the key was never set.
	 */
	public long getLong(String key) {
		return getPreferences().getLong(key, 0L);
	}
}
