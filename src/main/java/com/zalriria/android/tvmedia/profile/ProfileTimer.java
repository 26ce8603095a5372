/*
 * Collects timing for one video's playback and turns it into a log line or a report map. The
 * first-frame time is measured from object construction, because startPreparedTime is set only in
 * the constructor. Stall count and duration come from paired onBufferLoadStart/onBufferLoadEnd
 * calls, and onPrepareVideo clears only those two stall figures. Open, read, stream and decode
 * sub-timings are parsed from comma-separated strings, and -1 means not reported or not parsable.
 * getFrequencyMap merges the stall figures with getFirstFrameTimeMap's keys, and it may zero
 * bufferLoadCounter as a side effect.
 */
package com.zalriria.android.tvmedia.profile;

import java.util.HashMap;
import java.util.Map;

public class ProfileTimer {

    /**
     * 载入超过MAX_BUFFER_LOAD_TIME 视为都是1次卡顿，小于的不计算
     */
    public static final long MAX_BUFFER_LOAD_TIME = 500;

    public static final long MAX_FRAME_TIME = 1000;

    /**
     * 开始准备视频
     */
    public long startPreparedTime = 0;

    /**
     * 首帧到达的时刻
     */
    public long startFirstFrameTime = 0;

    /**
     * 第一帧时间
     */
    public long firstFrameTime = 0;

    /**
     * Epoch milliseconds when the current stall began; 0 means no stall is open, which lets
     * onBufferLoadEnd ignore an end that has no matching start.
     */
    public long lastBufferLoadStartTime = 0;
    public int bufferLoadCounter = 0;
    public long bufferLoadTime = 0;

    /**
     * Stays -1 until onHttpTime parses a valid pair.
     */
    public long openHttpTime = -1;
    public long readHttpTime = -1;

    public long openStreamTime = -1;
    public long findStreamTime = -1;

    /**
     * 首帧解码时间
     */
    public long firstFrameDecodeTime = -1;

    public ProfileTimer() {
        // Sole place the preparation start is recorded, so reusing the object for a new video
        // keeps the old anchor.
        startPreparedTime = System.currentTimeMillis();
    }

    /**
     * 开始准备视频，只重置卡顿相关统计
     */
    public void onPrepareVideo() {
        bufferLoadCounter = 0;
        bufferLoadTime = 0;
    }

    /**
     * 卡顿开始
     */
    public void onBufferLoadStart() {
        lastBufferLoadStartTime = System.currentTimeMillis();
    }

    /**
     * 卡顿结束
     */
    public void onBufferLoadEnd() {
        // An end with no recorded start, or a second end call, is dropped here.
        if (lastBufferLoadStartTime == 0) {
            return;
        }
        long loadTime = System.currentTimeMillis() - lastBufferLoadStartTime;

        // 小于一定值，不计算卡顿
        if (loadTime > MAX_BUFFER_LOAD_TIME) {
            // Example: a stall from 1000 to 1700 lasts 700 ms, which is over 500, so the count
            // becomes 1 but no duration is added; a later 600 ms stall makes the count 2 and the
            // total 600. A stall of exactly 500 ms is not counted.
            bufferLoadCounter++;
            // 第一次卡顿不计入卡顿时长
            if (bufferLoadCounter > 1) {
                bufferLoadTime += loadTime;
            }
        }

        // Cleared so the next end is only counted after a fresh start.
        lastBufferLoadStartTime = 0;
    }

    /**
     * 首帧时间
     */
    public void onFirstFrame() {
        startFirstFrameTime = System.currentTimeMillis();
        // Both values stay 0 until this runs.
        firstFrameTime = startFirstFrameTime - startPreparedTime;
    }

    /**
     * 获取Http 读取时间， 格式：'openHttp,readHttp
     */
    public void onHttpTime(String httpTimeInfo) {
        // A null argument throws NullPointerException here, before any field is reset.
        String[] timeStrs = httpTimeInfo.split(",");
        // Reset first so a malformed string can't leave values from an earlier call.
        openHttpTime = -1;
        readHttpTime = -1;
        if (timeStrs.length == 2) {
            // Parsing is sequential, so "120,abc" leaves openHttpTime at 120 and readHttpTime at
            // -1.
            try {
                openHttpTime = Long.parseLong(timeStrs[0]);
                readHttpTime = Long.parseLong(timeStrs[1]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取Stream 时长，格式 '(1)open stream,(2)find stream'
     */
    public void onStreamTime(String streamTimeInfo) {
        String[] timeStrs = streamTimeInfo.split(",");
        openStreamTime = -1;
        findStreamTime = -1;
        if (timeStrs.length == 2) {
            try {
                openStreamTime = Long.parseLong(timeStrs[0]);
                findStreamTime = Long.parseLong(timeStrs[1]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 首帧解码时间，取第二个值
     */
    public void onFirstFrameDecodeTime(String info) {
        String[] timeStrs = info.split(",");
        firstFrameDecodeTime = -1;
        if (timeStrs.length == 2) {
            try {
                // Only the second field is kept, so "5,42" gives 42, and a string without exactly
                // two parts gives -1.
                firstFrameDecodeTime = Long.parseLong(timeStrs[1]);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 获取日志描述
     */
    public String getFirstFrameTimeTip() {
        StringBuilder builder = new StringBuilder();
        builder.append("firstFrame:").append(firstFrameTime)
                .append(" [ ").append("firstFrameDecode:").append(firstFrameDecodeTime)
                .append(" openHttp:").append(openHttpTime)
                .append(" readHttp:").append(readHttpTime)
                .append(" openStream:").append(openStreamTime)
                .append(" findStream:").append(findStreamTime)
                .append("]");
        return builder.toString();
    }


    /**
     * 获取卡顿
     */
    public Map<String, String> getFrequencyMap() {
        Map<String, String> resultMap = new HashMap<String, String>();
        // 没有卡顿时长时，卡顿次数也按0上报
        if (bufferLoadTime == 0) {
            // A single stall is counted but never timed, so it reports 0 and 0; the field itself
            // is overwritten, which affects later calls too.
            bufferLoadCounter = 0;
        }
        resultMap.put("frequency", bufferLoadCounter + "");
        resultMap.put("frequency_time", bufferLoadTime + "");
        // The key names differ from "frequency" and "frequency_time", so nothing is overwritten.
        resultMap.putAll(getFirstFrameTimeMap());


        return resultMap;
    }

    public Map<String, String> getFirstFrameTimeMap() {
        Map<String, String> resultMap = new HashMap<String, String>();

        // 首屏二级拆分
        resultMap.put("first_frame_decode_time", firstFrameDecodeTime + "");
        resultMap.put("first_frame_time", firstFrameTime + "");
        resultMap.put("open_stream_time", openStreamTime + "");
        resultMap.put("find_stream_time", findStreamTime + "");
        resultMap.put("open_http_time", openHttpTime + "");
        resultMap.put("read_http_time", readHttpTime + "");
        return resultMap;
    }


}
