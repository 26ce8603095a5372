/*
 * Reports whether the device is initialised by checking if a particular string is stored in
 * private shared preferences. A missing entry reads as null, so the check returns false.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GarvoTraDeviceUtil {
    public GarvoTraDeviceUtil() {
    }

    public static boolean isDeviceInit(Context context) {
        SharedPreferences tbCSpUtil = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String value = tbCSpUtil.getString("", (String)null);
        return value != null;
    }
}
