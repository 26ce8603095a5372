package com.renretra.tv.lib.ali_tvsharelib.all.utils;

/**
 * String checks of the share lib.
 */
public class StrUtil {

    /** A valid string is non-null and not empty. */
    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }
}
