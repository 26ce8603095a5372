package com.yunos.tvtaobao.payment.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a value kept in shared preferences (by default the "GarvoTraSharedPerference" file): the
 * stored value of the default's type, or the default when the key is not set.
 */
public class GarvoTraSharedPerference {

    private static final String SP_NAME = "GarvoTraSharedPerference";

    public static Object getSp(Context context, String key, Object defaultValue) {
        return getSp(context, key, defaultValue, SP_NAME);
    }

    public static Object getSp(Context context, String key, Object defaultValue, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
