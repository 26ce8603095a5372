package com.zalriria.android.ultron.dataprocessor;

import com.alibaba.fastjson.JSONObject;

public class UltronGlobalDataMerger {

    /**
     * The old global with each top-level entry of the new one put over it; a JSON object entry is
     * merged one level deeper, so keys the new answer leaves out stay.
     */
    public static JSONObject mergeGlobal(JSONObject protocol, JSONObject global, JSONObject oldGlobal) {
        if (oldGlobal == null) {
            return global;
        }
        if (global == null) {
            return oldGlobal;
        }
        JSONObject merged = new JSONObject(oldGlobal);
        for (String key : global.keySet()) {
            Object value = global.get(key);
            Object old = merged.get(key);
            if (value instanceof JSONObject && old instanceof JSONObject) {
                JSONObject inner = new JSONObject((JSONObject) old);
                inner.putAll((JSONObject) value);
                merged.put(key, inner);
            } else {
                merged.put(key, value);
            }
        }
        return merged;
    }
}
