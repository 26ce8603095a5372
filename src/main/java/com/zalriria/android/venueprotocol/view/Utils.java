package com.zalriria.android.venueprotocol.view;

/**
 * Small helpers of the venue cells: a click guard and price text.
 */
public class Utils {

    private static final long FAST_CLICK_SPACE = 1000;

    private static long lastClickTime = 0;

    /**
     * True within a second of the last accepted click; a refused click does not extend that.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > FAST_CLICK_SPACE) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /** Drops trailing zeros of a decimal and then a trailing dot: "12.50" gives "12.5", "3.00" gives "3". */
    public static String subZeroAndDot(String number) {
        if (number != null && number.indexOf('.') > 0) {
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }
}
