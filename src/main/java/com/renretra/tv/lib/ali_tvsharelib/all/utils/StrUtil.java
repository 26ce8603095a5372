package com.renretra.tv.lib.ali_tvsharelib.all.utils;

/**
 * String checks of the share lib.
 */
public class StrUtil {

    /** A valid string is non-null and not empty. */
    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }

    /** A dotted IPv4 address: four parts of 0 to 255 ("192.168.1.2"; an IPv6 text is not one). */
    public static boolean isIPv4Address(String str) {
        if (!isValidStr(str)) {
            return false;
        }
        String[] parts = str.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
