/*
 * Tracks events for the all-video page, with one instance per page context. start registers a new
 * instance with TVTracker, get looks it up, and stop unregisters it. The static setters store
 * video name and url, report page, duration, play code, type and play count on that instance. The
 * click, expose and custom events send this state and return early until setPageReport has given a
 * non-empty pageReport; page enter and exit do not check it. commonParamsMap carries scenes, name,
 * url and, once set, video_duration into every event except page enter and exit.
 */
package com.zalriria.android.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;

import java.util.HashMap;
import java.util.Map;

public class FullVideoFunTracker extends TrackerPageCache {
    
    /**
     * Page name attached to every event this class sends.
     */
    public static final String Page_ALL_VIDEO = "page_allvideo";
    public static final String ALL_VIDEO_CARD = "all_video_card";
    
    /**
     * Only assigned here, so scenes is always all_video_card, both in the common map and in the
     * page enter and exit events.
     */
    private String scenes = ALL_VIDEO_CARD;
    private String videoName;
    private String videoUrl;
    /**
     * Gates every click, expose and custom event: while it is null or empty, they return without
     * sending.
     */
    private String pageReport;
    
    private String playTrigger = "3";
    private String playType = "1";
    /**
     * Sent as play_codes by customVideoBegin until setPlayCode replaces it.
     */
    private String playCode = "200";

    /**
     * Starts at 1 for each tracker instance and is sent as play_times in vvEnd.
     */
    private int playTimes = 1;
    
    /**
     * Base data for every click, expose and custom event; setCommonDataMap clears and refills it.
     */
    private Map<String, String> commonParamsMap = new HashMap<>();

    /**
     * Each start registers a new instance, so any values set earlier for that context are lost.
     */
    public static void start(Context context) {
        TVTracker.get().startPageTracker(context, new FullVideoFunTracker());
    }

    public static void stop(Context context) {
        TVTracker.get().stopPageTracker(context);
    }

    public static FullVideoFunTracker get(Context context) {
        // A null context is logged and yields null, which every static helper treats as nothing to
        // do.
        if (context == null) {
            TvBuyLog.e("VideoFunTracker", "context is null");
            return null;
        }
        // The cast holds when the tracker registered for this context came from start.
        return (FullVideoFunTracker) TVTracker.get().getTrackerPageByPage(context);
    }
    
    public static void setVideoInfo(Context context, String videoName, String videoUrl) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        videoPlayTracker.videoName = videoName;
        videoPlayTracker.videoUrl = videoUrl;
        // Rebuilding clears the map, so a video_duration set earlier is dropped and has to be set
        // again.
        videoPlayTracker.setCommonDataMap();
    }

    /**
     * 设置 :视频播放中所在的页面
     * @param context
     * @param pageReport
     */
    public static void setPageReport(Context context, String pageReport) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        videoPlayTracker.pageReport = pageReport;
        videoPlayTracker.withReport(pageReport);
        // Rebuilds the common map as well, keeping any stored video_duration.
        String duration = videoPlayTracker.commonParamsMap.get("video_duration");
        // Example: with video_duration "120" stored, the map is cleared, refilled with scenes,
        // video_name and video_url, and "120" is put back; with none stored, no duration key is
        // added.
        videoPlayTracker.setCommonDataMap();
        if (duration != null) {
            videoPlayTracker.commonParamsMap.put("video_duration", duration);
        }
    }

    /**
     * @param context
     * @param duration :视频时长
     */
    public static void setVideoDuration(Context context, int duration) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        // Kept in the common map, so it is sent with every later event until setVideoInfo rebuilds
        // the map.
        videoPlayTracker.commonParamsMap.put("video_duration", String.valueOf(duration));
    }

    /**
     * 播放错误码
     * @param context
     * @param playCode
     */
    public static void setPlayCode(Context context, String playCode) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        // Only customVideoBegin reads this; customVideoEnd sends the code passed to it instead.
        videoPlayTracker.playCode = playCode;
    }

    /**
     * 设置 切集播放第几集次数
     * @param context
     * @param playTimes
     */
    public static void setPlayTimes(Context context, int playTimes) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        videoPlayTracker.playTimes = playTimes;
    }
    
    public static int getPlayTimes(Context context) {
        // Returns 0 when no tracker is found, not the default of 1.
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return 0;
        }
        return videoPlayTracker.playTimes;
    }

    /**
     * @param context
     * @param playType : 播放类型
     */
    public static void setPlayType(Context context, int playType) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        // Stored as a decimal string, for example 2 becomes "2", and sent by both vvbegin and
        // vvEnd.
        videoPlayTracker.playType = String.valueOf(playType);
    }
    
    private void setCommonDataMap() {
        // Cleared first so no stale key survives; a null name or url is kept as a null value,
        // which HashMap allows.
        commonParamsMap.clear();
        commonParamsMap.put("scenes", scenes);
        commonParamsMap.put("video_name", videoName);
        commonParamsMap.put("video_url", videoUrl);
    }

    /**
     * 点击倒退
     */
    public static void clickVideoRewind(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        // Every click and expose event has this shape: page, report, the action name in args1 and
        // the common map.
        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("click_rewind")
                .withData(videoPlayTracker.commonParamsMap)
                .send();
    }

    /**
     * 点击快进
     */
    public static void clickVideoFast(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("click_fast")
                .withData(videoPlayTracker.commonParamsMap)
                .send();
    }

    /**
     * 点击角标
     */
    public static void clickVideoSubscript(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("click_video_subscript")
                .withData(videoPlayTracker.commonParamsMap)
                .send();
    }
    
    /**
     * 曝光角标
     */
    public static void exposeVideoSubscript(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        TVTracker.onExpose()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("expose_video_subscript")
                .withData(videoPlayTracker.commonParamsMap)
                .send();

    }

    /**
     * 视频结束
     * @param vvEndType 视频结束方式
     * @param complete  是否播放完成
     */
    public static void customVideoEnd(Context context, String vvEndType, boolean complete, long videoDuration, int playCode) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        // vvEnd adds to the common map a literal play_trigger of "3", the stored play type and
        // play count, and the caller's end type, completion flag and play code; a negative
        // videoDuration is sent as 0, so -40 becomes 0 while 9000 stays 9000.
        TVTracker.onCustom()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("vvEnd")
                .withData(videoPlayTracker.commonParamsMap)
                .withData("play_trigger", "3")
                .withData("play_type", videoPlayTracker.playType) //播放类型
                .withData("vvend_type", vvEndType) //视频结束方式
                .withData("complete", complete)
                .withData("play_codes", playCode) //视频播放错误码
                .withData("duration_time", Math.max(videoDuration, 0L)) //视频时长
                .withData("play_times", videoPlayTracker.playTimes) //切集播放第几集次数
                .send();
    }

    /**
     * 视频开始播放
     */
    public static void customVideoBegin(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        // vvbegin sends the stored playCode, which stays "200" unless setPlayCode changed it,
        // together with the stored play type.
        TVTracker.onCustom()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("vvbegin")
                .withData(videoPlayTracker.commonParamsMap)
                .withData("play_type", videoPlayTracker.playType)
                .withData("play_trigger", "3")
                .withData("play_codes", videoPlayTracker.playCode)
                .send();
    }

    /**
     * 曝光视频
     */
    public static void exposeVideo(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPlayTracker.pageReport)) {
            return;
        }
        TVTracker.onExpose()
                .withPage(Page_ALL_VIDEO)
                .withReport(videoPlayTracker.pageReport)
                .withArgs1("expose_video")
                .withData(videoPlayTracker.commonParamsMap)
                .send();
    }

    /**
     * 进入所有视频页面
     */
    public static void enterPage(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        // Page enter and exit need a registered tracker but not pageReport, and carry only scenes,
        // not the common map.
        TVTracker.onPageEnter(Page_ALL_VIDEO)
                .withArgs1(Page_ALL_VIDEO)
                .withData("scenes", videoPlayTracker.scenes)
                .send();
    }

    /**
     * 离开所有视频页面
     */
    public static void exitPage(Context context) {
        FullVideoFunTracker videoPlayTracker = get(context);
        if (videoPlayTracker == null) {
            return;
        }
        TVTracker.onPageExit(Page_ALL_VIDEO)
                .withArgs1(Page_ALL_VIDEO)
                .withData("scenes", videoPlayTracker.scenes)
                .send();
    }
}
