/*
 * Formats a numeric string divided by 100, with at most two decimals and no trailing zeros.
 */
package com.zalriria.android.tvpoints.util;

import java.text.DecimalFormat;

public class Util {

    private static DecimalFormat format = new DecimalFormat("#.##");

    public static String formatText100(String amounts) {

        float amount = 0;

        try {
            // Unparseable or null input leaves 0, which gives "0"; "1250" gives "12.5".
            amount = Float.parseFloat(amounts) / 100;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        float dif = Math.abs(amount - Math.round(amount));

        return format.format(amount);
    }

}
