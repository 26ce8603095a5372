/*
 * Holds process-wide static state. init stores the application context once and sets a flag when
 * this package's sharedUserId equals a fixed string. isMultiPackageMode reports that flag, which
 * stays false until init succeeds. isMainThread compares the calling thread with the main looper's
 * thread, captured when the class loads.
 */
package com.yunos.account.services.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

public class RuntimeGlobals {

    private static boolean sUidShared = false;
    private static Context sAppContext;
    private static final Thread sMainThread = Looper.getMainLooper().getThread();

    private static final String SHARED_USER_ID = "current.is.not.used";

    public static boolean isMainThread() {
        return Thread.currentThread() == sMainThread;
    }

    public static void init(Context context) {
        Context app_context = context.getApplicationContext();
        if (sAppContext == null) {
            sAppContext = app_context;
            try {
                // If the package lookup fails, sAppContext stays set and the flag stays false, so
                // later init calls never retry the lookup.
                sUidShared = SHARED_USER_ID.equals(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).sharedUserId);
            } catch (PackageManager.NameNotFoundException e) {
                // package info unavailable, keep single-package mode
                return;
            }
            return;
        }
        // A later init with a context from the same application does nothing; a context from a
        // different application throws, so the first caller fixes the stored context.
        if (app_context != sAppContext) {
            throw new IllegalArgumentException("Already initialized with context of different application: "
                    + sAppContext);
        }
    }

    public static boolean isMultiPackageMode() {
        return sUidShared;
    }

}
