/*
 * Identifies two specific device models so callers can branch on them.
 */
package com.zalriria.android.superlego.util;

import android.os.Build;

public class ErrorGradientDrawableDeviceUtil {

    public static boolean isErrorDevice(){
        String deviceName=Build.MODEL;
        // The comparison ignores case, and every other model returns false.
        if (deviceName.equalsIgnoreCase("10MOONS_ELF6") || deviceName.equalsIgnoreCase("INPHIC_I9H")) {
            return true;
        }
        return false;
    }

}
