/*
 * Holds one extraction request: an appender name plus either a time window or a recent-day count.
 */
package com.zalriria.android.log.t.tlog;

/**
 * 按时间区间提取日志
 */

public class LogFeature {
    public String appenderName;
    public long startTime;
    public long endTime;

    /**
     * 最近x天的日志
     */
    public Integer maxHistory;
}
