/*
 * Formats a millisecond countdown as a two-digit hours, minutes and seconds label, and tests
 * whether two timestamps fall on the same calendar date in the device's default time zone and
 * locale.
 */
package com.zalriria.android.tvcommon.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static DecimalFormat decimalFormat = null;

    public static String formatTimeJHSorTQG(long time) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        // Hours are not capped at 24. For example, 90061000 ms gives 25, 01 and 01, and a "00"
        // pattern still prints 125 for 125 hours.
        long hour = ((time / 3600000));
        long minute = (time % 3600000) / 60000;
        long second = (time % 60000) / 1000;
        return String.format("马上抢\n仅剩: %s小时%s分%s秒", decimalFormat.format(hour), decimalFormat.format(minute), decimalFormat.format(second));
    }

    public static boolean isSameDay(long today, long date2) {
        Date date1 = new Date(today);
        Date date = new Date(date2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        if (sdf.format(date1).equals(sdf.format(date))) {
            return true;
        }
        return false;
    }
}
