package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

/**
 * Logcat front of the share lib: tags name the object's class and hash, callers are read from the stack.
 */
public class LogEx {

    public static String tag(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    /** The method depth frames above the one that calls getCaller, as class.method(file:line). */
    public static String getCaller(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int i = Math.min(depth + 1, stack.length - 1);
        StackTraceElement e = stack[i];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }

    public static void printStackTrace(String msg) {
        Log.w("LogEx", msg, new Throwable(msg));
    }
}
