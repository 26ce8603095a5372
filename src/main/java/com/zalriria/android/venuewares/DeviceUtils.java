/*
 * Holds one static flag, true by default, that any caller reads or changes through two static
 * accessors.
 */
package com.zalriria.android.venuewares;

public class DeviceUtils {

    private static boolean isNeedMarquee = true;

    public static boolean isNeedMarquee() {
        return isNeedMarquee;
    }

    public static void setNeedMarquee(boolean isNeedMarquee) {
        DeviceUtils.isNeedMarquee = isNeedMarquee;
    }
}
