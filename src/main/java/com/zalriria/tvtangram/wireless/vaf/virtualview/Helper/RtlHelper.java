package com.zalriria.tvtangram.wireless.vaf.virtualview.Helper;

/**
 * Whether virtual views mirror their layout for right-to-left languages.
 */
public class RtlHelper {
    private static boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }
}
