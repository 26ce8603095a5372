package com.zalriria.tvshortvideo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts of the daren video lists: a video's length and its publish date. */
public class TimeUtil {

    /** Length in seconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0. */
    public static String secondToString(long second) {
        if (second < 0) {
            second = 0;
        }
        long h = second / 3600;
        long m = second % 3600 / 60;
        long s = second % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Publish time as "yyyy-MM-dd"; the value may be epoch seconds or, when that large, milliseconds. */
    public static String secondToPublishTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
