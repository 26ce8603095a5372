/*
 * Checks whether the ZalriRia app is installed and reads its version code, choosing the package
 * name from SystemConfig.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalriria.android.tvalibaselib.util.SystemConfig;

public class ZalriRiaInfo {



    /**
     * Returns the version code of the installed ZalriRia app, whose package name depends on the
     * YunOS flag. Returns -1 when that package is not installed.
     */
    public static int getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = -1;
        try {
            String pkgName = "rca.rc.zalriria";
            if (SystemConfig.SYSTEM_YUNOS_4_0) {
                TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is YunOS.");
            	pkgName = "com.yunos.zalriria";
            } else {
            	TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is Android.");
            }
            // GET_ACTIVITIES also fills in activity data, which is not read here; only versionCode
            // is used.
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * True only for a version code above 0, so an installed app reporting version 0 counts as
     * absent, like the -1 from a missing package.
     */
    public static boolean isExist(Context context) {
        int version = getAppVersion(context);
        TvBuyLog.i("AppInfo", "isExist version : " + version);

        return version > 0 ? true : false;

    }

    /**
     * Fixed value that does not depend on the installed app.
     */
    public static String getSDKVersion() {
        return "1.0";
    }
    
}
