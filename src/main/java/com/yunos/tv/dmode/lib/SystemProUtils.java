package com.yunos.tv.dmode.lib;

import java.lang.reflect.Method;

/**
 * Reads the device's system properties (android.os.SystemProperties, reached by name).
 */
public class SystemProUtils {

	/** The property that holds the device's cloud UUID. */
	public static final String KEY_UUID = "ro.aliyun.clouduuid";

	public static String getSystemProperties(String key, String def) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}

	/** The device's UUID, or "" when it has none. */
	public static String getUUID() {
		return getSystemProperties(KEY_UUID, "");
	}
}
