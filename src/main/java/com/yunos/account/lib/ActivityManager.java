/*
 * Tracks open activities in a static ConcurrentHashMap keyed by a caller-chosen string, with at
 * most one activity per key. setActivity registers an activity and finishes any earlier one under
 * the same key. closeActivity finishes and unregisters, clearActivity only unregisters, and
 * closeAll runs closeActivity over every key. The map is shared process-wide, so every caller sees
 * and changes the same entries.
 */
package com.yunos.account.lib;

import android.app.Activity;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @brief 页面管理类(解决activity线程安全)
 */
public class ActivityManager {
    // 页面堆栈
    private static Map<String, Activity> activityStack = new ConcurrentHashMap<String, Activity>();

    /**
     * Package-private constructor; every member is static, so no instance is needed.
     */
    ActivityManager() {
    }

    /**
     * 判断当前className activity是否存在
     * 
     * @param className
     * @return 存在且未finish时为true
     */
    public static boolean isExistActivity(String className) {
        try {
            // ConcurrentHashMap rejects a null key with NullPointerException, so a null className
            // lands in the catch and yields false; an activity that is already finishing also
            // counts as absent.
            if (activityStack.get(className) != null) {
                Activity act = activityStack.get(className);
                if (!act.isFinishing()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 移除页面
     * 
     * @param className
     */
    public static void closeActivity(String className) {
        try {
            if (activityStack.get(className) != null) {
                Activity act = activityStack.get(className);
                if (!act.isFinishing()) {
                    act.finish();
                }
                // The entry is removed even if the activity was already finishing, so a stale
                // entry never lingers.
                activityStack.remove(className);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 从堆栈移除页面,不finish
     * 
     * @param className
     */
    public static void clearActivity(String className) {
        activityStack.remove(className);
    }

    /**
     * 缓存activity
     * 
     * @param cls
     * @param activity
     */
    public static void setActivity(String cls, Activity activity) {
        // Finishing the old entry first keeps one activity per key; a null key or null activity
        // throws NullPointerException here, uncaught.
        if (activityStack.get(cls) != null) {
            ActivityManager.closeActivity(cls);
        }
        activityStack.put(cls, activity);
    }

    /**
     * 缓存activity
     * 
     * @param className
     * @param activity
     */
    public static void setActivityIfNotExit(String className, Activity activity) {
    }

    /**
     * 关闭所有activity
     */
    public static void closeAll() {
        Config.Logger.debug("ActivityManager", " closeAll size " + activityStack.size());
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }

        Set<Entry<String, Activity>> allSet = activityStack.entrySet();
        Iterator<Entry<String, Activity>> iterator = allSet.iterator();
        // ConcurrentHashMap iterators are weakly consistent, so closeActivity removing entries
        // during this walk does not throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Entry<String, Activity> entry = iterator.next();
            closeActivity(entry.getKey());
        }
    }
}
