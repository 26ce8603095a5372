// Stand-in for the layout expression library's Utils (outside code that no registry may serve here).
package com.libra;

public class Utils {

    private static volatile int uedScreenWidth = 720;

    /** Whether a value is an expression like "${data.title}". */
    public static boolean isEL(String value) {
        return value != null && value.length() > 3 && value.startsWith("${") && value.endsWith("}");
    }

    public static void setUedScreenWidth(int width) {
        if (width > 0) uedScreenWidth = width;
    }

    public static int getUedScreenWidth() {
        return uedScreenWidth;
    }
}
