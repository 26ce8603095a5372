/*
 * Lazily creates and caches two handlers: one on the main looper, and one on a HandlerThread
 * started on the first request. getInstance is synchronized, so concurrent first calls create only
 * one of each.
 */
package com.de.aligame.core.tv.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared handler on the main thread (getInstance(true)) and one on a background thread
 * (getInstance(false)).
 */
public class SingleHandler {

    private static Handler sMainHandler;
    private static Handler sWorkHandler;

    public static synchronized Handler getInstance(boolean mainThread) {
        if (mainThread) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
        if (sWorkHandler == null) {
            // The thread is never quit, so its looper lives for the whole process.
            HandlerThread thread = new HandlerThread("SingleHandler");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }
}
