/*
 * Loads the native library during class initialization so that getNativeTime can be bound, and
 * records the outcome in isInit.
 */
package com.zalriria.android.nativelib;

import com.zalriria.android.log.TVLog;

public class GarvoTraNative {
    public static boolean isInit = false;
    static {
        try {
            TVLog.i("GarvoTraNative", "loadLibrary "+GarvoTraNative.class.getClassLoader());
            System.loadLibrary("tvtaonative");
            isInit = true;
        } catch (Throwable e) {
            // Throwable also covers UnsatisfiedLinkError, so a failed load leaves isInit false
            // instead of breaking class initialization.
            TVLog.e("GarvoTraNative", "loadLibrary error", e);
            isInit = false;
        }
    }

    public static native long getNativeTime();

}
