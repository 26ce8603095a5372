/*
 * Holds an application and a class loader in static fields and reads them through synchronized
 * getters. Nothing in this class assigns the fields, and sInstalledVersionName is never read.
 */
package com.tmall.wireless.disguiser.util;

import android.app.Application;

public class Globals {
    private static ClassLoader sClassLoader;
    private static String sInstalledVersionName;
    private static Application sApplication;

    public static synchronized Application getApplication() {
        return sApplication;
    }

    public static synchronized ClassLoader getClassLoader() {
        if (sClassLoader == null) {
            // With no class loader stored, the application's own class loader is returned.
            return getApplication().getClassLoader();
        }
        return sClassLoader;
    }
}
