package com.yunos.tv.core.config;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yunos.tv.core.CoreApplication;

/**
 * The base library's system settings, plus what the app's screens show of the app itself: its
 * version name and code, and the screen density, read from the running application.
 */
public class SystemConfig extends com.zalriria.android.tvalibaselib.util.SystemConfig {

    public static String APP_VERSION = "";
    public static Integer APP_VERSION_NUMBER = 0;
    public static float DENSITY = 1.0f;

    static {
        Application app = CoreApplication.getApplication();
        if (app != null) {
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                APP_VERSION = info.versionName == null ? "" : info.versionName;
                APP_VERSION_NUMBER = info.versionCode;
            } catch (Exception e) {
                // not installed as a package: keep the defaults
            }
            DENSITY = app.getResources().getDisplayMetrics().density;
        }
    }
}
