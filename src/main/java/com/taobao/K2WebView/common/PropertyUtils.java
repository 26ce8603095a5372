package com.taobao.K2WebView.common;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so by reflection).
 */
public class PropertyUtils {

    /**
     * @return the property, or def when it is unset, empty or cannot be read
     */
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null || value.length() == 0 ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }
}
