package com.yunos.tv.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Small system helpers: whether an app is installed, and the file name a URL points at.
 */
public class SystemUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The last segment of the URL's path (e.g. "page.php"), or "" when it has none. */
    public static String getUrlFileName(String url) {
        if (url == null) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }
}
