// Stand-in for the UT analytics SDK's UTMCStringUtils (outside code that no registry may serve here).
package com.ut.mini.utils;

public class UTMCStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
