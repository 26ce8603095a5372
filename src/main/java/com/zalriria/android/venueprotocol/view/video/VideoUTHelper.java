/*
 * Builds UT exposure, click, begin and end reports for the video frame. Each method writes video
 * fields into the args object of a report passed in, then hands the report to UTHelper. Begin and
 * end reports are paired through videoRecordMap, keyed by play URL: videoStartReport stores the
 * start time, the trigger and a play count, and videoEndReport reads that record to compute the
 * duration and then removes it. No end report is sent for a URL that has no record. Nothing is
 * sent until bindUtHelper has set a UTHelper.
 */
package com.zalriria.android.venueprotocol.view.video;

import android.text.TextUtils;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频UT上报辅助类
 */
public class VideoUTHelper {
    private UTHelper utHelper;
    /**
     * Holds at most one record per play URL for the play in progress; videoEndReport removes it.
     */
    private Map<String, VideoUTInfo> videoRecordMap = new HashMap<>();

    public void bindUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void videoExposeReport(VideoCoverMO mTVideoCoverMo, JSONObject report) {
        if (utHelper == null || mTVideoCoverMo == null || report == null) {
            return;
        }
        JSONObject argsReport = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
        if (argsReport != null) {
            try {
                // The args object is changed in place, so these values stay in the caller's report
                // for later reports.
                argsReport.put("video_id", mTVideoCoverMo.getVideoId());
                argsReport.put("click_url", mTVideoCoverMo.getClickUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ComponentUtUtil.utExpose(utHelper, report);
    }

    /**
     * UT点击事件
     *
     * @param mTVideoCoverMo
     * @param report
     */
    public void videoClickReport(VideoCoverMO mTVideoCoverMo, JSONObject report) {
        if (utHelper == null || mTVideoCoverMo == null || report == null) {
            return;
        }
        JSONObject argsReport = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
        if (argsReport != null) {
            try {
                argsReport.put("video_id", mTVideoCoverMo.getVideoId());
                argsReport.put("click_url", mTVideoCoverMo.getClickUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ComponentUtUtil.utClick(utHelper, report, ComponentUtUtil.Type.click);
    }

    /**
     * 视频开始上报
     *
     * @param mTVideoCoverMo
     * @param report
     */
    public void videoStartReport(VideoCoverMO mTVideoCoverMo, JSONObject report, String playTrigger) {
        try {
            if (mTVideoCoverMo == null || utHelper == null) {
                return;
            }
            if (TVUtils.isNotEmpty(mTVideoCoverMo.getPlayUrl())) {
                // A record left from a start with no matching end is reused, so its count grows:
                // start, start, end gives play_times 2.
                VideoUTInfo videoUTInfo = videoRecordMap.get(mTVideoCoverMo.getPlayUrl());
                if (videoUTInfo == null) {
                    videoUTInfo = new VideoUTInfo();
                }
                // The start time is overwritten on every start, so the duration counts from the
                // latest start.
                videoUTInfo.setStartPlayTime(System.currentTimeMillis());
                videoUTInfo.setPlayTrigger(playTrigger);
                videoUTInfo.setPlayTime(videoUTInfo.getPlayTime() + 1);
                videoRecordMap.put(mTVideoCoverMo.getPlayUrl(), videoUTInfo);
            }

            JSONObject argsObj = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if (argsObj != null) {
                argsObj.put("play_trigger", playTrigger);
                // Begin reports always carry code "200".
                argsObj.put("play_codes", "200");
                report.put(ComponentUtUtil.KEY_ARGS, argsObj);
            }
            utHelper.utVideoBegin(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频结束上报
     *
     * @param mTVideoCoverMo
     * @param report
     * @param playCodes
     */
    public void videoEndReport(VideoCoverMO mTVideoCoverMo, JSONObject report, String playCodes) {
        try {
            if (mTVideoCoverMo == null || utHelper == null || report == null) {
                return;
            }
            String videoPlayUrl;
            videoPlayUrl = mTVideoCoverMo.getPlayUrl();
            if (TVUtils.isEmpty(videoPlayUrl)) {
                return;
            }
            // Only ends that match a recorded start are reported, so a stop or error for a video
            // that never started sends nothing.
            if (TextUtils.isEmpty(videoPlayUrl) || !videoRecordMap.containsKey(videoPlayUrl)) {
                return;
            }
            VideoUTInfo videoUTInfo = videoRecordMap.get(videoPlayUrl);
            if (videoUTInfo != null && videoUTInfo.getStartPlayTime() > 0) {
                // Example: a start at 10000 ms and an end at 25500 ms give duration_time "15500".
                long duration = System.currentTimeMillis() - videoUTInfo.getStartPlayTime();
                JSONObject argsObj = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
                if (argsObj != null) {
                    argsObj.put("duration_time", String.valueOf(duration));
                    argsObj.put("play_trigger", videoUTInfo.getPlayTrigger());
                    argsObj.put("play_codes", playCodes);
                    // complete is true only for code "200"; error codes and "-1" give false.
                    argsObj.put("complete", "200".equals(playCodes));
                    argsObj.put("play_times", videoUTInfo.getPlayTime());
                    report.put(ComponentUtUtil.KEY_ARGS, argsObj);
                }
            }
            // Removing the record makes the next start for this URL count from 1 again.
            videoRecordMap.remove(videoPlayUrl);
            utHelper.utVideoEnd(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class VideoUTInfo {
        private long startPlayTime;
        private String playTrigger;
        /**
         * Number of starts since the last end for this URL, sent as play_times.
         */
        private int playTime = 0;

        public long getStartPlayTime() {
            return startPlayTime;
        }

        public void setStartPlayTime(long startPlayTime) {
            this.startPlayTime = startPlayTime;
        }

        public String getPlayTrigger() {
            return playTrigger;
        }

        public void setPlayTrigger(String playTrigger) {
            this.playTrigger = playTrigger;
        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }
    }

}
