/*
 * Watches one live stream at a time. startCheck registers the id with a watch API, then polls the
 * live-detail API on a handler and reports each result through OnLiveCallback. While the status is
 * "0", the callback gets the viewer count and another poll is posted after delayCheckTime. Any
 * other status gets a prompt text, is sent as an error report, and ends polling. stopCheck
 * unregisters the current id, clears it and bumps checkGeneration so that responses already in
 * flight are ignored, and destroy also drops the callback, runnable and handler.
 */
package com.zalriria.android.tvmeson.checker;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TVLiveChecker {

    public static final String LIVE_CHECK_STATUS = "mtop.taobao.garvotra.liveservice.getlivedetail";
    public static final String LIVE_CHECK_STATUS_VERSION = "1.0";

    /**
     * Empty when nothing is being checked; the runnable reads it at run time, so a poll fired
     * after stopCheck sees an empty id and does nothing.
     */
    private String checkLiveId = "";

    private String checkLiveType = "";

    /**
     * Incremented by each stopCheck; each status request captures it and compares it when the
     * response arrives.
     */
    private int checkGeneration = 0;

    /**
     * Delay in milliseconds before the first poll and between polls while live, 3000 by default.
     */
    private int delayCheckTime = 3 * 1000;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the checker.
     */
    private Handler handler = new Handler();

    private Runnable checkLiveRunnable;

    private OnLiveCallback onLiveCallback;

    public interface OnLiveCallback {
        /**
         * 当前视频状态 是否是直播
         */
        void onLiveStatus(boolean isLive, String status, String statusText, boolean isEnd);
    }

    public TVLiveChecker(OnLiveCallback onLiveCallback) {
        this.onLiveCallback = onLiveCallback;
        checkLiveRunnable = new Runnable() {
            @Override
            public void run() {
                checkLiveStatus(checkLiveId);
            }
        };
    }

    public void setDelayCheckTime(int delayCheckTime) {
        this.delayCheckTime = delayCheckTime;
    }

    public void startCheck(String liveId, String liveMediaType) {
        // Stopping first unregisters and invalidates any previous id, even when the same id is
        // started again.
        stopCheck();
        Log.i("TVLiveChecker", "startCheck: " + liveId);
        checkLiveId = liveId;
        checkLiveType = liveMediaType;
        watchLive(liveId, liveMediaType);
        // The first status check waits a full delay; the response of watchLive is ignored.
        handler.postDelayed(checkLiveRunnable, delayCheckTime);
    }

    public void stopCheck() {
        if (!TextUtils.isEmpty(checkLiveId)) {
            Log.i("TVLiveChecker", "stopCheck: " + checkLiveId);
            unWatchLive(checkLiveId, checkLiveType);
        }
        checkLiveId = "";
        checkLiveType = "";
        checkGeneration++;
        handler.removeCallbacks(checkLiveRunnable);
    }

    /**
     * Afterwards handler is null, so stopCheck and startCheck must not be called again on this
     * instance.
     */
    public void destroy() {
        stopCheck();
        onLiveCallback = null;
        checkLiveRunnable = null;
        handler = null;
    }

    /**
     * Registers the viewer with the watch API; unWatchLive is its counterpart, and both ignore the
     * response.
     */
    public void watchLive(final String videoId, String videoType) {
        TVLog.i("watchLive videoId" + videoId);
        Map<String, Serializable> parMap = new HashMap<>();
        parMap.put("videoId", videoId);
        parMap.put("videoType", videoType);
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.watchLive", "1.0", parMap))
                        .setNetCallback(new ANetCallback<JSONObject>() {
                            @Override
                            public void onResult(AResponse<JSONObject> response) {

                            }
                        }));
    }

    public void unWatchLive(final String videoId, String videoType) {
        TVLog.i("unWatchLive videoId" + videoId);
        Map<String, Serializable> parMap = new HashMap<>();
        parMap.put("videoId", videoId);
        parMap.put("videoType", videoType);
        TVANet.getInstance().request(TVANet.getRequest().setParams(
                new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.unwatchLive", "1.0", parMap))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {

                    }
                }));
    }


    /**
     * 检查直播状态
     */
    private void checkLiveStatus(final String liveId) {
        // Also reached when startCheck was given a null or empty id, which then never polls.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        final int generation = checkGeneration;
        Map<String, Serializable> parMap = new HashMap<>();
        parMap.put("liveId", liveId);
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams(LIVE_CHECK_STATUS, LIVE_CHECK_STATUS_VERSION, parMap))
                .setNetCallback(new ANetCallback<JSONObject>() {

                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                        // Drops results for a live that is no longer checked, for example after
                        // startCheck switched to another id or restarted the same one. Every change
                        // of checkLiveId goes through stopCheck, so the generation covers both.
                        if (generation != checkGeneration) {
                            return;
                        }
                        // A null body neither calls back nor reposts, so polling stops silently.
                        if (data != null) {
                            String status = data.optString("status");
                            if ("0".equals(status)) {
                                //直播中
                                if (onLiveCallback != null) {
                                    String info = "";
                                    int num = data.optInt("joinCount");
                                    // With no positive joinCount the text stays empty.
                                    if(num > 0){
                                        info = ViewsUtil.getAdjustNum(num) + "观看" ;
                                    }
                                    onLiveCallback.onLiveStatus(true, status, info, false);
                                }
                                // These are null after destroy; the check avoids posting on a
                                // destroyed checker.
                                if (handler != null && checkLiveRunnable != null) {
                                    handler.postDelayed(checkLiveRunnable, delayCheckTime);
                                }
                            } else {
                                //不在直播中
                                boolean isEnd = "5".equals(status);
                                String statusInfo;
                                if ("3".equals(status) || "2".equals(status)) {
                                    statusInfo = "直播中断\n即将为您播放下一个";
                                }else  if ("4".equals(status)) {
                                    statusInfo = "直播未开始\n即将播放下一个";
                                } else {
                                    statusInfo = "直播已结束\n即将播放下一个";
                                }
                                if (onLiveCallback != null) {
                                    onLiveCallback.onLiveStatus(false, status, statusInfo, isEnd);
                                }

                                // Runs after the callback, and its exceptions are swallowed so
                                // reporting cannot disturb the callback; no further poll is posted
                                // for a non-live status.
                                try {
                                    //sls
                                    String responseData = data.toString();
                                    reportSLSError(liveId, responseData);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Builds an error log tied to the top activity, naming the API as name_version (e.g.
     * ...getlivedetail_1.0), with the live id and the raw response.
     */
    private void reportSLSError(String liveId, String responseData) {
        Activity activity = TVActivityManager.get().getTopActivity();
        TVLogSLSBuilder builder = TVLogSLSBuilder.build(activity);

        builder.withScene("PLAYER", "LIVE_CHECK");
        builder.withSceneData("api", LIVE_CHECK_STATUS + "_" + LIVE_CHECK_STATUS_VERSION);
        builder.withSceneData("param", "liveId:" + liveId);
        builder.withSceneData("response", responseData);

        TVLog.reportError(builder);
    }


    /**
     * True only for the two exact type strings; null gives false.
     */
    public static boolean isLiveMedia(String mediaType) {
        return "TYPE_LIVE".equals(mediaType) || "TAOBAO_WEBCAST".equals(mediaType);
    }
}
