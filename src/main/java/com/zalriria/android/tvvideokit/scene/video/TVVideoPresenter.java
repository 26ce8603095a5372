/*
 * Runs a paged feed of videos and live streams for a TV page. It keeps a cached list of items,
 * fetches pages of ten from a list API and gives the view positions and MediaData objects to play.
 * The cached list is shared with the data center and with the verify callbacks, and
 * currentDataPosition indexes into it. A separate short-video item can stand in for one position.
 * While an item plays, a TVVideoVerify loop reports nearby items and marks the invalid ones as
 * done. A PK-style fetch loop can splice a live item in right after the current one. Delayed work
 * runs on a main-looper handler, which onPageDestroy clears along with the verifier and the tagged
 * requests.
 */
package com.zalriria.android.tvvideokit.scene.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.checker.TVVideoVerify;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyReq;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyResult;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVLivePKStyle;
import com.zalriria.android.tvvideokit.model.TVPageTrackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.media.TVMediaData;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The view, persistVM, dataCenter, getRootView and getKitBuilder all come from
 * BaseDynamicViewModel. Most network callbacks here call getRootView().getContext() without a null
 * check.
 */
public class TVVideoPresenter extends BaseDynamicViewModel<TVVideoContract.View> {

    /**
     * Bound to the main looper, so the auto-advance runnable posted after a failed verify runs on
     * the UI thread, whatever thread built the presenter.
     */
    private Handler mHandler;
    private TVParameter parameter;
    private TVLivePKStyle livePkStyle;

    private TVVideoVerify videoVerify;
    private Runnable playNextRunnable;


    public TVVideoPresenter(TVVideoContract.View view ) {
        super(view);

        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);

        // Resets paging on every create. The first page is fetched only when the list is still
        // empty, so a caller that preloaded items through setFirstData skips the network request.
        this.pageNo = 1;
        this.isGetNewDataIng = false;
        if (this.cacheMediaBeanList.isEmpty()) {
            requestData();
        }

        // Passes the same list instance rather than a snapshot, so later adds, removes and clears
        // here are seen by the data center with no further call.
        dataCenter().setCacheMediaBeanList(this.cacheMediaBeanList);
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);

        if (this.cacheMediaBeanList != null) {
            this.cacheMediaBeanList.clear();
        }

        // The verifier is destroyed and nulled, so a later startLiveCheck builds a fresh one.
        if (this.videoVerify != null) {
            this.videoVerify.destroy();
            this.videoVerify = null;
        }
        if (this.mHandler != null) {
            // A null token removes every pending callback, including a queued switchVideo(-1), so
            // nothing switches videos after the page is gone.
            this.mHandler.removeCallbacksAndMessages(null);
        }

        // Cancels the list and PK-style requests, which are tagged with this presenter. The
        // page-tracker request sets no tag and is not covered.
        TVANet.cancel(this);
    }

    public void setParameter(TVParameter parameter) {
        this.parameter = parameter;
    }

    public TVParameter getParameter() {
        return this.parameter;
    }

    //<editor-fold desc="变量">
    private final int JUMP_DURATION = 3000;

    /**
     * The ordered feed. Positions given to getVideo, removeData, updateCrtData and the view all
     * index into it. It is final, so the reference handed to the data center never goes stale.
     */
    private final List<TVVideoItem> cacheMediaBeanList = new LinkedList<>();
    /**
     * The 1-based page of the most recent list request. It is raised before loading more and
     * lowered again when a later page returns no data.
     */
    private int pageNo = 1;
    private int currentDataPosition = 0;

    private boolean isPkMode = false;
    private boolean isLandscapeMode = false;

    /**
     * Every updatePeriod-th verify tick also sends the list of neighbouring items. The server
     * overrides this value and it is clamped to at least 1, so the modulo never divides by zero.
     */
    private int updatePeriod = 3;
    /**
     * -1 means no short-video override. Otherwise getVideo returns shortVideoItem for this
     * position instead of the list entry.
     */
    private int shortVideoPosition = -1;
    private TVVideoItem shortVideoItem;
    /**
     * Set when a list request starts and cleared in its callback. requestData, checkLoadMoreData
     * and checkOuterRequestRefresh all do nothing while it is set.
     */
    private boolean isGetNewDataIng;
    //</editor-fold>


    //<editor-fold desc="VideoData">
    public void setFirstData(List<TVVideoItem> cacheMediaBeanList) {
        // The supplied items count as page 1 already loaded. If onPageCreated runs later, it
        // resets pageNo to 1 but skips its own request, because the list is no longer empty.
        this.pageNo = 2;
        this.cacheMediaBeanList.clear();
        this.cacheMediaBeanList.addAll(cacheMediaBeanList);
    }

    public void updateCrtData(TVVideoItem tvVideoItem) {
        // Replaces in place only. A position at or past the end leaves the list unchanged rather
        // than appending.
        if (this.cacheMediaBeanList != null && this.cacheMediaBeanList.size() > this.currentDataPosition) {
            this.cacheMediaBeanList.set(this.currentDataPosition, tvVideoItem);
        }
    }

    public void setShortVideoData(int position, TVVideoItem shortVideoItem) {
        // If the short item has no images of its own, it inherits them from whatever getVideo
        // returns for the current position. That may be the list entry or an earlier short item
        // when the two positions coincide.
        TVVideoItem ninfiniteData = getVideo(this.currentDataPosition);
        if (ninfiniteData != null && shortVideoItem != null && shortVideoItem.getIninfiniteImages() == null) {
            shortVideoItem.setIninfiniteImages(ninfiniteData.getIninfiniteImages());
        }
        this.shortVideoPosition = position;

        this.shortVideoItem = shortVideoItem;
    }

    public boolean isSameShortVideo(int position, TVVideoItem shortVideoItem) {
        boolean isSameShortVideo = false;
        // A match needs a recorded position, the same position and a non-empty stored id equal to
        // the new item's id. The argument is dereferenced only after the earlier checks pass.
        if (this.shortVideoPosition != -1 && this.shortVideoPosition == position
                && this.shortVideoItem != null
                && !TextUtils.isEmpty(this.shortVideoItem.getId())
                && this.shortVideoItem.getId().equals(shortVideoItem.getId())) {
            isSameShortVideo = true;
        }
        return isSameShortVideo;
    }

    public void setCurrentDataPosition(int position) {
        this.currentDataPosition = position;
    }

    public void removeData(int position) {
        // Removing shifts later items down by one. currentDataPosition is not adjusted, so it then
        // points at the item that followed the removed one.
        if (position >= 0 && position < this.cacheMediaBeanList.size()) {
            this.cacheMediaBeanList.remove(position);
        }
    }

    public int getCacheDataSize() {
        return cacheMediaBeanList.size();
    }

    public int getCurrentDataPosition() {
        return currentDataPosition;
    }

    /**
     * Returns the live list itself, so callers that change it change the presenter's feed.
     */
    public List<TVVideoItem> getCacheMediaBeanList() {
        return cacheMediaBeanList;
    }

    public boolean isLastVideo() {
        // With 5 cached items this is true only at position 4. With an empty list it is true only
        // when the position is -1.
        return this.currentDataPosition == this.cacheMediaBeanList.size() - 1;
    }


    public boolean isGetNewDataIng() {
        return isGetNewDataIng;
    }


    public boolean isPkMode() {
        return isPkMode;
    }

    public boolean isLandscapeMode() {
        return isLandscapeMode;
    }

    public void setLandscapeMode(boolean landscapeMode) {
        isLandscapeMode = landscapeMode;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void tipGettingMoreVideo() {
        // Shows the toast only while a list request is still in flight.
        if (isGetNewDataIng) {
            tipToast("正在获取更多视频");
        }
    }

    public void tipToast(String message) {
        // The kit builder's toast hook is tried first. When it returns true the message has been
        // handled and no default toast is shown.
        if (getKitBuilder().toast(getRootView().getContext(), message)) {
            return;
        }
        TVToast.buildToast(getRootView()).title(message).build().show();
    }
    //</editor-fold>


    //<editor-fold desc="parameter">
    public void updateParams(TVVideoItem videoItem) {
        // Does nothing before setParameter has been called.
        if (this.parameter == null) {
            return;
        }
        this.parameter.setVideoId(videoItem.getId());
        this.parameter.setVideoType(videoItem.getVideoType());
        this.parameter.setVideoMode(videoItem.getMode());
        this.parameter.setVideoPlayUrl(videoItem.getPlayUrl());
        this.parameter.setVideoItem(videoItem);
        // The seller id falls back to the user id when the item carries no seller id.
        if (!TextUtils.isEmpty(videoItem.getSellerId())) {
            this.parameter.setSellerId(videoItem.getSellerId());
        } else {
            this.parameter.setSellerId(videoItem.getUserId());
        }
        this.parameter.setNeedQueryPic(videoItem.getNeedQueryPic());
    }

    public void setLinkPKInfo(LinkPKInfo linkPKInfo) {
        if (this.parameter == null) {
            return;
        }
        this.parameter.setLinkPKInfo(linkPKInfo);
    }

    public void setPkMode(boolean pkMode) {
        this.isPkMode = pkMode;

    }

    public TVLivePKStyle getLivePkStyle() {
        return livePkStyle;
    }
    //</editor-fold>

    //<editor-fold desc="请求数据">
    public TVVideoItem getVideo(int position) {
        TVVideoItem video = null;
        // The short-video override wins over the list entry at the same position, even when that
        // position is in range.
        if (position == shortVideoPosition && shortVideoItem != null ) {
            video = shortVideoItem;
        } else if (position >= 0 && position < this.cacheMediaBeanList.size()) {
            video = this.cacheMediaBeanList.get(position);
        }
        return video;
    }


    public String getCrtVideoReport() {
        TVVideoItem crtVideo = getVideo(this.currentDataPosition);
        if (crtVideo != null) {
            return crtVideo.getReport();
        }
        return null;
    }

    public void checkLoadMoreData() {
        if (isGetNewDataIng) {
            return;
        }
        // Loads more only once the current position reaches the last cached item. With 10 items,
        // position 9 triggers page 2 and position 8 does not. An empty list triggers at any
        // position from -1 up.
        if (this.currentDataPosition > this.cacheMediaBeanList.size() - 2) {
            this.pageNo++;
            requestData();
        }
    }

    /**
     * Builds the list request from the parameter's base params, optional custom API settings,
     * market seeding, outer context and paging. It then fills or extends the cache in the
     * callback.
     */
    void requestData() {
        //判断是否获取中
        if (isGetNewDataIng) {
            return;
        }
        // Set before anything else, so a second call made before the response arrives is dropped.
        isGetNewDataIng = true;
        Map<String, Serializable> requestParams = parameter.getRequestVideoParamsForList();
        String api = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        String version = "1.0";
        // A custom list API is used only when both its name and version are given. Its extra
        // params are then merged over the base ones.
        if (!TextUtils.isEmpty(parameter.getVideoListApi()) && !TextUtils.isEmpty(parameter.getVideoListVersion())) {
            api = parameter.getVideoListApi();
            version = parameter.getVideoListVersion();
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            if (parameter.getVideoListParams() != null) {
                requestParams.putAll(parameter.getVideoListParams());
            }
        }
        // On the first page, when this page is not itself the market but was opened from it, the
        // request is seeded with the current video id and type. Clearing the flag makes this
        // seeding happen only once.
        if (this.pageNo == 1 && !persistVM().isMarket() && parameter.isFromMarket()) {
            if (!TextUtils.isEmpty(parameter.getVideoId())) {
                requestParams.put("videoId", parameter.getVideoId());
            }
            if (!TextUtils.isEmpty(parameter.getVideoType())) {
                requestParams.put("videoType", parameter.getVideoType());
            }
            requestParams.put("homepageEnvPageNo", "gouwuping"); //首页的购物频
            parameter.setFromMarket(false);
        }

        Map<String, String> outerMap = parameter.getOuterRequestParams();
        // When outer context params exist, they are sent as JSON under "context" and the video and
        // seller keys are dropped, so the context decides what the list returns.
        if (outerMap != null && !outerMap.isEmpty()) {
            requestParams.put("context", JSON.toJSONString(outerMap));
            requestParams.remove("videoId");
            requestParams.remove("videoType");
            requestParams.remove("sellerId");
        }
        // Records which outer params this request used. checkOuterRequestRefresh compares against
        // this after the response.
        parameter.setLastOuterRequestParams(outerMap);

        requestParams.put("pageNo", this.pageNo);
        requestParams.put("pageSize", 10);

        long cacheTime = parameter.getVideoListCacheTime();
        // Only page 1 with a positive cache time reads through the cache, with that time as
        // validity. Every other page always goes to the network.
        boolean shouldCache = this.pageNo == 1 && cacheTime > 0;
        TVMarkerTracker tracker = TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext());
        // gwpLoad is true when there is no tracker or the page is not resumed.
        requestParams.put("gwpLoad", tracker == null || !tracker.isPageResume());
        Log.i("TIMER", "MarketView VideoContent Start ");
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .setParams(new ARequestParams(api, version, requestParams))
                        .setCacheStrategy(shouldCache ? CacheStrategy.only().setValidityTime(cacheTime) : CacheStrategy.none())
                        .needWua(false)
                        .setNetCallback(new ANetCallback<TVVideoData>() {
                            @Override
                            public void onResult(AResponse<TVVideoData> response) {
                                Log.i("TIMER", "MarketView VideoContent End");
                                // The event is posted before any null check, so listeners also see
                                // failed responses. Errors thrown while posting are caught, so
                                // list handling still runs.
                                TVVideoData data = response.getData();
                                try {
                                    OceanEventBus.get().post(new OceanEvent("onVideoListResponseData", getContextName(getRootView().getContext()), data));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With no data, page 1 outside the market shows a toast and asks
                                // the navigation to drop this page model. A later page rolls
                                // pageNo back, so the next load asks for the same page again, and
                                // shows the server's error message.
                                if (data == null) {
                                    if (pageNo == 1) {
                                        if (!TVAbility.isMarket(getRootView())) {
                                            showMainToast("频道不见了，即将为你播放下一个频道内容");
                                            OceanEventBus.get().post(new OceanEvent("onRemoveNavItemData", getContextName(getRootView().getContext()), parameter.getPageModelId()));
                                        }
                                    } else {
                                        pageNo--;
                                        if (!persistVM().getKitBuilder().toast(getRootView().getContext(), response.getErrorMsgDefault())) {
                                            TVToast.buildToast(getRootView()).title(response.getErrorMsgDefault()).build().show();
                                        }
                                    }
                                } else {
                                    if (pageNo == 1) {
                                        // A first page replaces the whole cache. An empty first
                                        // page outside the market removes the page model, clears
                                        // the in-flight flag itself and returns early, so
                                        // checkOuterRequestRefresh is skipped.
                                        cacheMediaBeanList.clear();
                                        if ((data.getList() == null || data.getList().isEmpty())
                                                && !TVAbility.isMarket(getRootView())) {
                                            showMainToast("频道不见了，即将为你播放下一个频道内容");
                                            OceanEventBus.get().post(new OceanEvent("onRemoveNavItemData", getContextName(getRootView().getContext()), parameter.getPageModelId()));
                                            isGetNewDataIng = false;
                                            return;
                                        }
                                    }
                                    if (data.getList() != null) {
                                        // Play URLs are rewritten before the items join the cache,
                                        // so every consumer of the list sees the rewritten form.
                                        fixPreENVVideo(data);
                                        cacheMediaBeanList.addAll(data.getList());
                                    }

                                    if (pageNo == 1) {
                                        // Tells the view the first page is ready and whether outer
                                        // context was part of the request.
                                        view.onVideoFirst(outerMap != null && !outerMap.isEmpty());
                                    }
                                }
                                // Cleared before checkOuterRequestRefresh, so that check can start
                                // a new page-1 request at once.
                                isGetNewDataIng = false;

                                checkOuterRequestRefresh();
                            }
                        } )
        );
    }

    private void fixPreENVVideo(TVVideoData data) {

        // Items that are null or have no play URL are left untouched.
        if (data == null || data.getList() == null) {
            return;
        }

        for (TVVideoItem video : data.getList()) {
            if (video == null) {
                continue;
            }
            String playUrl = video.getPlayUrl();
            if (playUrl != null) {
                video.setPlayUrl(fixPreENVVideoURL(playUrl));
            }
        }
    }

    public String fixPreENVVideoURL(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return playUrl;
        } else {
            // Removes one path segment from matching hosts. Null or empty input comes back
            // unchanged.
            return playUrl.replace("//tvdsp.dianshi.taobao.com/pre/", "//tvdsp.dianshi.taobao.com/");
        }
    }

    public void checkOuterRequestRefresh() {
        // isNeedRefreshMap is true when the last-used and current outer maps hold the same
        // entries. So this restarts from page 1 only when the outer params changed since the last
        // request, and only when no request is in flight.
        if (!isGetNewDataIng && !isNeedRefreshMap(this.parameter.getLastOuterRequestParams(), this.parameter.getOuterRequestParams())) {
            this.pageNo = 1;
            requestData();
        }
    }

    public void checkPageTracker(Context context, String report) {
        checkPageTracker(context, false, report);
    }

    /**
     * Asks the server which tracking page matches this video report. Only a complete answer, with
     * both page name and report present, enters that page. Otherwise the stored tracker item id is
     * set to empty. The finish event is posted either way.
     */
    public void checkPageTracker(Context context, boolean firstPage, String report) {

        if (this.parameter == null) {
            return;
        }

        Map<String, Serializable> requestParams = this.parameter.getRequestVideoParams();
        requestParams.put("report", report);
        if (firstPage) {
            // gwpLoad is added only when true, and the request's itemId key is removed.
            requestParams.put("gwpLoad", firstPage);
        }
        requestParams.remove("itemId");
        Map<String, String> outerMap = this.parameter.getOuterRequestParams();
        if (outerMap != null && !outerMap.isEmpty()) {
            requestParams.put("context", JSON.toJSONString(outerMap));
        }
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.gethomepagevideoreport", "1.0", requestParams))
                        .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                            @Override
                            public void onResult(AResponse<TVPageTrackInfo> response) {
                                TVPageTrackInfo trackInfo = response.getData();
                                if (trackInfo == null || TextUtils.isEmpty(trackInfo.getPageName())
                                        || TextUtils.isEmpty(trackInfo.getReport())) {
                                    TVMarkerTracker.setLastTrackerItemId(context, "");
                                } else {
                                    String trackerItemId = trackInfo.getItemId();
                                    TVMarkerTracker.setLastTrackerItemId(context, trackerItemId);
                                    TVMarkerTracker.enterPage(context, trackInfo.getPageName(), trackInfo.getReport());
                                }
                                OceanEventBus.get().post(new OceanEvent("onPageTrackerFinishMarket"));
                            }
                        })
        );
    }

    /**
     * Examples: {a=1} against {a=1} gives true. {a=1} against {a=2} gives false. null against {}
     * gives false. Two nulls give true. Values are looked up by the last map's keys after the
     * sizes match.
     */
    private boolean isNeedRefreshMap(Map<String, String> lastMap, Map<String, String> nextMap) {
        if (lastMap == null && nextMap == null) {
            return true;
        }
        if (lastMap == null || nextMap == null) {
            return false;
        }
        if (lastMap.size() != nextMap.size()) {
            return false;
        }
        for (Map.Entry<String, String> entry : lastMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String otherValue = nextMap.get(key);
            if (!value.equals(otherValue)) {
                return false;
            }
        }
        return true;
    }

    public void requestLivePkStyle() {
        if (this.parameter == null) {
            return;
        }
        // A snapshot of the video id when the request starts. The callback compares it with the
        // current id to drop stale answers.
        final String videoIdFinal = this.parameter.getVideoId();
        Map<String, Serializable> requestParams = this.parameter.getRequestVideoParams();
        if (parameter.getLinkPKInfo() != null) {
            requestParams.put("params", parameter.getLinkPKInfo().getData());
        }
        TVMarkerTracker tracker = TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext());
        requestParams.put("gwpLoad", tracker == null || !tracker.isPageResume());
        TVANet.getInstance().request(TVANet.getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle", "1.0", requestParams))
                .joinFetchLoop("mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle", new TVFetchCallback() {
                    @Override
                    public boolean onUpdate() {
                        requestLivePkStyle();
                        return false;
                    }
                })
                .setNetCallback(new ANetCallback<TVLivePKStyle>() {
                    @Override
                    public void onResult(AResponse<TVLivePKStyle> response) {
                        // If the snapshot id was non-empty and the video has since changed, the
                        // result is ignored, so an old PK style never renders over a new video.
                        if (!TextUtils.isEmpty(videoIdFinal) && !videoIdFinal.equals(parameter.getVideoId())) {
                            return;
                        }
                        livePkStyle = response.getData();
                        if (livePkStyle != null) {
                            view.renderPKUI(livePkStyle);
                        }
                    }
                })
        );
    }

    public void stopCheckPKStyle() {
        // Cancels the loop by the same API-name key used in joinFetchLoop.
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle");
    }

    public void jumpToHome(Context context) {
        // Acts only when the persisted view model is the market, and only when a current video
        // item is set.
        if (!persistVM().isMarket()) {
            return;
        }
        TVVideoItem videoItem = this.parameter.getVideoItem();
        if (videoItem == null) {
            return;
        }

        // The deep link carries the current parameter fields. landscape is 1 or 0 taken from the
        // item, not from isLandscapeMode.
        String url = "zalririaSDK://main?scene=" + this.parameter.getConfigId()
                + "&activityId=" + this.parameter.getActivityId()
                + "&videoId=" + this.parameter.getVideoId()
                + "&videoType=" + this.parameter.getVideoType()
                + "&isFromMarket=1&sellerId=" + this.parameter.getSellerId()
                + "&landscape=" + (videoItem.isLandScape() ? 1 : 0);
        try {
            String marketNavData = TVAbility.getPageModel();
            if (!TextUtils.isEmpty(marketNavData)) {
                // The nav data is URL-encoded as UTF-8. If encoding fails, the link is still
                // opened without it.
                url += "&marketNavData=" + URLEncoder.encode(marketNavData, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OceanRouter.get().build(url).navigation(context);
    }


    public void checkJumpToLive() {
        // Runs only when the PK style asks for a jump.
        if (this.livePkStyle == null || !this.livePkStyle.isJump()) {
            return;
        }

        TVVideoItem jumpVideoInfo = this.livePkStyle.getJumpVideoInfo();

        TVVideoItem crtVideoItem = getVideo(this.currentDataPosition);
        // Skips the jump when there is no current item or it already is the jump target, compared
        // by id ignoring case.
        if (crtVideoItem == null || jumpVideoInfo.getId().equalsIgnoreCase(crtVideoItem.getId())) {
            return;
        }

        // Puts the jump target right after the current item. An earlier temporary live item there
        // is replaced. A normal item with a different id is pushed back. A normal item with the
        // same id is kept as is. At the list end the target is appended. Example: current 3 with a
        // normal item at 4 inserts the target at 4 and moves the old one to 5.
        int nextIndex = this.currentDataPosition + 1;
        jumpVideoInfo.setTempLive(true);
        if (nextIndex < this.cacheMediaBeanList.size()) {
            TVVideoItem nextBean = this.cacheMediaBeanList.get(nextIndex);
            if (nextBean.isTempLive()) {
                this.cacheMediaBeanList.set(nextIndex, jumpVideoInfo);
            } else {
                if (!nextBean.getId().equalsIgnoreCase(jumpVideoInfo.getId())) {
                    this.cacheMediaBeanList.add(nextIndex, jumpVideoInfo);
                }
            }
        } else {
            this.cacheMediaBeanList.add(nextIndex, jumpVideoInfo);
        }

        view.switchVideo(nextIndex);
    }
    //</editor-fold>

    //<editor-fold desc="MediaData 创建">
    public boolean isLiveOutCutVideo(TVVideoItem videoItem) {
        // A non-empty cut-video type overrides the main type when deciding live or not.
        boolean isLive = TVLiveChecker.isLiveMedia(videoItem.getVideoType());

        if (!TextUtils.isEmpty(videoItem.getCutVideoType())) {
            isLive = TVLiveChecker.isLiveMedia(videoItem.getCutVideoType());
        }
        return isLive;
    }

    public MediaData buildMedia(TVVideoItem bean, int position, boolean isShowCover) {
        boolean isLive = isLiveOutCutVideo(bean);
        // Neighbour covers come straight from the cached list at position ±1. The short-video
        // override is not consulted for them.
        String prev3D = getFake3DCover(position - 1, isShowCover);
        String crt3D = getFake3DCover(position, isShowCover);
        String next3D = getFake3DCover(position + 1, isShowCover);
        String videoUrl = bean.getPlayUrl();
        MediaData media;
        if (isLive) {
            media = TVMediaData.buildLive(videoUrl, prev3D, crt3D, next3D);
        } else {
            media = TVMediaData.buildVideo(videoUrl, prev3D, crt3D, next3D);
        }

        //通知 3D 视频展示
        if (!TextUtils.isEmpty(crt3D) && !isShowCover && bean.getVideoExtra() != null) {
            OceanEventBus.get().post(new OceanEvent("onShow3DVideoMarket", bean.getVideoExtra().getAutostereoscopy()));
        }

        // Only live media gets the full-HD path.
        if (isLive) {
            media.setMediaPathHD(bean.getPlayUrlFullHD());
        }

        media.setVideoWidth(bean.getWidth());
        media.setVideoHeight(bean.getHeight());
        media.setLandScape(bean.isLandScape());
        // The extra bundle carries ids that the player side can read back.
        Bundle extraData = new Bundle();
        extraData.putString("videoId", bean.getId());
        extraData.putString("videoType", bean.getVideoType());
        extraData.putString("itemId", bean.getItemId());
        extraData.putString("shopId", bean.getShopId());
        media.setExtraData(extraData);

        return media;
    }

    private String getFake3DCover(int position, boolean isShowCover) {
        String fakeStereoscopy = null;
        if (this.cacheMediaBeanList == null) {
            return fakeStereoscopy;
        }
        // Out-of-range positions give null. A cover is returned when the item is in
        // autostereoscopy mode with a non-empty stereoscopy value, or whenever isShowCover is set.
        if (position >= 0 && position < this.cacheMediaBeanList.size()) {
            TVVideoItem bean = this.cacheMediaBeanList.get(position);
            boolean isFake3DVideo = "adc_autostereoscopy".equals(bean.getMode()) && bean.getVideoExtra() != null && !TextUtils.isEmpty(bean.getVideoExtra().getAutostereoscopy());
            if (isFake3DVideo || isShowCover) {
                fakeStereoscopy = bean.getCoverImg();
            }
        }
        return fakeStereoscopy;
    }
    //</editor-fold>

    //<editor-fold desc="VideoChecker">
    /**
     * 开启校验
     */
    public void startLiveCheck(final TVVideoItem videoItem) {

        // The previous check is stopped before the null test, so passing null simply stops
        // checking.
        if (this.videoVerify != null) {
            this.videoVerify.stopCheck();
        }

        if (videoItem == null) {
            return;
        }

        this.videoVerify = new TVVideoVerify(new TVVideoVerify.OnVerifyCallback() {

            @Override
            public TVVideoVerifyReq startVerify(int curTimeout) {
                // With updatePeriod 3, ticks 0, 3 and 6 attach the neighbour list and ticks 1, 2
                // and 4 send only the live fields.
                boolean everyUpdatePeriod = curTimeout % updatePeriod == 0;

                TVVideoVerifyReq req = new TVVideoVerifyReq();
                // Live id and type are filled only for items judged live, including those with a
                // live cut type.
                if (isLiveOutCutVideo(videoItem)) {
                    req.setLiveId(videoItem.getId());
                    req.setLiveType(videoItem.getVideoType());
                }
                if (everyUpdatePeriod) {
                    List<TVVideoVerifyResult.InvalidVideo> invalidVideoList = new ArrayList<>();
                    int prevCount = 0;
                    // Walks backwards from the item before the current one, collecting up to three
                    // items not yet marked done. Done items and nulls are skipped without
                    // counting.
                    for (int i = currentDataPosition - 1; i >= 0 && prevCount < 3; i--) {
                        TVVideoItem videoItem = getVideo(i);
                        if (videoItem == null || videoItem.isHasDone()) {
                            continue;
                        }
                        TVVideoVerifyResult.InvalidVideo invalidVideo = new TVVideoVerifyResult.InvalidVideo();
                        invalidVideo.setVideoId(videoItem.getId());
                        invalidVideo.setVideoType(videoItem.getVideoType());
                        invalidVideo.setVideoMode(videoItem.getMode());
                        invalidVideoList.add(invalidVideo);
                        prevCount++;
                    }

                    int futureCount = 0;
                    // Walks forward from the current item itself, collecting up to three more, so
                    // one request lists at most six items.
                    for (int i = currentDataPosition; i < cacheMediaBeanList.size() && futureCount < 3; i++) {
                        TVVideoItem videoItem = getVideo(i);

                        if (videoItem == null || videoItem.isHasDone()) {
                            continue;
                        }
                        TVVideoVerifyResult.InvalidVideo invalidVideo = new TVVideoVerifyResult.InvalidVideo();
                        invalidVideo.setVideoId(videoItem.getId());
                        invalidVideo.setVideoType(videoItem.getVideoType());
                        invalidVideo.setVideoMode(videoItem.getMode());
                        invalidVideoList.add(invalidVideo);
                        futureCount++;
                    }
                    req.setVideoIdList(invalidVideoList);
                }
                return req;
            }

            @Override
            public boolean onResult(TVVideoVerifyResult result) {
                if (result == null) {
                    return false;
                }

                TVVideoItem crtVideo = getVideo(currentDataPosition);
                if (crtVideo == null) {
                    return false;
                }
                // The period from the server replaces the local one and is clamped to at least 1.
                updatePeriod = result.getUpdatePeriod();
                updatePeriod = Math.max(updatePeriod, 1);

                List<TVVideoVerifyResult.InvalidVideo> invalidVideoIdList = result.getInvalidVideos();

                String invalideMsg = "";
                // Items are matched on id plus "_" plus type. Each invalid entry marks only the
                // first cached match as done.
                String crtVideoId = crtVideo.getId() + "_" + crtVideo.getVideoType();
                if (invalidVideoIdList != null && !invalidVideoIdList.isEmpty()) {
                    for (TVVideoVerifyResult.InvalidVideo invalidVideo : invalidVideoIdList) {
                        String invalidId = invalidVideo.getVideoId() + "_" + invalidVideo.getVideoType();
                        for (int i = 0; i < cacheMediaBeanList.size(); i++) {
                            TVVideoItem videoItem = cacheMediaBeanList.get(i);
                            if (videoItem == null) {
                                continue;
                            }
                            String itemId = videoItem.getId() + "_" + videoItem.getVideoType();
                            if (invalidId.equals(itemId)) {
                                videoItem.setHasDone(true);
                                TVLog.i("VIDEO_VERIFY", " hasDone:" + itemId);
                                if (crtVideoId.equals(itemId)) {
                                    invalideMsg = "播放失败\n即将播放下一个节目";
                                }
                                break;
                            }
                        }
                    }
                }

                String liveId = result.getCheckLiveId();
                // Live details are read only when the checked live id equals the current item's
                // id. Status "0" posts a play-count update. Any other non-empty status marks the
                // current item done and uses its status message.
                if (crtVideo.getId().equals(liveId)) {
                    TVVideoVerifyResult.LiveInvalidDetail liveDetailDTO = result.getLiveDetailDTO();
                    if (liveDetailDTO != null) {
                        String status = liveDetailDTO.getStatus();

                        if (!TextUtils.isEmpty(status)) {
                            TVLog.i("VIDEO_VERIFY", status + " joinTip:" + liveDetailDTO.getJoinCountTip());
                            if ("0".equals(status)) {
                                OceanEventBus.get().post(new OceanEvent("onPlayTimesUpdateMarket", liveDetailDTO.getJoinCountTip()));
                            } else {
                                crtVideo.setHasDone(true);
                                invalideMsg = liveDetailDTO.getStatusMsg();
                            }
                        }
                    }
                }

                // On failure the loop stops, the player shows the message, any earlier
                // auto-advance is cancelled, and switchVideo(-1) is queued for 2000 ms later. This
                // path returns false, as does a missing result or current item. Every other case
                // returns true.
                if (!TextUtils.isEmpty(invalideMsg)) {
                    videoVerify.stopCheck();

                    view.stopPlayCurrent(invalideMsg);
                    clearPlayNextAuto();
                    if (mHandler != null) {
                        playNextRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.switchVideo(-1);
                                }
                            }
                        };
                        mHandler.postDelayed(playNextRunnable, 2000);
                    }
                    return false;
                }
                return true;
            }
        });
        // Logging is turned on before the loop starts.
        this.videoVerify.setOpenLog(true);
        this.videoVerify.startCheck();
    }

    public void clearPlayNextAuto() {
        // Dropping the reference even when no handler exists keeps a later call from removing a
        // runnable that is gone.
        if (this.playNextRunnable != null && this.mHandler != null) {
            this.mHandler.removeCallbacks(this.playNextRunnable);
        }
        this.playNextRunnable = null;
    }

    public void stopLiveCheck() {
        // The reference is cleared, so the next startLiveCheck has no old verifier to stop.
        if (this.videoVerify != null) {
            this.videoVerify.stopCheck();
        }
        this.videoVerify = null;
    }
    //</editor-fold>

    public void showMainToast(String toast) {
        // The kit's toast hook is tried first. Otherwise a shadow toast built by the kit is shown
        // for JUMP_DURATION milliseconds.
        if (persistVM().getKitBuilder().toast(getRootView().getContext(), toast)) {
            return;
        }

        TVShadowToastView toastView = persistVM().getKitBuilder().buildShadowToastView(getRootView().getContext());
        toastView.setData(new TVShadowToastView.Data().setMainTip(toast));
        TVToast.buildCustom(getRootView(), toastView).duration(JUMP_DURATION).build().show();
    }
}
