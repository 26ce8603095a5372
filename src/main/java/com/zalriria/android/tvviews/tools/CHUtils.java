/*
 * Reads device details for the TV launcher. It gets the chassis and product names by reflection
 * through a vendor TV manager class. It reads integer launcher levels from hidden system
 * properties. It also reports total memory in gigabytes, computed once and kept in a static field.
 * Every lookup falls back to an empty string, the given default or zero instead of throwing, and a
 * few specific chassis names are reported as having 0.9 GB of memory.
 */
package com.zalriria.android.tvviews.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CHUtils {

    /**
     * Reflectively chains getInstance(context), getMiscManager() and
     * getCurrentProductChassisName(). Any Throwable prints a stack trace and returns "". That
     * includes a missing class or method and a null intermediate object. A non-String result also
     * returns "".
     */
    public static String getProductChassisName(Context context) {
        try {
            Class<?> clazz = Class.forName("com.changhong.tvos.common.TVManager");
            Method getInstance = clazz.getDeclaredMethod("getInstance", Context.class);
            Object object = getInstance.invoke(null, context);
            Method getCurProductName = clazz.getDeclaredMethod("getMiscManager");
            object = getCurProductName.invoke(object);
            Method m = object.getClass().getDeclaredMethod("getCurrentProductChassisName");
            Object chassisName = m.invoke(object);
            return chassisName instanceof String ? ((String) chassisName) : "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same reflective chain as getProductChassisName, but the last call is getCurProductName. It
     * returns "" on any failure or on a non-String result.
     */
    public static String getProductName(Context context) {
        try {
            Class clazz = Class.forName("com.changhong.tvos.common.TVManager");
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);
            Object object = method.invoke(null, context);
            method = clazz.getDeclaredMethod("getMiscManager");
            object = method.invoke(object);
            method = object.getClass().getDeclaredMethod("getCurProductName");
            Object productName = method.invoke(object);
            return productName instanceof String ? ((String) productName) : "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 when the property is unset, empty or not a plain integer. The same holds for
     * getCpuLevel.
     */
    public static int getCHAnimLevel() {
        return getSystemProp("ro.appcfg.launcher.anim.level", 0);
    }

    public static int getCpuLevel() {
        return getSystemProp("ro.appcfg.launcher.cpu.level", 0);
    }

    /**
     * Holds the memory size in GB. A negative value means it has not been computed yet, so only
     * the first getMemorySizeGb call queries the system and later calls reuse the stored number.
     */
    private static double memorySizeGb = -1;

    /**
     * Matches three exact chassis names only. The "" returned by a failed lookup never matches, so
     * that case returns false.
     */
    public static boolean checkDeviceName(Context context) {
        String deviceName = getProductChassisName(context);
        // 特定机型特殊处理
        return "ZLS70Hi".equals(deviceName) || "ZLS70Hi5".equals(deviceName) || "ZLS70HiR".equals(deviceName);
    }

    public static double getMemorySizeGb(Context context) {
        if (memorySizeGb < 0) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            double m = 0;
            if (am != null) {
                am.getMemoryInfo(mi);
                // Converts bytes to GiB: a totalMem of 2147483648 gives 2.0. If ActivityManager is
                // null, m stays 0 and 0 is stored. Since 0 is not below 0, it is never recomputed.
                m = mi.totalMem * 1.0 / (1024 * 1024 * 1024);
            }
            memorySizeGb = m;
            // 特定机型特殊处理
            if (checkDeviceName(context)) {
                // The listed chassis always report 0.9, whatever their real memory, so callers
                // comparing against 1 GB treat them as low-memory.
                memorySizeGb = 0.9;
            }
        }
        return memorySizeGb;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, def) by reflection. The four
     * reflection failures are logged and leave res null. An empty or null result becomes def, so
     * with a null def the caller gets null, never "". It is synchronized on the class, which the
     * one-argument overload shares.
     */
    public synchronized static String getSystemProp(String key, String def) {
        String res = null;
        try {
            Class z = Class.forName("android.os.SystemProperties");
            Method m = z.getMethod("get", String.class, String.class);
            res = (String) m.invoke(z, key, def);
        } catch (ClassNotFoundException e) {
            Log.e("error", "ClassNotFoundException " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("error", "NoSuchMethodException " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e("error", "IllegalAccessException " + e.toString());
        } catch (InvocationTargetException e) {
            Log.e("error", "InvocationTargetException " + e.toString());
        }
        if (TextUtils.isEmpty(res))
            res = def;
        return res;
    }

    public synchronized static String getSystemProp(String key) {
        return getSystemProp(key, null);
    }

    /**
     * Parses the raw property with Integer.parseInt. For example, "3" gives 3, while "abc", " 3"
     * or an unset property keep def.
     */
    public static int getSystemProp(String key, int def) {
        String value = getSystemProp(key, null);
        int res = def;
        if (value != null) {
            try {
                res = Integer.parseInt(value);
            } catch (Throwable e) {
                // 解析失败时使用默认值
            }
        }
        return res;
    }

}
