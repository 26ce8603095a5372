/*
 * Finds an installed package by name and returns its first signing certificate as a hex character
 * string, or an empty string when no installed package matches.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.util.List;

public class SignUtil {

    private static final String TAG = "GarvoTra_SignUtil";

    public static String getSign(Context context, String packageName) {
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : apps) {
            if ((packageInfo.packageName).equals(packageName)) {

                // Only the first signature is read, and logging it writes the whole certificate
                // string to the log.
                Signature sign = packageInfo.signatures[0];
                String mSignString = sign.toCharsString();
                Log.i(TAG, mSignString);
                return mSignString;
            }
        }
        return "";
    }

}
