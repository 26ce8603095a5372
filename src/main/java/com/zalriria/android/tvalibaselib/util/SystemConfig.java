package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.os.Build;

/**
 * What the SDK reads about the system once at init: the OS version, and whether it runs on
 * YunOS 4.0 or later (whose system properties name ro.yunos.version), where the shopping app has
 * the YunOS package name.
 */
public class SystemConfig {

    public static boolean SYSTEM_YUNOS_4_0 = false;
    private static String systemVersion = Build.VERSION.RELEASE;

    public static void init(Context context) {
        String yunos = getSystemProperty("ro.yunos.version");
        if (yunos != null && yunos.length() > 0) {
            systemVersion = yunos;
            try {
                SYSTEM_YUNOS_4_0 = Integer.parseInt(yunos.split("\\.")[0]) >= 4;
            } catch (NumberFormatException e) {
                SYSTEM_YUNOS_4_0 = false;
            }
        } else {
            systemVersion = Build.VERSION.RELEASE;
            SYSTEM_YUNOS_4_0 = false;
        }
    }

    public static String getSystemVersion() {
        return systemVersion;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
