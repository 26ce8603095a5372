/*
 * Wraps the short-video overlay SDK in a process-wide instance that owns one TvShortVideoWrapper,
 * created by initView and released by onDestroy. Most public methods log an error and do nothing
 * while that wrapper is null. showGoodsCard records the requested video id, hides the current
 * overlay and asks the server for an activity tied to that video. On success, showViewForVideoId
 * either opens a game or benefit view, which shows the goods card when dismissed, or shows the
 * goods card at once. On error, the goods card is shown directly. getShortVideos is a separate
 * paged fetch that hands parsed VideoBean lists to a callback.
 */
package com.zalriria.tvshortvideo.operation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIListener;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.request.RequestGetActivity;
import com.zalriria.tvshortvideo.request.RequestGetShortVideos;

import java.util.List;

import rca.rc.zalriria.R;

public class OperationShortVideo {

    private static final String TAG = "OperationShortVideo";
    private String BENE_TAG = "alibenefit";
    /**
     * Created on the first getInstance call; onDestroy releases only the wrapper, so the same
     * instance is reused after a later initView.
     */
    private static OperationShortVideo INSTANCE = null;

    /**
     * Non-null only between initView and onDestroy; the null checks below treat null as not
     * initialised.
     */
    protected TvShortVideoWrapper tvShortVideoWrapper;

    /**
     * Id from the latest showGoodsCard call; asynchronous activity responses are compared with it
     * so that results for an earlier video are dropped.
     */
    private String currentVideoId;
    /**
     * Set to the video whose card or activity view was last chosen for display.
     */
    private String currentShowVideoId;

    public static OperationShortVideo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OperationShortVideo();
        }
        return INSTANCE;
    }

    public TvShortVideoWrapper getTvShortVideoWrapper() {
        return tvShortVideoWrapper;
    }


    // 获取频道列表，获取合集视频列表
    public interface  getChannelsCallBack {
        void onSuccess(List<GetVideoContentResult.ChannelItem> channelList);

        void onError(String errorCode, String errorMsg);
    }

    public interface  getShortVideosCallBack{
        void onSuccess(List<VideoBean> result);

        void onError(String errorCode, String errorMsg);
    }

    /**
     * 获取合集视频列表
     * @param collectionId 合集id
     * @param page 页数
     * @param pageSize 每页视频数量
     */
    public void getShortVideos(String collectionId, int page, int pageSize, final getShortVideosCallBack callBack){

        final RequestGetShortVideos requestGetShortVideos = new RequestGetShortVideos(collectionId, page, pageSize);
        TvBuyLog.v(TAG, "requestGetShortVideos request = " + requestGetShortVideos.toString());

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse response) {
                String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "requestGetShortVideos response : " + jsonData);

                // The response body's "data" field is read as a raw string and parsed into a list
                // of VideoBean.
                JSONObject jsonObject = JSONObject.parseObject(jsonData);
                String jsonArray = jsonObject.getString("data");
                List<VideoBean> videoBeans = JSONArray.parseArray(jsonArray, VideoBean.class);

                // The response is parsed and logged even when no callback was given.
                if (callBack != null) {
                    callBack.onSuccess(videoBeans);
                }
            }

            @Override
            public void onError(int i, NetworkResponse response) {
                Log.e(TAG, "requestGetShortVideos error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
                if (callBack != null) {
                    callBack.onError(response.errorCode, response.errorMsg);
                }
            }
        }, requestGetShortVideos);
    }

    /**
     * 初始化布局
     */
    public void initView(Context context, ViewGroup rootLayout, GarvoTraUIStatusListener uiListener) {
        // The wrapper is taken before the config is built, because the config is handed to it
        // before the root view is attached.
        tvShortVideoWrapper = TvShortVideoWrapper.getInstance(context);
        ContentConfig contentConfig = new ContentConfig();
        contentConfig.setEnableAnimation(false);
        //显示横向view和竖向view的时候底部是否显示默认的二维码，默认都不显示，设置为true即使横向view和竖向view一起显示时候，将竖向view的title和footer去掉
        contentConfig.setHorizontalLayout(false);
        //是否显示竖向的view时候默认展示在右侧，默认在竖向view的layout的宽度是通过setScreenRadio函数指定的比例，默认显示在右边。设置为false默认显示在左边
        contentConfig.setVerticalGravityRight(true);
        //竖向view占整个屏幕的比例，
        contentConfig.setScreenRadio(0.33f);
        //设置是否是视频流的告诉
        contentConfig.setVideoSDK(true);
        //是否显示头部（展示二维码和短视频标签）
        contentConfig.setShowHeader(false);
        //焦点在当前视图范围内获取焦点时除左方向外都拦截不会向上送到主Activity
        contentConfig.focusSearchInsideExceptLeft(true);
        //焦点在当前视图范围内获取焦点时四边方向都拦截不会向外送到主Activity
        contentConfig.focusSearchInside(true);
        //设置背景
        contentConfig.setBackgroundVResource(R.drawable.tvshortvideo_garvotra_short_video_v_bg);
        //设置屏幕大小
        if (context != null) {
            Resources resource = context.getResources();
            DisplayMetrics dm = resource.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // Stays -1 when the context is not an Activity, so the display metrics width is used.
            int padRealWidth = -1;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                    padRealWidth = activity.getWindow().getDecorView().getWidth();
                }
            }
            // The larger of the two widths wins; for example, metrics width 1280 and decor width
            // 1920 give 1920. A decor view that has not been laid out reports 0, so the metrics
            // width is kept.
            if (padRealWidth > screenWidth) {
                screenWidth = padRealWidth;
            }
            int screenHeight = dm.heightPixels;
            contentConfig.setScreenSize(screenWidth, screenHeight);
        }

        tvShortVideoWrapper.setContentConfig(contentConfig);
        tvShortVideoWrapper.attachRootView(rootLayout);

        // Integer.MAX_VALUE is passed as the auto-dismiss duration, the largest value an int can
        // hold.
        tvShortVideoWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);

        tvShortVideoWrapper.registerUIStatusListener(uiListener);
    }

    public void showGoodsCard(String goodsCardData, String data, String videoId, String viewId, String session, boolean needTitle){
        // The short overload passes needButton as false.
        showGoodsCard(goodsCardData, data, videoId, viewId, session, needTitle, false);
    }

    /**
     * 显示浮层卡片
     * @param videoId 视频id
     */
    public void showGoodsCard(String goodsCardData, String data, final String videoId, String viewId, String session, boolean needTitle, boolean needButton) {
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return;
        }
        // Recorded before the request is sent, so a response that arrives for an older call fails
        // the video id checks in the callbacks.
        currentVideoId = videoId;
        // The current overlay is hidden immediately, while the activity request is still pending.
        tvShortVideoWrapper.disappear(false);

        getActivityForVideoId(goodsCardData, data, videoId, viewId, session, needTitle, needButton);
    }

    /**
     * 获取视频对应的活动，失败时直接展示商品卡片
     * @param videoId 视频id
     */
    private void getActivityForVideoId(final String goodsCardData, final String data, final String videoId, final String viewId, final String session, final boolean needTitle, final boolean needButton){
        RequestGetActivity requestGetActivity = new RequestGetActivity(videoId);
        TvBuyLog.v(TAG, "requestGetActivity request = " + requestGetActivity.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse response) {
                String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "requestGetActivity response : " + jsonData);

                // onDestroy may have cleared the wrapper while the request was in flight.
                if (tvShortVideoWrapper == null) {
                    return;
                }
                // showCard shows the plain goods card when the response has no drawKey, or after
                // the activity view is dismissed.
                showViewForVideoId(jsonData, goodsCardData, data, videoId, viewId, session, needTitle, needButton, new Runnable() {
                    @Override
                    public void run() {
                        // The wrapper is checked again because this Runnable may run much later,
                        // when an activity view is dismissed.
                        if (tvShortVideoWrapper != null) {
                            tvShortVideoWrapper.showShortVideoGoodsCard(goodsCardData, data, videoId, viewId, session, needTitle, needButton);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, NetworkResponse response) {
                Log.e(TAG, "requestGetActivity error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);

                // The card is shown only when no video is recorded or the recorded one is still
                // this request's video; for example, after requests for A and then B, an error for
                // A shows nothing.
                if (tvShortVideoWrapper != null && (currentVideoId == null || currentVideoId.equals(videoId))) {
                    currentShowVideoId = videoId;
                    tvShortVideoWrapper.showShortVideoGoodsCard(goodsCardData, data, videoId, viewId, session, needTitle, needButton);
                }
            }
        }, requestGetActivity);
    }


    void showViewForVideoId(String jsonData, final String goodsCardData,
                            final String cardData, final String videoId, String viewId,
                            String session, boolean needTitle, boolean needButton, final Runnable showCard){
        // The activity response is read from its top-level "type", "drawKey" and "videoId" fields.
        JSONObject activityObject = JSON.parseObject(jsonData);

        String type = activityObject.getString("type");
        String drawKey = activityObject.getString("drawKey");
        String activityVideoId = activityObject.getString("videoId");

        // Filters by the video id in the response rather than the videoId argument; when
        // currentVideoId is empty, any response is accepted.
        if (!TextUtils.isEmpty(currentVideoId) && !currentVideoId.equals(activityVideoId)) {
            return;
        }
        TvBuyLog.v(BENE_TAG, "showViewForVideoId   currentVideoId = " + currentVideoId);

        // Passed to the game or benefit view so that dismissing that view leads straight to the
        // goods card.
        GarvoTraUIListener listener = new GarvoTraUIListener() {
            @Override
            public void onDismiss(int currentMode, boolean isFullScreen) {
                if (showCard != null) {
                    showCard.run();
                }
            }

            @Override
            public void onShow(int currentMode) {

            }
        };
        currentShowVideoId = videoId;

        // With no drawKey, there is no activity to show, so the goods card appears immediately.
        if (TextUtils.isEmpty(drawKey)) {
            if (showCard != null) {
                showCard.run();
            }
            return;
        }

        // Hides the overlay again before the activity view opens.
        tvShortVideoWrapper.disappear(false);

        TvBuyLog.v(BENE_TAG, "showViewForVideoId   type = " + type);

        // A drawKey with a type other than these two leaves the overlay hidden, and the goods card
        // is not shown either.
        if ("FULIBAO".equals(type)) {
            tvShortVideoWrapper.showShortVideoForGarvoTraGame(drawKey, session, listener);
        } else if ("MARKETING".equals(type)) {
            tvShortVideoWrapper.showShortVideoForBenefit(drawKey, session, listener);
        }

    }


    public void setShortVideoGoodsCardOnlyShow(boolean needTitle){
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return;
        }
        tvShortVideoWrapper.setShortVideoGoodsCardOnlyShow(needTitle);
    }

    public void showGoodsDetailView(){
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return;
        }
        tvShortVideoWrapper.showGoodsDetailViewForGoodCard();
    }

    public View getGarvoTraSdkContentView(){
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return null;
        }
        return tvShortVideoWrapper.getRootView();
    }

    public void showGarvotraBenefit(String data, String viewId){
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return;
        }
        // The viewId is stored as "desktop_type" in the live analytics parameters before the view
        // opens.
        UTAnalyUtils.getLiveUtParams().put("desktop_type", viewId);
        tvShortVideoWrapper.disappear(false);
        // With a null listener, dismissing this view does not bring up a goods card.
        tvShortVideoWrapper.showShortVideoForBenefit( data,  viewId, null);

    }

    public void showGarvotraGame(String data, String viewId){
        if(tvShortVideoWrapper == null){
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
            return;
        }
        UTAnalyUtils.getLiveUtParams().put("desktop_type", viewId);
        tvShortVideoWrapper.disappear(false);
        tvShortVideoWrapper.showShortVideoForGarvoTraGame( data,  viewId, null);
    }

    /**
     * 资源释放
     */
    public void onDestroy() {
        // The wrapper is released and set to null, so later calls hit the not-initialised guards
        // until initView runs again.
        if(tvShortVideoWrapper != null) {
            tvShortVideoWrapper.onDestroy();
            tvShortVideoWrapper = null;
        }
    }
}
