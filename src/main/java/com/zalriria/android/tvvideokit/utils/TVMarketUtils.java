/*
 * Debounces clicks for all callers through one shared static timestamp.
 */
package com.zalriria.android.tvvideokit.utils;

public class TVMarketUtils {

    static long lastClickTime = 0;
    static int spaceTime = 1000;

    /**
     * 是否是快速连续点击
     */
    public static boolean isFastClick(){
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime: after one at 0 ms, a click at 1000 counts as
        // fast and one at 1001 is accepted.
        if (currentTime - lastClickTime > spaceTime) {
            lastClickTime = currentTime;
            return false;
        }
        return  true;
    }
}
