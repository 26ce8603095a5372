/*
 * Process-wide static string map that ignores writes with an empty key or value, so a stored key
 * can never be cleared. Reads return null for an empty or absent key.
 */
package com.yunos.tv.newactivity.common;

import android.text.TextUtils;

import java.util.HashMap;

public class XState {
    private static HashMap<String, String> localTable = new HashMap<String, String>();

    public static void setValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            localTable.put(key, value);
        }
    }

    public static String getValue(String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            result = localTable.get(key);
        }
        return result;
    }
}
