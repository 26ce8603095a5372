/*
 * Chooses the set-top-box helper from the UMENG_CHANNEL manifest meta-data, reading the manifest
 * again on every call.
 */
package com.tv.ott.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class STBUtilFactory {
    public static STBInterface getStbInstance() {
        String channel = null;
        try {
            PackageInfo appInfo = MyApplication.context.getPackageManager()
                    .getPackageInfo(MyApplication.context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key yields "unknown". If the meta-data bundle is absent, the exception is
            // caught and channel stays null.
            channel = appInfo.applicationInfo.metaData.getString("UMENG_CHANNEL", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The literal comes first in each equals check, so a null or unknown channel falls through
        // to DefaultSTBUtils.
        if ("zxga".equals(channel)) {
            return ZXGASTBUtils.sharedInstance();
        } else if ("yueme".equals(channel) || "jsyueme".equals(channel)) {
            return YueMeSTBUtils.sharedInstance();
        } else if ("unicom".equals(channel)) {
            return UnicomSTBUtils.sharedInstance();
        } else {
            return DefaultSTBUtils.sharedInstance();
        }
    }
}
