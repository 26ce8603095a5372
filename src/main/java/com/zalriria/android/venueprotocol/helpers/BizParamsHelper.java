/*
 * Key-value store, backed by a ConcurrentHashMap, for passing business data between callers on any
 * thread.
 */
package com.zalriria.android.venueprotocol.helpers;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务数据传递帮助类
 */
public class BizParamsHelper {

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap();

    public void putBizParams(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        concurrentHashMap.put(key, value);
    }

    public Object getBizParams(String key) {
        return getBizParams(key, null);
    }

    public Object getBizParams(String key, Object defaultVal) {
        // A missing key yields defaultVal. Since the map holds no nulls, a stored value always
        // takes precedence over the default.
        if (concurrentHashMap.get(key) != null) {
            return concurrentHashMap.get(key);
        }
        return defaultVal;
    }

    public void clear() {
        concurrentHashMap.clear();
    }
}
