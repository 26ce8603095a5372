/*
 * Shortens sale counts with Chinese magnitude units: below 10000 a count prints as is, otherwise
 * it is divided by the largest unit reached and printed with two decimals.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtils {

    private static final int hundredMillion = 100000000;// 亿
    private static final int tenMillion = 10000000;// 千万
    private static final int million = 1000000; // 百万
    private static final int tenThousand = 10000;// 万

    /**
     * "#.00" always prints two decimals and rounds half-even, so 12345 gives "1.23万" and 999999
     * gives "100.00万".
     */
    private static final DecimalFormat numberDF = new DecimalFormat("#.00");


    public static String formatSoldNum(String soldNum) {
        if (TextUtils.isEmpty(soldNum))
            return "";
        try {
            return formatSoldNum(Integer.parseInt(soldNum));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return soldNum;
    }

    public static String formatSoldNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        } else if (num < 1000000) {
            return numberDF.format(num / 10000.0) + "万";
        } else if (num < 10000000) {
            return numberDF.format(num / 1000000.0) + "百万";
        } else if (num < 100000000) {
            return numberDF.format(num / 10000000.0) + "千万";
        }

        return numberDF.format(num / 100000000.0) + "亿";
    }
}
