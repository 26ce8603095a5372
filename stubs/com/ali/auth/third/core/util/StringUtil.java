// Stand-in for the member SDK's StringUtil (outside code that no registry may serve here).
package com.ali.auth.third.core.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
