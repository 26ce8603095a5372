/*
 * Reformats a price string through DecimalFormat. The default "#.##" keeps at most two decimals
 * and drops trailing zeros, so "12.50" becomes "12.5" and "3.456" becomes "3.46". Input that is
 * null or not a number is returned unchanged, because the exception is swallowed.
 */
package com.zalriria.android.tvcommon.util;

import java.text.DecimalFormat;

public class FormatUtil {

    public static String formatPrice(String price) {

        return formatPrice(price, "#.##");
    }

    public static String formatPrice(String price, String fromat) {


        try {
            price = new DecimalFormat(fromat).format(Double.valueOf(price));
        } catch (Exception e) {

        }
        return price;
    }
}
