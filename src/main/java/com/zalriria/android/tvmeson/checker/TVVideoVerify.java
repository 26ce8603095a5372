/*
 * Polls a remote status API for a live stream and/or a list of videos until the caller or the
 * server ends it. startCheck asks the callback for a request, sends a watch call for the live, and
 * posts a delayed runnable on the main looper. When the runnable fires, verifyVideo increments the
 * count and sends the status request. Its response handler drops stale replies and fills in
 * default texts, and it reposts the same runnable only while the live status is "0" and the
 * callback's onResult returns true. stopCheck sends the matching unwatch call, cancels the pending
 * runnable and clears the request and the count, so one instance runs at most one loop at a time.
 */
package com.zalriria.android.tvmeson.checker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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

import org.json.JSONObject;

/**
 * 直播状态校验
 *
 */
public class TVVideoVerify {

    public static final String TAG = "VIDEO_VERIFY";

    /**
     * API name and version sent with every status request; they are joined as name_version in
     * error reports.
     */
    public static final String CHECK_STATUS = "mtop.taobao.garvotra.TvLive.sdk.update";
    public static final String CHECK_STATUS_VERSION = "1.0";



    /**
     * startCheck calls startVerify with the current check count, and a null return starts nothing.
     * onResult gets each accepted response, and returning true asks for another poll after
     * delayCheckTime.
     */
    public interface OnVerifyCallback {
        TVVideoVerifyReq startVerify(int checkCount);
        boolean onResult(TVVideoVerifyResult result);
    }

    private TVVideoVerifyReq verifyReq;
    /**
     * Milliseconds from startCheck to the first poll and between later polls; the constructor
     * always overwrites this default.
     */
    private int delayCheckTime = 3000;
    /**
     * Requests sent in the current loop: raised before each request, reset to 0 only by stopCheck
     * when a request was active.
     */
    private int checkCount = 0;
    private OnVerifyCallback onVerifyCallback;
    private Handler handler;
    /**
     * Runnable of the current loop, also used as its identity token by the response handler.
     */
    private Runnable checkRunnable;
    private boolean openLog;


    public TVVideoVerify(int delayCheckTime, OnVerifyCallback onVerifyCallback) {
        this.delayCheckTime = delayCheckTime;
        this.onVerifyCallback = onVerifyCallback;
        // Bound to the main looper, so every poll runs on the main thread whatever thread builds
        // this object.
        handler = new Handler(Looper.getMainLooper());
    }

    public TVVideoVerify(OnVerifyCallback onVerifyCallback) {
        this(3000, onVerifyCallback);
    }

    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    public void startCheck() {
        // Ends any previous loop first, which unwatches its live and resets checkCount, so a
        // restarted loop passes 0 to startVerify.
        stopCheck();
        if(onVerifyCallback != null) {
            verifyReq = onVerifyCallback.startVerify(checkCount);
        }
        if(openLog) {
            TVLog.i(TAG, "startCheck: " + verifyReq);
        }
        // A null request leaves nothing to watch or poll, and no runnable is posted.
        if(verifyReq == null) {
            return;
        }
        // The watch call goes out at once; the first status poll waits delayCheckTime.
        watchLive(verifyReq.getLiveId(), verifyReq.getLiveType());
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                verifyVideo();
            }
        };
        handler.postDelayed(checkRunnable, delayCheckTime);
    }

    public void stopCheck() {
        // With no active request there is nothing to undo, so calling this twice or before
        // startCheck is harmless.
        if(verifyReq == null) {
            return;
        }
        if(openLog) {
            TVLog.i(TAG, "stopCheck: " + verifyReq);
        }
        unWatchLive(verifyReq.getLiveId(), verifyReq.getLiveType());
        if(checkRunnable != null) {
            handler.removeCallbacks(checkRunnable);
        }
        checkRunnable = null;
        checkCount = 0;
        verifyReq = null;
    }

    private void verifyVideo() {
        if(onVerifyCallback == null || verifyReq == null){
            return;
        }
        // The count rises before the empty-params check, so it also counts polls that send
        // nothing.
        checkCount++;
        final HashMap<String, Serializable> param = new HashMap<>();
        if (hasLiveReq()) {
            param.put("liveId", verifyReq.getLiveId());
            param.put("liveType", verifyReq.getLiveType());
        }
        if (hasVideoReq()) {
            param.put("videoList", JSON.toJSONString(verifyReq.getVideoIdList()));
        }
        // Neither a live nor a video part: nothing to ask, and the loop ends without a repost
        // while verifyReq stays set.
        if (param.isEmpty()) {
            return;
        }
        ARequestParams params = new ARequestParams(CHECK_STATUS, CHECK_STATUS_VERSION, param);
        // Each startCheck creates a new runnable, so this identifies the loop. The response is
        // dropped if startCheck has since started a different loop.
        final Runnable verifyRunnable = checkRunnable;
        if(openLog) {
            TVLog.i(TAG,"param:"+ JSON.toJSONString(param));
        }
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(params)
                .setNetCallback(new ANetCallback<TVVideoVerifyResult>() {
                    @Override
                    public void onResult(AResponse<TVVideoVerifyResult> response) {
                        // ignore responses for a request that has since been stopped or replaced
                        if(verifyReq == null){
                            return;
                        }
                        if(checkRunnable != verifyRunnable){
                            return;
                        }

                        TVVideoVerifyResult data = response.getData();
                        // A response without data ends the loop without calling onResult.
                        if (data == null) {
                            return;
                        }
                        // Stays true when there is no live part or no live detail, so video-only
                        // checks continue only on the callback's answer.
                        boolean continueVerify = true;
                        if (hasLiveReq() && data.getLiveDetailDTO() != null) {
                            TVVideoVerifyResult.LiveInvalidDetail liveDetailDTO = data.getLiveDetailDTO();
                            String status = liveDetailDTO.getStatus();
                            // Status "0" keeps the loop going; a viewer tip is built only if the
                            // server sent none and joinCount is positive, as
                            // getAdjustNum(joinCount) followed by "观看".
                            if ("0".equals(status)) {
                                if (TextUtils.isEmpty(liveDetailDTO.getJoinCountTip())) {
                                    if (liveDetailDTO.getJoinCount() > 0) {
                                        liveDetailDTO.setJoinCountTip(ViewsUtil.getAdjustNum(liveDetailDTO.getJoinCount()) + "观看");
                                    }
                                }
                            } else {
                                // Any other status stops polling. A null status also lands here,
                                // because "0".equals(null) is false, and it gets the default "live
                                // ended" message.
                                continueVerify = false;
                                if (TextUtils.isEmpty(liveDetailDTO.getStatusMsg())) {
                                    String statusMsg = "直播未开始\n即将播放下一个";
                                    // Used only when the server sent no message: "2" or "3" gives
                                    // the interruption text, "4" the not-started text, and
                                    // anything else the ended text.
                                    if("3".equals(status) || "2".equals(status)) {
                                        statusMsg = "直播中断\n即将为您播放下一个";
                                    }else if("4".equals(status)){
                                        statusMsg = "直播未开始\n即将播放下一个";
                                    }else{
                                        statusMsg = "直播已结束\n即将播放下一个";
                                    }
                                    liveDetailDTO.setStatusMsg(statusMsg);
                                }
                                reportSLSError(response.getData());
                            }
                        }
                        // Records which live id this result was checked against before handing it
                        // to the callback.
                        data.setCheckLiveId(verifyReq.getLiveId());

                        boolean callbackResult = false;
                        if(onVerifyCallback != null){
                            callbackResult = onVerifyCallback.onResult(data);
                        }
                        // The same runnable is reposted. Stopping here leaves verifyReq set, so
                        // stopCheck is still what sends the unwatch call.
                        if(continueVerify && callbackResult){
                            handler.postDelayed(checkRunnable, delayCheckTime);
                        }
                    }
                })
        );
    }

    /**
     * True only when both the live id and the live type are non-empty.
     */
    public boolean hasLiveReq(){
        if(verifyReq == null) {
            return false;
        }
        return !TextUtils.isEmpty(verifyReq.getLiveId()) && !TextUtils.isEmpty(verifyReq.getLiveType());
    }

    /**
     * True only when the video list is non-null and has at least one entry.
     */
    public boolean hasVideoReq(){
        if(verifyReq == null) {
            return false;
        }
        return verifyReq.getVideoIdList() != null && !verifyReq.getVideoIdList().isEmpty();
    }


    /**
     * Sends an error log built from the top activity, with the API name and the current request
     * and response as JSON. Any exception is swallowed, so a failed report never breaks response
     * handling.
     */
    private void reportSLSError(TVVideoVerifyResult result){
        try{
            TVLogSLSBuilder builder = TVLogSLSBuilder.build(TVActivityManager.get().getTopActivity());
            builder.withScene("PLAYER", "LIVE_CHECK");
            builder.withSceneData("api", CHECK_STATUS + "_" + CHECK_STATUS_VERSION);
            if (verifyReq != null) {
                builder.withSceneData("param", JSON.toJSONString(verifyReq));
            }
            if (result != null) {
                builder.withSceneData("response", JSON.toJSONString(result));
            }
            TVLog.reportError(builder);
        }catch (Exception e){
        }

    }

    public void destroy(){
        // Stops the loop, sending unwatch for an active live, and then drops the handler and the
        // runnable.
        stopCheck();
        checkRunnable = null;
        handler = null;
    }


    /**
     * 开启直播感知
     * @param liveId
     * @param liveType
     */
    public void watchLive(String liveId, String liveType) {
        if (openLog) {
            TVLog.i(TAG, "watchLive videoId " + liveId + " videoType " + liveType);
        }
        // Fire-and-forget: the response is ignored. Empty ids and non-live types send nothing,
        // using the same filters as unWatchLive, so watch and unwatch calls pair up.
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(liveType)) {
            return;
        }
        if (!isLiveMedia(liveType)) {
            return;
        }
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("videoId", liveId);
        param.put("videoType", liveType);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.watchLive",
                        "1.0", param))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        //do nothing
                    }
                }));
    }

    /**
     * 解除直播感知
     * @param liveId
     * @param liveType
     */
    public void unWatchLive(String liveId, String liveType) {
        if (openLog) {
            TVLog.i(TAG, "unWatchLive videoId " + liveId + " videoType " + liveType);
        }
        // Same filters as watchLive, so an unwatch goes out only for a request that could have
        // been watched.
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(liveType)) {
            return;
        }
        if (!isLiveMedia(liveType)) {
            return;
        }
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("videoId", liveId);
        param.put("videoType", liveType);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.unwatchLive",
                        "1.0", param))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                    }
                }));
    }

    /**
     * Matches exactly the two live type strings; null and any other value give false.
     */
    public static boolean isLiveMedia(String mediaType) {
        return "TYPE_LIVE".equals(mediaType) || "TAOBAO_WEBCAST".equals(mediaType);
    }
}
