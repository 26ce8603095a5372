package com.zalriria.voicesdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the voice answers' fields; a missing object or key gives null.
 */
public class JSONUtil {

    public static String getString(JSONObject object, String key) {
        return object == null || !object.has(key) || object.isNull(key) ? null : object.optString(key);
    }

    public static JSONArray getArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }
}
