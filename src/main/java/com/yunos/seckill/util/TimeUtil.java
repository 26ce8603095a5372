/*
 * Date and time checks for the seckill schedule. Apart from getNativeTime and string2Timestamp,
 * they read the server-synchronised clock from ServerTimeSynchronizer rather than the device
 * clock. Several helpers take a bare time of day, prefix it with the server's current date in
 * yyyy-MM-dd form, and parse the result as yyyy-MM-dd HH:mm:ss in the device's default time zone.
 * A parse failure is printed and gives a neutral result: false for the checks, 0 for the timestamp
 * conversions. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.yunos.seckill.util;

import com.yunos.tvtaobao.biz.request.core.ServerTimeSynchronizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

    /**
     * 获取本地的时间
     */
    public static String getNativeTime() {
        // Uses the device clock, not the server clock, and keeps only hours and minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = Calendar.getInstance().getTime();
        return formatter.format(curDate);
    }

    /**
     * 判断给定时间是否已早于服务器当前时间
     * 
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static boolean isTimeOver(String startTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(startTime));
            long currentTime = ServerTimeSynchronizer.getCurrentTime();
            Date curDate = new Date(currentTime);

            // The result is true only when the start is strictly earlier than server now; an equal
            // time gives false.
            int compareTo = cal.getTime().compareTo(curDate);
            if (compareTo < 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Turns a time of day such as "10:00:00" into epoch milliseconds for that time on the server's
     * current date; a malformed time gives 0.
     */
    public static long startTimeClock(String time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date curDate = new Date(currentTime);
        String dateS = dayFormat.format(curDate);
        return string2Timestamp(dateS + " " + time);
    }

    public static long string2Timestamp(String dateString) {
        Date date = null;
        long temp = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure date stays null, so the method returns 0 rather than throwing.
        if (date != null) {
            temp = date.getTime();
        }

        return temp;
    }

    /**
     * True only when server now is strictly after today's startTime and strictly before today's
     * endTime. Both arguments are times of day, and landing exactly on either bound gives false.
     */
    public static boolean isBteenStartAndEnd(String startTime, String endTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date curDate = new Date(currentTime);
        String dateS = dayFormat.format(curDate);
        try {
            Date StartD = formatter.parse(dateS + " " + startTime);
            Date endD = formatter.parse(dateS + " " + endTime);
            boolean after = curDate.after(StartD);
            boolean before = curDate.before(endD);
            if (after && before) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean isToday(String time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date todayD = new Date(currentTime);
        String todayS = dayFormat.format(todayD);
        // Exact string match, so the argument must be in yyyy-MM-dd form; a value that carries a
        // time part never matches.
        if (todayS.equals(time)) {
            return true;
        }
        return false;
    }

    /**
     * 计算给定时间与今天结束(24:00)之间的差值, 单位毫秒
     */
    public static long getTodyToTime(long time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date todayD = new Date(currentTime);
        String todayS = dayFormat.format(todayD);
        long dateEnd = 0;
        long time1 = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // SimpleDateFormat is lenient by default, so "24:00:00" rolls over to 00:00 of the
            // next day, which is the end of today.
            Date date = formatter.parse(todayS + " 24:00:00");
            dateEnd = date.getTime();
            // A positive result means the time lies after tonight's midnight. For example, 01:00
            // tomorrow gives 3,600,000, while 23:00 today gives -3,600,000.
            time1 = time - dateEnd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    public static boolean isTomorrow(long time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date todayD = new Date(currentTime);
        Date timeS = new Date(time);
        try {
            // 以日历加一天得到明天, 跨月跨年也正确
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(todayD);
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Compares calendar days only, as yyyyMMdd strings, so any time of day on the next day
            // matches.
            if (dayFormat.format(tomorrow.getTime()).equals(dayFormat.format(timeS))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是不是在结束时间之后
     * 
     * @param endTime
     * @return
     */
    public static boolean isTimeAfterEndTime(String endTime) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTime = ServerTimeSynchronizer.getCurrentTime();
        Date todayD = new Date(currentTime);
        String todayS = dayFormat.format(todayD);
        boolean after = false;
        String today22S = todayS + " " + endTime;
        Date today22D;
        try {
            today22D = formatter.parse(today22S);
            // Strictly after, so a server time equal to today's endTime gives false.
            after = todayD.after(today22D);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return after;
    }

    /**
     * Takes a full yyyy-MM-dd HH:mm:ss start time, unlike the long overload, and checks it against
     * a 24-hour window that begins at tonight's midnight.
     */
    public static boolean isTomorrow(String time) {
        long currentTime = ServerTimeSynchronizer.getCurrentTime();

        Date date = new Date(currentTime);

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 开始时间
            long startT = formatter.parse(time).getTime();

            String year = String.valueOf(cal.get(Calendar.YEAR));
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The month and day are not zero-padded (for example "3"), which the numeric MM and dd
            // fields still parse. The lenient "24:00:00" resolves to next-day 00:00.
            long dateEnd = formatter1.parse(year + "-" + month + "-" + day + " 24:00:00").getTime();

            // The window includes midnight at its start and excludes its end, so a start a full
            // 24 h later is not counted.
            if ((startT - dateEnd) >= 0 && (startT - dateEnd) < 24 * 60 * 60 * 1000) {
                return true;
            }
            return false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
