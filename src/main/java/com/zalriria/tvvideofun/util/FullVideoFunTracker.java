/*
 * Keeps per-page playback state for a full-screen video page and sends click, expose, custom and
 * page enter and exit events to TVTracker. start registers one instance for a context, and every
 * static method then finds it again through get, changes its fields or reads them, and sends an
 * event. commonParamsMap is the shared payload added to every click, expose and custom event, and
 * setCommonDataMap rebuilds it from the video fields. Those events are dropped while pageReport is
 * empty, so setPageReport has to run before they can be sent; enterPage and exitPage need only the
 * registered tracker.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.tracker.ITrackerCache;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;
import com.zalriria.android.tvmeson.tracker.TVTracker;

import java.util.HashMap;
import java.util.Map;

public class FullVideoFunTracker extends TrackerPageCache implements ITrackerCache {

    public static final String Page_ALL_VIDEO = "page_allvideo";
    public static final String ALL_VIDEO_CARD = "all_video_card";

    /**
     * No method here assigns it, so every scenes value sent by this class is ALL_VIDEO_CARD.
     */
    private String scenes = ALL_VIDEO_CARD;

    /**
     * The report key for click, expose and custom events; while it is null or empty, those methods
     * return without sending.
     */
    private String pageReport;

    /**
     * These reach the events only through commonParamsMap, which setVideoInfo and setPageReport
     * rebuild from them.
     */
    private String videoName;
    private String videoUrl;

    /**
     * Never reassigned here, so both vvbegin and vvEnd carry "3".
     */
    private String playTrigger = "3";
    /**
     * Kept as text: setPlayType(2) stores "2", and both custom events send that string.
     */
    private String playType = "1"; // 1 播主视频 2商品视频
    private String playCode = "200";
    /**
     * Starts at 1 for each new tracker; customVideoEnd sends it, and getPlayTimes returns it.
     */
    private int playTimes = 1;
    /**
     * Holds scenes, video_name and video_url after a rebuild, plus video_duration once
     * setVideoDuration has run; it stays empty until setVideoInfo or setPageReport is called.
     */
    private Map<String, String> commonParamsMap = new HashMap<>();


    public static void start(Context context){
        // Each call registers a fresh instance, so all fields go back to their defaults for that
        // context.
        TVTracker.get().startPageTracker(context, new FullVideoFunTracker());
    }

    // 与 start 成对使用
    public static void stop(Context context){
        TVTracker.get().stopPageTracker(context);
    }

    public static FullVideoFunTracker get(Context context) {
        // A null context is logged and yields null, and each caller then returns early without
        // sending anything.
        if (context == null) {
            TvBuyLog.e("VideoFunTracker", "context is null");
            return null;
        }
        // The cast assumes start registered a FullVideoFunTracker for this context; a tracker of
        // another class there throws ClassCastException.
        return (FullVideoFunTracker) TVTracker.get().getTrackerPageByPage(context);
    }

    public static void setVideoInfo(Context context, String videoName, String videoUrl) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        fullVideoFunTracker.videoName = videoName;
        fullVideoFunTracker.videoUrl = videoUrl;

        // The rebuild clears the map, so call setVideoDuration after setVideoInfo, or the duration
        // is lost.
        fullVideoFunTracker.setCommonDataMap();

    }

    public static void setPageReport(Context context, String pageReport) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        fullVideoFunTracker.pageReport = pageReport;

        // Rebuilds the map even though pageReport is not in it, keeping any stored video_duration.
        String duration = fullVideoFunTracker.commonParamsMap.get("video_duration");
        fullVideoFunTracker.setCommonDataMap();
        // When no duration was stored, the key stays absent instead of being put back as null.
        if (duration != null) {
            fullVideoFunTracker.commonParamsMap.put("video_duration", duration);
        }
    }

    public static void setVideoDuration(Context context, int duration) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // Stored as text, for example 90 becomes "90". It lasts only until setVideoInfo rebuilds
        // the map.
        fullVideoFunTracker.commonParamsMap.put("video_duration", duration + "");
    }

    public static void setPlayCode(Context context, String playCode) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        fullVideoFunTracker.playCode = playCode;
    }

    public static void setPlayTimes(Context context, int playTimes) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        fullVideoFunTracker.playTimes = playTimes;
    }

    public static int getPlayTimes(Context context) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            // Returns 0 when no tracker is found, which is below the default count of 1 that a
            // registered tracker starts with.
            return 0;
        }
        return fullVideoFunTracker.playTimes;
    }

    public static void setPlayType(Context context, int playType) {
        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // String.valueOf turns 1 into "1", the same form as the field's default.
        fullVideoFunTracker.playType = String.valueOf(playType);
    }


    private void setCommonDataMap() {
        // Clearing first drops every key, video_duration included; null names or URLs are stored
        // as null values, which HashMap allows.
        commonParamsMap.clear();
        commonParamsMap.put("scenes", scenes);
        commonParamsMap.put("video_name", videoName);
        commonParamsMap.put("video_url", videoUrl);

    }


    public static void clickVideoRewind(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }

        // Like the other click and expose methods, it checks for a report and then sends the
        // shared map to Page_ALL_VIDEO; only the args1 value differs, "click_rewind" here.
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }
        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("click_rewind")
                .withData(fullVideoFunTracker.commonParamsMap)
                .send();

    }

    public static void clickVideoFast(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }

        // The same report guard and payload as clickVideoRewind, with args1 set to "click_fast".
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }
        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("click_fast")
                .withData(fullVideoFunTracker.commonParamsMap)
                .send();

    }

    public static void clickVideoSubscript(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // The same report guard and payload as the other clicks, with args1 set to
        // "click_video_subscript".
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }

        TVTracker.onClick()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("click_video_subscript")
                .withData(fullVideoFunTracker.commonParamsMap)
                .send();

    }

    public static void exposeVideoSubscript(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // An expose event rather than a click, with the same report guard and shared map, and
        // args1 set to "expose_video_subscript".
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }

        TVTracker.onExpose()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("expose_video_subscript")
                .withData(fullVideoFunTracker.commonParamsMap)
                .send();

    }

    public static void customVideoEnd(
            Context context,
            String vvEndType,
            boolean complete,
            long durationTime,
            int playCodes) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // The shared map is sent first, then the per-play keys; play_codes comes from the
        // playCodes argument, and play_times from the stored counter.
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }

        // Math.max clamps a negative durationTime to zero, so -5 is sent as 0 and 1200 stays 1200.
        TVTracker.onCustom()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("vvEnd")
                .withData(fullVideoFunTracker.commonParamsMap)
                .withData("play_trigger", fullVideoFunTracker.playTrigger) // 3 针对全屏的 这个值固定
                .withData("play_type", fullVideoFunTracker.playType) // 1 播主  2 商品
                .withData("vvend_type", vvEndType) // 退出事件 exit
                .withData("complete", complete) // 视频有播放完成
                .withData("play_codes", playCodes)
                .withData("duration_time", Math.max(durationTime, 0)) // 视频播放时长
                .withData("play_times", fullVideoFunTracker.playTimes)
                .send();

    }

    public static void customVideoBegin(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // Unlike vvEnd, play_codes is always the string "200", whatever the play outcome or the
        // stored fields.
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }

        TVTracker.onCustom()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("vvbegin")
                .withData(fullVideoFunTracker.commonParamsMap)
                .withData("play_type", fullVideoFunTracker.playType) // 1 播主  2 商品
                .withData("play_trigger", fullVideoFunTracker.playTrigger) // 3 这个值固定
                .withData("play_codes", "200") // 成功都是200
                .send();

    }

    /**
     * 曝光视频卡片
     */
    public static void exposeVideo(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // The same report guard and shared map as the other expose event, with args1 set to
        // "expose_video".
        if (TextUtils.isEmpty(fullVideoFunTracker.pageReport)) {
            return;
        }

        TVTracker.onExpose()
                .withPage(Page_ALL_VIDEO)
                .withReport(fullVideoFunTracker.pageReport)
                .withArgs1("expose_video")
                .withData(fullVideoFunTracker.commonParamsMap)
                .send();

    }

    /**
     * 进入页面
     *
     * @param context
     */
    public static void enterPage(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // There is no pageReport check and the shared map is not added, so this works before
        // setPageReport or setVideoInfo; only scenes is sent.
        TVTracker.onPageEnter(Page_ALL_VIDEO)
                .withArgs1(Page_ALL_VIDEO)
                .withData("scenes", fullVideoFunTracker.scenes)
                .send();
    }

    /**
     * 退出页面
     *
     * @param context
     */
    public static void exitPage(Context context) {

        FullVideoFunTracker fullVideoFunTracker = get(context);
        if (fullVideoFunTracker == null) {
            return;
        }
        // Mirrors enterPage: no report check, and scenes is the only data sent.
        TVTracker.onPageExit(Page_ALL_VIDEO)
                .withArgs1(Page_ALL_VIDEO)
                .withData("scenes", fullVideoFunTracker.scenes)
                .send();
    }
}
