package com.zalriria.android.tvcommon.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of a JSON text by key path, e.g. getString(json, "jhs", "data", "started", "price").
 */
public class JsonUtil {

    /**
     * The text at the path; null when a step of it is missing. Throws for text that is no JSON
     * object.
     */
    public static String getString(String json, String... path) throws JSONException {
        JSONObject object = walk(new JSONObject(json), path, path.length - 1);
        if (object == null || object.isNull(path[path.length - 1])) {
            return null;
        }
        return object.optString(path[path.length - 1]);
    }

    /**
     * The path up to its last key names an array; the list holds the last key's text of each of
     * its objects, e.g. the titles of services.data.cells. Empty when the array is missing.
     */
    public static List<String> getStringList(String json, String... path) throws JSONException {
        List<String> list = new ArrayList<String>();
        JSONObject parent = walk(new JSONObject(json), path, path.length - 2);
        JSONArray array = parent == null ? null : parent.optJSONArray(path[path.length - 2]);
        if (array == null) {
            return list;
        }
        String key = path[path.length - 1];
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && !item.isNull(key)) {
                list.add(item.optString(key));
            }
        }
        return list;
    }

    /** The object reached by the first count keys of the path, or null. */
    private static JSONObject walk(JSONObject object, String[] path, int count) {
        for (int i = 0; i < count && object != null; i++) {
            object = object.optJSONObject(path[i]);
        }
        return object;
    }
}
