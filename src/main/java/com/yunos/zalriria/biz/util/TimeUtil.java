package com.yunos.zalriria.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compares the advert times of the server ("yyyy-MM-dd HH:mm:ss") with the device's clock.
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Below 0 while the time is still ahead, 0 at it, above 0 once it has passed; a time that does
     * not parse counts as passed.
     */
    public static int compareToCurrentTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return 1;
        }
        long now = System.currentTimeMillis();
        return now < date.getTime() ? -1 : now == date.getTime() ? 0 : 1;
    }

    /** Whether now lies between the two times (bounds excluded); false when either does not parse. */
    public static boolean isBteenStartAndEnd(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now > start.getTime() && now < end.getTime();
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
