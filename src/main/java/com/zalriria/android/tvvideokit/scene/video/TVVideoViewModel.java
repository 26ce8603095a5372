/*
 * Drives a paged, full-screen video feed: it fetches pages of video items into one in-memory list,
 * tracks which position is playing, and reports to the contract view through calls such as
 * onVideoFirst, loadMoreVideo, switchVideo and renderComments. List loading goes through
 * requestData, which allows one request at a time and tags each request with a per-lifetime id, so
 * responses that arrive after the page is recreated or destroyed are dropped. The shared
 * TVParameter holds the current-video state that every request here reads, and updateParams copies
 * a newly chosen item into it. Bullet-comment polling, PK-style polling and a periodic verifier
 * run alongside; the verifier marks dead items and can stop playback and schedule a switch on the
 * main-thread handler. Page lifecycle hooks pause, resume and tear down these loops.
 */
package com.zalriria.android.tvvideokit.scene.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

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
import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.checker.TVVideoVerify;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyReq;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyResult;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVLiveBulletCommentList;
import com.zalriria.android.tvvideokit.model.TVLivePKStyle;
import com.zalriria.android.tvvideokit.model.TVPageTrackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.VideoBanner;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.media.TVMediaData;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.view.bean.BulletCommentBean;
import com.zalriria.android.tvviews.view.bean.BulletTypeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TVVideoViewModel extends BaseDynamicViewModel<TVVideoContract.View> {

    /**
     * Bound to the main looper in the constructor, so every runnable posted here runs on the UI
     * thread: throttled barrage polls, the auto-next switch and the newMaxId store. onPageDestroy
     * clears all of them at once.
     */
    private Handler mHandler;
    private final int JUMP_DURATION = 3000;
    private TVParameter parameter;
    private String modeLifeId;
    /**
     * The feed itself, indexed by currentDataPosition. The field is final and only changed in
     * place, so the same list reference is handed to dataCenter() each time. Being a LinkedList,
     * get(i) walks the list, which the nested verifier loops do repeatedly.
     */
    private final List<TVVideoItem> cacheMediaBeanList = new LinkedList<>();
    /**
     * 1-based page counter for requestData: 1 means the first screen, checkLoadMoreData raises it
     * before a request, and a failed later page lowers it back.
     */
    private int pageNo = 1;
    /**
     * Index of the playing item, set by the view; load-more, the verifier window, jump-to-live and
     * several getters read it.
     */
    private int currentDataPosition = 0;
    /**
     * True from the start of requestData until its callback finishes; it blocks concurrent list
     * requests and makes checkOuterRequestRefresh return false.
     */
    private boolean isGetNewDataIng;
    private TVVideoVerify videoVerify;
    private Runnable playNextRunnable;
    /**
     * Highest bullet-comment id seen for the current live, sent as newMaxId on polls; updateParams
     * resets it to "-1", which requestBulletComments leaves out of the request.
     */
    private String barrageNewMaxId;
    /**
     * Wall-clock time of the last throttled poll; together with pendingBarrageUpdate and
     * barrageUpdateRunnable it keeps bullet requests at least five seconds apart.
     */
    private long lastBarrageUpdateTime = 0;
    private boolean pendingBarrageUpdate = false;
    private Runnable barrageUpdateRunnable;
    private boolean isPkMode = false;
    private boolean isLandscapeMode = false;
    private TVLivePKStyle livePkStyle;
    /**
     * Verifier cadence in seconds: startVerify sends the nearby-item list only when playTimeSecond
     * is a multiple of this value. Server results overwrite it, clamped to at least 1.
     */
    private int updatePeriod = 3;
    /**
     * -1 means no short-video overlay; otherwise getVideo returns shortVideoItem for this position
     * instead of the list entry.
     */
    private int shortVideoPosition = -1;
    private TVVideoItem shortVideoItem;
    /**
     * Creating the Handler here, on the main looper, lets the background comment conversion hand
     * values back to the UI thread.
     */
    public TVVideoViewModel(TVVideoContract.View view) {
        super(view);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A fresh lifeId per page creation makes list responses started under a previous lifetime fail
     * the lifeId check in requestData's callback. The flag reset matters because a dropped stale
     * response never clears it. Only an empty feed triggers a request, so items preloaded through
     * setFirstData or addCacheVideoItemToFirst are kept.
     */
    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        parameter = dataCenter().getParameter();
        modeLifeId = UUID.randomUUID().toString();
        pageNo = 1;
        isGetNewDataIng = false;
        if(cacheMediaBeanList.isEmpty()) {
            requestData(modeLifeId);
        }
        // Runs whether or not a request was made, so the data center receives the feed list in
        // both cases.
        dataCenter().setCacheMediaBeanList(cacheMediaBeanList);
    }

    /**
     * Resumes the bullet-comment fetch loop that onPageHide paused; the name must match the one
     * requestBulletComments joins.
     */
    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.queryLiveChat");
    }

    /**
     * Pauses bullet polling while hidden; the PK-style loop is not touched here.
     */
    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
        TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.queryLiveChat");
    }

    /**
     * Tear-down order: empty the feed, destroy the verifier, drop every pending handler runnable,
     * then blank modeLifeId. The empty id both makes in-flight list responses fail the lifeId
     * check and makes any later requestData return immediately.
     */
    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        if (TVUtils.isNotEmpty(cacheMediaBeanList)) {
            cacheMediaBeanList.clear();
        }
        if (videoVerify != null) {
            videoVerify.destroy();
            videoVerify = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        modeLifeId = "";
    }

    public TVParameter getParameter() {
        return parameter;
    }

    /**
     * Seeds the feed from an outside list and sets pageNo to 2, so requestData's first-page
     * branches are skipped and the next checkLoadMoreData asks for page 3. If onPageCreated runs
     * afterwards it resets pageNo to 1 and, with the feed non-empty, makes no request.
     */
    public void setFirstData(List<TVVideoItem> list) {
        pageNo = 2;
        cacheMediaBeanList.clear();
        cacheMediaBeanList.addAll(list);
    }

    /**
     * Replaces the entry at the current position in place; an out-of-range position is ignored
     * rather than appended.
     */
    public void updateCrtData(TVVideoItem videoItem) {
        if (cacheMediaBeanList != null && cacheMediaBeanList.size() > currentDataPosition) {
            cacheMediaBeanList.set(currentDataPosition, videoItem);
        }
    }

    /**
     * Installs an overlay item that getVideo returns at position. If the new item has no
     * infinite-image list it inherits the one from the item currently playing, looked up at
     * currentDataPosition rather than at position; getVideo there may itself return an earlier
     * overlay.
     */
    public void setShortVideoData(int position, TVVideoItem videoItem) {
        TVVideoItem oldItem = getVideo(currentDataPosition);
        if (oldItem != null) {
            if (videoItem != null
                    && videoItem.getIninfiniteImages() == null) {
                videoItem.setIninfiniteImages(oldItem.getIninfiniteImages());
            }
        }
        shortVideoPosition = position;
        shortVideoItem = videoItem;
    }

    public void resetShortVideoData() {
        shortVideoPosition = -1;
        shortVideoItem = null;
    }

    /**
     * True only while an overlay exists at exactly this position with a non-empty id equal to
     * videoItem's id; buildMedia uses it to take the center cover from the overlay item.
     */
    public boolean isSameShortVideo(int position, TVVideoItem videoItem) {
        if (shortVideoPosition != -1 && shortVideoPosition == position) {
            if (shortVideoItem != null && !TextUtils.isEmpty(shortVideoItem.getId())) {
                if (shortVideoItem.getId().equals(videoItem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCurrentDataPosition(int currentDataPosition) {
        this.currentDataPosition = currentDataPosition;
    }

    /**
     * Bounds-checked removal; currentDataPosition is not changed here, so items after position
     * shift down one index under it.
     */
    public void removeData(int position) {
        if (position < 0 || position >= cacheMediaBeanList.size()) {
            return;
        }
        cacheMediaBeanList.remove(position);
    }

    public int getCacheDataSize() {
        return cacheMediaBeanList.size();
    }

    public int getCurrentDataPosition() {
        return currentDataPosition;
    }

    /**
     * Returns the field itself, so changes made by callers go straight into the feed.
     */
    public List<TVVideoItem> getCacheMediaBeanList() {
        return cacheMediaBeanList;
    }

    /**
     * Example: with 5 items, true only at position 4. An empty feed gives size-1 = -1, true only
     * if the position is -1.
     */
    public boolean isLastVideo() {
        return currentDataPosition == cacheMediaBeanList.size()-1;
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
        this.isLandscapeMode = landscapeMode;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * While a list request is running this only shows a toast; otherwise it hands off to
     * checkLoadMoreData, which may still decide not to load.
     */
    public void tipGettingMoreVideo(ViewGroup parent) {
        if (isGetNewDataIng) {
            tipToast(parent, "正在获取更多视频");
        } else {
            checkLoadMoreData();
        }
    }

    /**
     * The kit builder's toast hook gets the first chance; when it returns false the default
     * TVToast is built on parent.
     */
    public void tipToast(ViewGroup parent, String message) {
        if (!getKitBuilder().toast(getRootView().getContext(), message)) {
            TVToast.buildToast(parent).title(message).build()
                    .show();
        }
    }

    /**
     * Copies the chosen item into the shared parameter so later requests (PK style, tracking, jump
     * links, bullet polling's videoId check) target it. A style id is kept only in market mode,
     * sellerId falls back to userId when empty, and the bullet cursor is reset so the first poll
     * for the new item sends no newMaxId. A null parameter makes this a no-op.
     */
    public void updateParams(TVVideoItem videoItem) {
        if (parameter == null) {
            return;
        }
        parameter.setVideoId(videoItem.getId());
        parameter.setVideoType(videoItem.getVideoType());
        parameter.setSourceVideoType(videoItem.getSourceVideoType());
        parameter.setVideoMode(videoItem.getMode());
        parameter.setVideoPlayUrl(videoItem.getPlayUrl());
        parameter.setVideoItem(videoItem);
        if (TVUtils.isNotEmpty(videoItem.getVideoStyleId())
                && persistVM().isMarket()) {
            parameter.setVideoStyleId(videoItem.getVideoStyleId());
        } else {
            parameter.setVideoStyleId(null);
        }
        if (!TextUtils.isEmpty(videoItem.getSellerId())) {
            parameter.setSellerId(videoItem.getSellerId());
        } else {
            parameter.setSellerId(videoItem.getUserId());
        }
        parameter.setNeedQueryPic(videoItem.getNeedQueryPic());
        barrageNewMaxId = "-1";
    }

    /**
     * Prepends; entries already in the list move up one index while currentDataPosition is left as
     * it is.
     */
    public void addCacheVideoItemToFirst(TVVideoItem videoItem) {
        if (videoItem == null) {
            return;
        }
        cacheMediaBeanList.add(0, videoItem);
    }

    public void setLinkPKInfo(LinkPKInfo linkPKInfo) {
        if (parameter == null) {
            return;
        }
        parameter.setLinkPKInfo(linkPKInfo);
    }

    public void setPkMode(boolean isPkMode) {
        this.isPkMode = isPkMode;
    }

    public TVLivePKStyle getLivePkStyle() {
        return livePkStyle;
    }

    public boolean hasVideo() {
        return TVUtils.isNotEmpty(cacheMediaBeanList);
    }

    /**
     * The overlay wins over the list at its position, even a position outside the list; otherwise
     * an out-of-range position gives null.
     */
    public TVVideoItem getVideo(int position) {
        if (position == shortVideoPosition
                && shortVideoItem != null) {
            return shortVideoItem;
        }
        if (position >= 0 && position < cacheMediaBeanList.size()) {
            return cacheMediaBeanList.get(position);
        }
        return null;
    }

    public String getCrtVideoReport() {
        TVVideoItem videoItem = getVideo(currentDataPosition);
        if (videoItem != null) {
            return videoItem.getReport();
        }
        return null;
    }

    /**
     * Loads the next page only when idle and the current position is within the last two items:
     * with 10 cached items, positions 8 and 9 pass (8 > 7) and position 7 does not. pageNo is
     * raised before the request, and a null response lowers it again.
     */
    public void checkLoadMoreData() {
        if (isGetNewDataIng ||
                currentDataPosition <= (cacheMediaBeanList.size()-3)) {
            return;
        }
        pageNo += 1;
        requestData(modeLifeId);
    }

    /**
     * Fetches one page of the feed. The lifeId passed in is compared with modeLifeId when the
     * response arrives, so a page recreated or destroyed in between ignores it. Returns without
     * requesting when the id is empty, the parameter is missing or another request is still
     * running.
     */
    @SuppressWarnings("unchecked")
    void requestData(final String lifeId) {
        if (TextUtils.isEmpty(lifeId) || parameter == null) {
            return;
        }

        if (isGetNewDataIng) return;

        isGetNewDataIng = true;

        // Default endpoint; a custom list API replaces it only when both API name and version are
        // set, and its extra params are merged over the default params.
        String api = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        String version = "1.0";
        Map<String, Serializable> map = parameter.getRequestVideoParamsForList();
        if (!TextUtils.isEmpty(parameter.getVideoListApi())
                && !TextUtils.isEmpty(parameter.getVideoListVersion())) {
            api = parameter.getVideoListApi();
            version = parameter.getVideoListVersion();
            if (map == null) {
                map = new HashMap<>();
            }
            if (parameter.getVideoListParams() != null) {
                map.putAll(parameter.getVideoListParams());
            }
        }
        // A first page requested with fromMarket set while this page is not in market mode carries
        // the video id, type and a homepageEnvPageNo value once; clearing fromMarket keeps later
        // first-page requests from repeating them.
        if (pageNo == 1) {
            if (!persistVM().isMarket() && parameter.isFromMarket()) {
                if (!TextUtils.isEmpty(parameter.getVideoId())) {
                    map.put("videoId", parameter.getVideoId());
                }
                if (!TextUtils.isEmpty(parameter.getVideoType())) {
                    map.put("videoType", parameter.getVideoType());
                }
                map.put("homepageEnvPageNo", "gouwuping");
                parameter.setFromMarket(false);
            }
        }
        final Map<String, String> outerRequestParams = parameter.getOuterRequestParams();
        if (outerRequestParams != null && !outerRequestParams.isEmpty()) {
            map.put("context", JSON.toJSONString(outerRequestParams));
            // 使用外部请求业务就需要删除视频参数
            map.remove("videoId");
            map.remove("videoType");
            map.remove("sellerId");
        }
        // Records which outer params this request used, so checkOuterRequestRefresh can later tell
        // whether they changed since.
        parameter.setLastOuterRequestParams(outerRequestParams);
        map.put("pageNo", pageNo);
        // Only the first page may read the disk cache, and only with a positive cache time.
        long cacheTime = parameter.getVideoListCacheTime();
        boolean usingCache = pageNo == 1 && cacheTime > 0;
        final boolean firstLestData;
        // Three cases. First page, no cache, empty feed: ask for a single item and mark
        // firstLestData. Cached first page: 10 items. Otherwise 10 items, with firstLestData true
        // whenever outer params exist, which makes a first-page response replace the feed instead
        // of extending it.
        if (!usingCache && pageNo == 1 && cacheMediaBeanList.isEmpty()) {
            map.put("pageSize", 1);
            firstLestData = true;
        } else if (usingCache) {
            // 首屏用磁盘缓存加速
            map.put("pageSize", 10);
            firstLestData = false;
        } else {
            map.put("pageSize", 10);
            firstLestData = outerRequestParams != null;
        }
        if (TVUtils.isNotEmpty(parameter.getVideoStyleId())) {
            map.put("videoStyleId", parameter.getVideoStyleId());
        }
        // gwpLoad is true when TVMarkerTracker reports the page as not resumed; a missing root
        // view passes a null context to that check.
        map.put("gwpLoad", !TVMarkerTracker.isPageResume(getRootView() == null ? null : getRootView().getContext()));

        TVLog.i("TIMER", "MarketView VideoContent Start " + firstLestData);
        // Captured so the missing-channel handling below runs only if the same nav item, or none,
        // is still selected when the response comes back.
        final String requestNavItemId = parameter.getPageModelId();
        // Tagged with this view model; the cache strategy is cache-only with the configured
        // validity for a cached first page, and no caching otherwise.
        TVANet.getInstance().request(TVANet.getRequest().setTag(TVVideoViewModel.this)
                .setParams(new ARequestParams(api, version, map))
                .setCacheStrategy(usingCache ? CacheStrategy.only().setValidityTime(cacheTime) : CacheStrategy.none())
                .needWua(false)
                .setNetCallback(new ANetCallback<TVVideoData>() {
                    @Override
                    public void onResult(AResponse<TVVideoData> response) {
                        TVLog.i("TIMER", "MarketView VideoContent End");
                        // Stale lifetime: returns without clearing isGetNewDataIng, which
                        // onPageCreated resets for the new lifetime.
                        if (!TVUtils.equals(lifeId, modeLifeId)) {
                            return;
                        }
                        TVVideoData videoData = response.getData();
                        try {
                            // Every response, including a null body, is broadcast before any
                            // handling; an exception while posting, such as from a missing root
                            // view, is only printed.
                            OceanEventBus.get().post(new OceanEvent(
                                    "onVideoListResponseData", getContextName(getRootView().getContext()), videoData));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean reqFirst = false;
                        // Null body on page 1: market pages post a first-data-failed event for two
                        // specific channels, other pages toast and ask for the current nav item to
                        // be removed. Null body on a later page: pageNo goes back one so the next
                        // load-more retries the same page, and the error message is toasted.
                        if (videoData == null) {
                            if (pageNo == 1) {
                                if (TVAbility.isMarket(getRootView())) {
                                    try {
                                        if (dataCenter().matchChannel("kkgwp") || dataCenter().matchChannel("kkgwpaios")) {
                                            OceanEventBus.get().post(new OceanEvent("onFirstVideoDataFailed", getContextName(getRootView().getContext()), true));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (TVUtils.isEmpty(requestNavItemId)
                                            || requestNavItemId.equals(parameter.getPageModelId())) {
                                        showMainToast("频道不见了，即将为你播放下一个频道内容");
                                        OceanEventBus.get().post(new OceanEvent("onRemoveNavItemData", getContextName(getRootView().getContext()), requestNavItemId));
                                    }
                                }
                                if (firstLestData) {
                                    reqFirst = true;
                                }
                            } else {
                                pageNo--;
                                if (!persistVM().getKitBuilder().toast(getRootView().getContext(), response.getErrorMsgDefault())) {
                                    TVToast.buildToast(getRootView()).title(response.getErrorMsgDefault()).build()
                                            .show();
                                }
                            }
                        } else {
                            // Clearing it after a success means the style id goes out with one
                            // successful request only.
                            parameter.setVideoStyleId(null);
                            if (pageNo == 1) {
                                // The single-item first request replaces whatever was cached
                                // instead of appending to it.
                                if (firstLestData) {
                                    cacheMediaBeanList.clear();
                                }
                                // An empty first page outside market mode is handled like a
                                // removed channel; the flag is cleared here because this branch
                                // returns before the shared reset below.
                                if ((videoData.getList() == null || videoData.getList().isEmpty())
                                        && !TVAbility.isMarket(getRootView())
                                        && (TVUtils.isEmpty(requestNavItemId)
                                        || requestNavItemId.equals(parameter.getPageModelId()))) {
                                    showMainToast("频道不见了，即将为你播放下一个频道内容");
                                    OceanEventBus.get().post(new OceanEvent("onRemoveNavItemData", getContextName(getRootView().getContext()), requestNavItemId));
                                    isGetNewDataIng = false;
                                    return;
                                }
                                if (firstLestData) {
                                    reqFirst = true;
                                }
                            }
                            if (videoData.getList() != null) {
                                // URLs are rewritten before the items enter the feed.
                                fixPreENVVideo(videoData);
                                // This is the follow-up to the one-item request: the feed already
                                // holds that item, so the first entry of the 10-item page is
                                // dropped rather than added twice.
                                if (!firstLestData && (pageNo == 1 && cacheMediaBeanList.size() == 1)) {
                                    // 缓存中已有一条时，跳过返回列表的第一条
                                    cacheMediaBeanList.addAll(videoData.getList()
                                            .subList(1, videoData.getList().size()));
                                } else {
                                    cacheMediaBeanList.addAll(videoData.getList());
                                }
                                dataCenter().setCacheMediaBeanList(cacheMediaBeanList);
                            }
                            // Page 1 tells the view whether outer params were in force; later
                            // pages call loadMoreVideo.
                            if (pageNo == 1) {
                                view.onVideoFirst(
                                        outerRequestParams != null && !outerRequestParams.isEmpty());
                            } else {
                                view.loadMoreVideo();
                            }
                        }
                        // Cleared before checkOuterRequestRefresh, which does nothing while a
                        // request is in flight.
                        isGetNewDataIng = false;
                        // Changed outer params take priority and restart page 1; otherwise a
                        // first-screen result holding exactly one item triggers the 10-item
                        // follow-up with pageNo still 1. Trace: empty feed, pageSize 1, one item,
                        // reqFirst set, second request with pageSize 10, its first entry skipped.
                        if (!checkOuterRequestRefresh()) {
                            if (reqFirst && cacheMediaBeanList.size() == 1) {
                                requestData(modeLifeId);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Rewrites play URLs in place on the response items; null items and null URLs are skipped.
     */
    private void fixPreENVVideo(TVVideoData videoData) {
        if (videoData == null || videoData.getList() == null) {
            return;
        }
        List<TVVideoItem> list = videoData.getList();
        for (TVVideoItem videoItem : list) {
            if (videoItem == null) {
                continue;
            }
            String playUrl = videoItem.getPlayUrl();
            if (playUrl == null) {
                continue;
            }
            videoItem.setPlayUrl(fixPreENVVideoURL(playUrl));
        }
    }

    /**
     * Drops the pre path segment from URLs on that one host; other URLs come back unchanged, and
     * null or empty input is returned as it is.
     */
    public String fixPreENVVideoURL(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return playUrl;
        }
        return playUrl.replace("//tvdsp.dianshi.taobao.com/pre/", "//tvdsp.dianshi.taobao.com/");
    }

    /**
     * Restarts from page 1 when idle and the outer params differ from those the last list request
     * recorded: one map null and the other not, or different sizes, keys or values. Both null or
     * equal maps give false. Returns true once it has called requestData.
     */
    public boolean checkOuterRequestRefresh() {
        if (isGetNewDataIng) {
            return false;
        }
        if ((parameter.getOuterRequestParams() != null
                && parameter.getLastOuterRequestParams() == null
                ) || !isNeedRefreshMap(parameter.getLastOuterRequestParams(), parameter.getOuterRequestParams())) {
            pageNo = 1;
            requestData(modeLifeId);
            return true;
        }
        return false;
    }

    /**
     * Overload that leaves gwpLoad out of the tracking request.
     */
    public void checkPageTracker(Context context, String report) {
        checkPageTracker(context, false, report);
    }

    /**
     * Asks the server which page name and report to log for the current video, then records them
     * through TVMarkerTracker. The item id is removed from the request params, and an incomplete
     * response clears the last tracked item id. In both cases onPageTrackerFinishMarket is posted
     * afterwards.
     */
    public void checkPageTracker(final Context context, boolean gwpLoad, String report) {
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> map = parameter.getRequestVideoParams();
        map.put("report", report);
        if (gwpLoad) {
            map.put("gwpLoad", gwpLoad);
        }
        map.remove("itemId"); // pageTracker需要remove商详itemId
        Map<String, String> outerRequestParams = parameter.getOuterRequestParams();
        if (outerRequestParams != null && !outerRequestParams.isEmpty()) {
            map.put("context", JSON.toJSONString(outerRequestParams));
        }
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams(
                "mtop.taobao.garvotra.tangram.page.gethomepagevideoreport",
                "1.0",
                map
        ))
                .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                    @Override
                    public void onResult(AResponse<TVPageTrackInfo> response) {
                        TVPageTrackInfo trackInfo = response.getData();
                        if (trackInfo != null
                                && !TextUtils.isEmpty(trackInfo.getPageName())
                                && !TextUtils.isEmpty(trackInfo.getReport())) {
                            String itemId = trackInfo.getItemId();
                            TVMarkerTracker.setLastTrackerItemId(context,
                                    itemId
                            ); // 记录最新上报itemId
                            TVMarkerTracker.enterPage(
                                    context,
                                    trackInfo.getPageName(),
                                    trackInfo.getReport()
                            );
                        } else {
                            TVMarkerTracker.setLastTrackerItemId(context, ""); // 上报异常时清空itemId
                        }
                        OceanEventBus.get().post(new OceanEvent("onPageTrackerFinishMarket"));
                    }
                }));
    }

    /**
     * Returns true when both maps are null or hold the same entries: equal sizes and, for each key
     * of map1, an equal value in map2. checkOuterRequestRefresh refreshes when this is false.
     */
    private boolean isNeedRefreshMap(Map<String, String> map1, Map<String, String> map2) {
        if (map1 == null && map2 == null) {
            return true;
        }
        if (map1 == null || map2 == null) {
            return false;
        }
        if (map1.size() != map2.size()) return false;
        for (Map.Entry<String, String> entry : map1.entrySet()) {
            String key = entry.getKey();
            String value1 = entry.getValue();
            String value2 = map2.get(key);
            if (!value1.equals(value2)) return false;
        }
        return true;
    }

    /**
     * Cancels the bullet fetch loop by the same name that requestBulletComments joins.
     */
    public void cancelFetchBullet() {
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.queryLiveChat");
    }

    /**
     * Fetches up to 30 bullet comments for a live item and keeps polling through a named fetch
     * loop. historyMinId and newMaxId bound the page on each side; an empty or "-1" newMaxId is
     * not sent. Non-live or null items return at once.
     */
    public void requestBulletComments(TVVideoItem videoItem, final String historyMinId, final String newMaxId) {
        if (videoItem == null || !TVLiveChecker.isLiveMedia(videoItem.getVideoType())) {
            return;
        }
        final String liveId = videoItem.getId();
        Map<String, Serializable> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("pageSize", 30);
        if (TVUtils.isNotEmpty(historyMinId)) {
            params.put("historyMinId", historyMinId);
        }
        if (TVUtils.isNotEmpty(newMaxId) && !TVUtils.equals(newMaxId, "-1")) {
            params.put("newMaxId", newMaxId);
        }

        if (view != null && TVUtils.isEmpty(newMaxId) && TVUtils.isEmpty(historyMinId)) {// 首次拉取，需要去占位
            // 去占位 留足够的空间露出顶部一条评论的文字
            view.initComments(liveId, new BulletCommentBean("", "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n", 0).setPlaceholder(true));
        }
        // The loop's onUpdate throttles polls and only polls while this live is still the current
        // video; each poll calls this method again with the stored barrageNewMaxId.
        TVANet.getInstance().request(TVANet.getRequest()//
                .setTag("TVBulletRequest")
                .joinFetchLoop("mtop.taobao.garvotra.TvLive.queryLiveChat", new TVFetchCallback() {
                    private static final long MIN_UPDATE_INTERVAL = 5000L; // 最小更新间隔（ms）

                    @Override
                    public boolean onUpdate() {
                        final long currentTime = System.currentTimeMillis();
                        if (currentTime - lastBarrageUpdateTime >= MIN_UPDATE_INTERVAL) {
                            // 若已超过 5 秒间隔，立即更新
                            if (TVUtils.equals(liveId, parameter.getVideoId())) {
                                requestBulletComments(videoItem, null, barrageNewMaxId);
                                lastBarrageUpdateTime = currentTime;
                                pendingBarrageUpdate = false;
                            }
                        } else {
                            // 若未超过 5 秒间隔，延迟更新
                            pendingBarrageUpdate = true; // 标记待更新状态
                            // Example: last poll at t=0 and a tick at t=2000 posts a runnable
                            // delayed 5000-2000=3000 ms, due at t=5000; a tick at t=4000 replaces
                            // it with one delayed 1000 ms, so at most one delayed poll is pending.
                            if (mHandler != null) {
                                // 取消之前的延迟任务（如果有）
                                if (barrageUpdateRunnable != null) {
                                    mHandler.removeCallbacks(barrageUpdateRunnable);
                                    barrageUpdateRunnable = null;
                                }
                                // 创建新的延迟任务
                                barrageUpdateRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 再次校验是否真的需要更新（防止中间已更新过）
                                        long now = System.currentTimeMillis();
                                        // Rechecked at run time, so a poll that happened in
                                        // between, or a switch to another video, makes this run do
                                        // nothing.
                                        if (pendingBarrageUpdate
                                                && now - lastBarrageUpdateTime >= MIN_UPDATE_INTERVAL
                                                && TVUtils.equals(liveId, parameter.getVideoId())) {
                                            requestBulletComments(videoItem, null, barrageNewMaxId);
                                            lastBarrageUpdateTime = now;
                                            pendingBarrageUpdate = false;
                                        }
                                    }
                                };
                                // 延迟更新，保证最小间隔5秒
                                mHandler.postDelayed(barrageUpdateRunnable, MIN_UPDATE_INTERVAL - (currentTime - lastBarrageUpdateTime));
                            }
                        }
                        // Returns true on every tick, whether or not a poll was made.
                        return true;
                    }
                })
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.queryLiveChat", "1.0", params))
                .setNetCallback(new ANetCallback<TVLiveBulletCommentList>() {
                    @Override
                    public void onResult(AResponse<TVLiveBulletCommentList> response) {
                        // A null body is ignored and renderComments is not called.
                        final TVLiveBulletCommentList commentInfoList = response.getData();
                        if (commentInfoList == null) {
                            return;
                        }
                        // Conversion to beans runs off the main thread; onResult hands the list to
                        // renderComments tagged with liveId.
                        AsyncUtil.get().runAsync(new AsyncCallback<List<BulletCommentBean>>() {
                            public List<BulletCommentBean> onBackground() {
                                List<TVLiveBulletCommentList.TVLiveBulletCommentInfo> commentInfos
                                        = commentInfoList.getBarrageList();
                                List<BulletCommentBean> bulletCommentBeanList = new ArrayList<>();
                                if (TVUtils.isNotEmpty(commentInfos)) {
                                    // The first entry's id becomes newMaxId for the next poll. It
                                    // is stored on the main thread, and only while this live is
                                    // still current. The loop then walks backwards, so the beans
                                    // come out in reverse of the server's order.
                                    final String maxId = commentInfos.get(0).getId();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (parameter != null
                                                    && TVUtils.equals(liveId, parameter.getVideoId())) {
                                                barrageNewMaxId = maxId;
                                            }
                                        }
                                    });
                                    for (int i = commentInfos.size() - 1; i >= 0; i--) {
                                        TVLiveBulletCommentList.TVLiveBulletCommentInfo commentInfo
                                                = commentInfos.get(i);
                                        BulletCommentBean bulletCommentBean
                                                = new BulletCommentBean(
                                                commentInfo.getUserNick(),
                                                commentInfo.getComment(),
                                                -1);
                                        // Each comment is split into text and emoji segments using
                                        // that comment's own emoji map.
                                        bulletCommentBean.setTypeContentList(
                                                parseTextWithEmojisByRegex(
                                                        commentInfo.getComment(),
                                                        commentInfo.getActionEmojiMap()));
                                        // gmtCreate is parsed as a long, with the current time as
                                        // the fallback value.
                                        bulletCommentBean.setMsgTime(TVUtils.parseLong(
                                                commentInfo.getGmtCreate(), System.currentTimeMillis()));
                                        bulletCommentBeanList.add(bulletCommentBean);
                                    }
                                }
                                return bulletCommentBeanList;
                            }

                            @Override
                            public void onResult(List<BulletCommentBean> bulletCommentBeans) {
                                if (view != null) {
                                    view.renderComments(liveId, bulletCommentBeans);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Fetches PK styling for the current video and keeps polling: each loop tick calls this method
     * again, which rebuilds the params from the current parameter. The link PK data is added when
     * set.
     */
    public void requestLivePkStyle() {
        if (parameter == null) {
            return;
        }
        final String videoIdFinal = parameter.getVideoId();
        Map<String, Serializable> map = parameter.getRequestVideoParams();
        if (parameter.getLinkPKInfo() != null) {
            map.put("params", parameter.getLinkPKInfo().getData());
        }
        map.put("gwpLoad", !TVMarkerTracker.isPageResume(getRootView() == null ? null : getRootView().getContext()));
        TVANet.getInstance().request(TVANet.getRequest().setTag(TVVideoViewModel.this)
                .setParams(new ARequestParams(
                        "mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle",
                        "1.0",
                        map
                        ))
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
                        // Drops the response when the video changed since the request; an empty
                        // captured id skips this check.
                        if (!TextUtils.isEmpty(videoIdFinal)
                                && !videoIdFinal.equals(parameter.getVideoId())) {
                            return;
                        }
                        // Stored even when null, so checkJumpToLive sees the latest result; only a
                        // non-null style reaches renderPKUI.
                        livePkStyle = response.getData();
                        if (livePkStyle != null) {
                            view.renderPKUI(livePkStyle);
                        }
                    }
                })
        );
    }

    /**
     * Ends the PK polling loop started by requestLivePkStyle.
     */
    public void stopCheckPKStyle() {
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle");
    }

    /**
     * Market only. A left banner (mode "banner") or right banner (sub-mode "banner") whose jump
     * URL and nav id pass TVUtils.isNotEmpty is opened directly, left first. Otherwise an autoJump
     * link is built from the shared parameter and the item's flags, opened, and onJumpToHome
     * posted.
     */
    public void jumpToHome(Context context) {
        if (!persistVM().isMarket()) {
            return;
        }
        TVVideoItem videoItem = parameter.getVideoItem();
        if (videoItem == null) {
            return;
        }
        TVVideoItem.VideoItemExtraBean videoItemExtraBean = videoItem.getVideoExtra();
        String mode = videoItem.getMode();
        String subMode = videoItem.getSubMode();
        if (TVUtils.equals(mode, "banner")) {
            if (videoItemExtraBean != null) {
                VideoBanner videoBanner = videoItemExtraBean.getLeftVideoBanner();
                if (videoBanner != null && TVUtils.isNotEmpty(videoBanner.getJumpUrl(), videoBanner.getNavId())) {
                    OceanRouter.get().build(videoBanner.getJumpUrl()).navigation(context);
                    return;
                }
            }
        }
        if (TVUtils.equals(subMode, "banner")) {
            if (videoItemExtraBean != null) {
                VideoBanner videoBanner = videoItemExtraBean.getRightVideoBanner();
                if (videoBanner != null && TVUtils.isNotEmpty(videoBanner.getJumpUrl(), videoBanner.getNavId())) {
                    OceanRouter.get().build(videoBanner.getJumpUrl()).navigation(context);
                    return;
                }
            }
        }
        TVLog.i("autoJump", "auto start ");
        // landscape is written as 1 or 0; the style id and keepLive are appended only when set.
        String jumpUrl = "zalririaSDK://main?jumpType=autoJump&scene=" + parameter.getConfigId()
                + "&activityId=" + parameter.getActivityId()
                + "&videoId=" + parameter.getVideoId()
                + "&videoType=" + parameter.getVideoType()
                + "&isFromMarket=1&sellerId=" + parameter.getSellerId()
                + "&landscape=" + (videoItem.isLandScape() ? 1 : 0);
        if (TVUtils.isNotEmpty(videoItem.getVideoStyleId())) {
            jumpUrl = jumpUrl + "&videoStyleId=" + videoItem.getVideoStyleId();
        }
        if (parameter.isKeepLive()) {
            jumpUrl = jumpUrl + "&keepLive=1";
        }

        OceanRouter.get().build(jumpUrl).navigation(context);
        OceanEventBus.get().post(new OceanEvent("onJumpToHome", getContextName(context), null));
    }

    /**
     * When the PK style asks for a jump, puts the target live right after the current item and
     * switches to it. A slot already holding a temporary live is overwritten, a slot holding the
     * same id is reused, anything else is pushed back by an insert. Example: current 3 of 6 items,
     * slot 4 is another video, so the live goes in at 4, the feed grows to 7, switchVideo(4).
     */
    public void checkJumpToLive() {
        if (livePkStyle != null && livePkStyle.isJump()) {
            TVVideoItem liveVideoItem = livePkStyle.getJumpVideoInfo();
            TVVideoItem currentVideoItem = getVideo(currentDataPosition);
            if (currentVideoItem == null) {
                return;
            }
            if (liveVideoItem.getId().equalsIgnoreCase(currentVideoItem.getId())) {
                return;
            }
            int currentPosition = currentDataPosition + 1;
            // Marked temporary so a later jump overwrites it instead of inserting another live.
            liveVideoItem.setTempLive(true);
            if (currentPosition < cacheMediaBeanList.size()) {
                TVVideoItem prevVideoItem = cacheMediaBeanList.get(currentPosition);
                if (prevVideoItem.isTempLive()) {
                    cacheMediaBeanList.set(currentPosition, liveVideoItem);
                } else {
                    if (!prevVideoItem.getId().equalsIgnoreCase(liveVideoItem.getId())) {
                        cacheMediaBeanList.add(currentPosition, liveVideoItem);
                    }
                }
            } else {
                // At the end of the list currentPosition equals size, so this appends.
                cacheMediaBeanList.add(currentPosition, liveVideoItem);
            }
            view.switchVideo(currentPosition);
        }
    }

    /**
     * A non-empty cut-video type decides instead of the video type.
     */
    public boolean isLiveOutCutVideo(TVVideoItem videoItem) {
        boolean isLive = TVLiveChecker.isLiveMedia(videoItem.getVideoType());
        if (!TextUtils.isEmpty(videoItem.getCutVideoType())) {
            isLive = TVLiveChecker.isLiveMedia(videoItem.getCutVideoType());
        }
        return isLive;
    }

    /**
     * Builds the player's media: neighbour covers from getFake3DCover for position-1, position and
     * position+1, with the center replaced by the overlay's own cover when this is the same short
     * video. Live items also get the full-HD URL, and ids go into the extra bundle.
     */
    public MediaData buildMedia(TVVideoItem videoItem, int position, boolean forceCover) {
        boolean isLiveOutCutVideo = isLiveOutCutVideo(videoItem);
        String leftCoverUrl = getFake3DCover(position - 1, forceCover);
        String centerCoverUrl = getFake3DCover(position, forceCover);
        String rightCoverUrl = getFake3DCover(position + 1, forceCover);
        if (isSameShortVideo(position, videoItem)) {
            centerCoverUrl = videoItem.getCoverImg();
        }
        String playUrl = videoItem.getPlayUrl();
        MediaData mediaData;
        if (isLiveOutCutVideo) {
            mediaData = TVMediaData.buildLive(playUrl
                    , leftCoverUrl, centerCoverUrl, rightCoverUrl);
        } else {
            mediaData = TVMediaData.buildVideo(playUrl
                    , leftCoverUrl, centerCoverUrl, rightCoverUrl);
        }
        // A center cover that was not forced, on an item with extra data, posts
        // onShow3DVideoMarket with the autostereoscopy value even when empty; the fake-video flag
        // is set only when that value is non-empty and the media is a TVMediaData.
        if (!TextUtils.isEmpty(centerCoverUrl) && !forceCover
                && videoItem.getVideoExtra() != null) {
            OceanEventBus.get().post(new OceanEvent("onShow3DVideoMarket", videoItem.getVideoExtra().getAutostereoscopy()));
            if (TVUtils.isNotEmpty(videoItem.getVideoExtra().getAutostereoscopy())
                    && mediaData instanceof TVMediaData) {
                ((TVMediaData) mediaData).setFakeVideo(true);
            }
        }

        if (isLiveOutCutVideo) {
            mediaData.setMediaPathHD(videoItem.getPlayUrlFullHD());
        }
        mediaData.setVideoWidth(videoItem.getWidth());
        mediaData.setVideoHeight(videoItem.getHeight());
        mediaData.setLandScape(videoItem.isLandScape());
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoItem.getId());
        bundle.putString("videoType", videoItem.getVideoType());
        bundle.putString("itemId", videoItem.getItemId());
        bundle.putString("shopId",videoItem.getShopId());
        mediaData.setExtraData(bundle);
        return mediaData;
    }

    /**
     * Splits text into segments: type 0 for plain text, type 1 for a mapped emoji value. Example:
     * "hi[-smile]!" with "[-smile]" mapped gives (0,"hi"), (1,mapped), (0,"!"); an unmapped code
     * stays as type-0 text. Empty text gives an empty list.
     */
    private List<BulletTypeBean> parseTextWithEmojisByRegex(String text, Map<String, String> emojiMapper) {
        List<BulletTypeBean> bulletTypeBeanList = new ArrayList<>();

        if (TextUtils.isEmpty(text)) {
            return bulletTypeBeanList;
        }
        // 定义emoji正则模式（匹配[-...]格式）
        String emojiPattern = "(\\[-[^\\]]*\\])";
        Pattern pattern = Pattern.compile(emojiPattern);
        Matcher matcher = pattern.matcher(text);

        // lastIndex is the end of the previous match, so text between matches is emitted once, in
        // order.
        int lastIndex = 0;
        while (matcher.find()) {
            // 添加emoji前的普通文本
            if (matcher.start() > lastIndex) {
                String content = text.substring(lastIndex, matcher.start());
                bulletTypeBeanList.add(new BulletTypeBean(0, content));
            }

            // 添加emoji节点
            String emojiCode = matcher.group(1);
            if (emojiMapper.containsKey(emojiCode)) {
                bulletTypeBeanList.add(
                        new BulletTypeBean(
                                1, emojiMapper.get(emojiCode)
                        )
                );
            } else {
                bulletTypeBeanList.add(new BulletTypeBean(0, emojiCode));
            }

            lastIndex = matcher.end();
        }

        // 添加剩余文本
        if (lastIndex < text.length()) {
            String content = text.substring(lastIndex);
            bulletTypeBeanList.add(new BulletTypeBean(0, content));
        }

        return bulletTypeBeanList;
    }

    /**
     * Returns a cover only for an in-range item that is either forced or an autostereoscopy ad
     * (mode "adc_autostereoscopy" with non-empty extra data); otherwise null, which buildMedia
     * passes on as no cover.
     */
    private String getFake3DCover(int position, boolean forceCover) {
        if (cacheMediaBeanList == null) {
            return null;
        }
        if (position < 0 || position >= cacheMediaBeanList.size()) {
            return null;
        }
        TVVideoItem videoItem = cacheMediaBeanList.get(position);
        boolean isAD = "adc_autostereoscopy".equals(videoItem.getMode())
                && videoItem.getVideoExtra() != null
                && !TextUtils.isEmpty(videoItem.getVideoExtra().getAutostereoscopy());
        if (!isAD && !forceCover) {
            return null;
        }
        return videoItem.getCoverImg();
    }

    /**
     * Replaces any running verifier with one for videoItem; a null item stops the old one and
     * leaves it in the field. The callbacks close over videoItem for the live check but read
     * currentDataPosition and the feed as they are at each tick.
     */
    public void startLiveCheck(TVVideoItem videoItem) {
        if (videoVerify != null) {
            videoVerify.stopCheck();
        }
        if (videoItem == null) {
            return;
        }
        videoVerify = new TVVideoVerify(new TVVideoVerify.OnVerifyCallback() {
            @Override
            public TVVideoVerifyReq startVerify(int playTimeSecond) {
                // Example: with updatePeriod 3 the nearby-item list goes out at seconds 0, 3, 6
                // and so on; other ticks carry only the live check.
                boolean needUpdate = playTimeSecond % updatePeriod == 0;
                TVVideoVerifyReq req = new TVVideoVerifyReq();
                // 如果是直播检测直播
                if (isLiveOutCutVideo(videoItem)) {
                    req.setLiveId(videoItem.getId());
                    req.setLiveType(videoItem.getVideoType());
                }
                if (needUpdate) {
                    List<TVVideoVerifyResult.InvalidVideo> idList = new ArrayList<>();
                    // Window from current-2 up to current+1, clipped to the list: current 5 in 10
                    // items checks 3, 4, 5, 6; current 0 checks 0 and 1. Items already marked done
                    // are left out, and getVideo lets the overlay stand in.
                    int start = Math.max(currentDataPosition - 2
                            , 0);
                    int end = Math.min(currentDataPosition + 2
                            , cacheMediaBeanList.size());
                    for (int i = start; i < end; i++) {
                        TVVideoItem item = getVideo(i);
                        if (item != null && !item.isHasDone()) {
                            idList.add(buildInvalidVideo(item));
                        }
                    }
                    req.setVideoIdList(idList);
                }

                return req;
            }

            @Override
            public boolean onResult(TVVideoVerifyResult result) {
                // A null result or no current item returns false without touching state.
                if (result == null) {
                    return false;
                }
                TVVideoItem curItem = getVideo(getCurrentDataPosition());
                if (curItem == null) {
                    return false;
                }
                // Clamped so the modulo in startVerify never divides by zero.
                updatePeriod = result.getUpdatePeriod();
                updatePeriod = Math.max(updatePeriod, 1);
                boolean needUpdateCur = false; // 标记模式是否变化
                // Items are matched by id and video type joined with an underscore; only the first
                // list entry with a matching key is considered.
                String curKey = curItem.getId() + "_" + curItem.getVideoType();
                List<TVVideoVerifyResult.InvalidVideo> updateVideos = result.getUpdateVideos();
                if (updateVideos != null && !updateVideos.isEmpty()) {
                    for (TVVideoVerifyResult.InvalidVideo invalidVideo : updateVideos) {
                        String key = invalidVideo.getVideoId() + "_" + invalidVideo.getVideoType();
                        for (int i = 0; i < cacheMediaBeanList.size(); i++) {
                            TVVideoItem item = cacheMediaBeanList.get(i);
                            if (item == null) {
                                continue;
                            }
                            String itemKey = item.getId() + "_" + item.getVideoType();
                            if (key.equals(itemKey)) {
                                // A mode change counts for the current item only when the stored
                                // update key actually changed.
                                if (checkNeedUpdateVideoMode(i, invalidVideo)) {
                                    if (curKey.equalsIgnoreCase(key)) {
                                        needUpdateCur = true;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                String stopTip = "";
                // Invalid items are marked done so later windows skip them; if the current one is
                // among them, playback stops with the default tip.
                List<TVVideoVerifyResult.InvalidVideo> vList = result.getInvalidVideos();
                if (vList != null && !vList.isEmpty()) {
                    for (TVVideoVerifyResult.InvalidVideo invalidVideo : vList) {
                        String key = invalidVideo.getVideoId() + "_" + invalidVideo.getVideoType();
                        for (int i = 0; i < cacheMediaBeanList.size(); i++) {
                            TVVideoItem item = cacheMediaBeanList.get(i);
                            if (item != null) {
                                String itemKey = item.getId() + "_" + item.getVideoType();
                                if (key.equals(itemKey)) {
                                    item.setHasDone(true);
                                    TVLog.i("VIDEO_VERIFY", " hasDone:" + itemKey);
                                    if (curKey.equals(key)) {
                                        stopTip = "播放失败\n即将播放下一个节目";
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Live status applies only when the verifier checked the current item: "0" posts
                // the join-count tip, any other non-empty status marks it done and uses its
                // message as the stop tip; an empty message does not stop playback.
                if (curItem.getId().equals(result.getCheckLiveId())) {
                    TVVideoVerifyResult.LiveInvalidDetail liveInvalidDetail = result.getLiveDetailDTO();
                    if (liveInvalidDetail != null) {
                        String status = liveInvalidDetail.getStatus();
                        if (!TextUtils.isEmpty(status)) {
                            TVLog.i("VIDEO_VERIFY", status + " joinTip:" + liveInvalidDetail.getJoinCountTip());
                            if ("0".equals(status)) {
                                OceanEventBus.get().post(new OceanEvent("onPlayTimesUpdateMarket", liveInvalidDetail.getJoinCountTip()));
                            } else {
                                curItem.setHasDone(true);
                                stopTip = liveInvalidDetail.getStatusMsg();
                            }
                        }
                    }
                }
                // Stopping: end checks, tell the view, cancel any earlier auto-next and schedule
                // switchVideo(-1) after 2000 ms. Otherwise a changed mode for the current item is
                // pushed to the view.
                if (!TextUtils.isEmpty(stopTip)) {
                    videoVerify.stopCheck();
                    if (view != null) {
                        view.stopPlayCurrent(stopTip);
                    }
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
                } else {
                    if (needUpdateCur && view != null) {
                        view.updateVideoMode(curItem);
                    }
                }
                // False when playback was stopped, true otherwise.
                return TextUtils.isEmpty(stopTip);
            }
        });
        videoVerify.setOpenLog(true);
        videoVerify.startCheck();
    }

    /**
     * Mode is sent twice, as video mode and as mode, along with the item's current update key.
     */
    private TVVideoVerifyResult.InvalidVideo buildInvalidVideo(TVVideoItem videoItem) {
        TVVideoVerifyResult.InvalidVideo invalidVideo = new TVVideoVerifyResult.InvalidVideo();
        invalidVideo.setVideoId(videoItem.getId());
        invalidVideo.setVideoType(videoItem.getVideoType());
        invalidVideo.setVideoMode(videoItem.getMode());
        invalidVideo.setSellerId(videoItem.getSellerId());
        invalidVideo.setMode(videoItem.getMode());
        invalidVideo.setSubMode(videoItem.getSubMode());
        invalidVideo.setVideoUpdateKey(videoItem.getVideoUpdateKey());
        return invalidVideo;
    }

    /**
     * Applies server mode data only when the stored update key is non-empty and differs, ignoring
     * case; an empty stored key never updates. If the extra JSON fails to parse, the old extra
     * stays while mode, sub-mode and key are already replaced, and true is still returned.
     */
    private boolean checkNeedUpdateVideoMode(int index, TVVideoVerifyResult.InvalidVideo invalidVideo) {
        TVVideoItem videoItem = cacheMediaBeanList.get(index);
        if (videoItem == null) {
            return false;
        }
        String lastUpdateKey = videoItem.getVideoUpdateKey();
        String curUpdateKey = invalidVideo.getVideoUpdateKey();
        if (!TextUtils.isEmpty(lastUpdateKey) && !lastUpdateKey.equalsIgnoreCase(curUpdateKey)) {
            videoItem.setMode(invalidVideo.getMode());
            videoItem.setSubMode(invalidVideo.getSubMode());
            videoItem.setVideoUpdateKey(invalidVideo.getVideoUpdateKey());
            try {
                videoItem.setVideoExtra(JSON.parseObject(invalidVideo.getVideoExtra(), TVVideoItem.VideoItemExtraBean.class));
            } catch (Exception e) {}
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending auto-next switch, if any, and forgets it.
     */
    public void clearPlayNextAuto() {
        if (playNextRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(playNextRunnable);
        }
        playNextRunnable = null;
    }

    /**
     * Stops and drops the verifier; startLiveCheck creates a fresh one.
     */
    public void stopLiveCheck() {
        if (videoVerify != null) {
            videoVerify.stopCheck();
        }
        videoVerify = null;
    }

    /**
     * The kit builder's toast hook goes first; when it declines, a shadow toast with the message
     * as main tip shows for 3000 ms on the root view.
     */
    public void showMainToast(String msg) {
        if (persistVM().getKitBuilder().toast(getRootView().getContext(), msg)) {
            return;
        }
        TVShadowToastView shadowToastView = persistVM().getKitBuilder().buildShadowToastView(getRootView().getContext());
        shadowToastView.setData(new TVShadowToastView.Data()
                .setMainTip(msg));
        TVToast.buildCustom(getRootView(), shadowToastView)
                .duration(3000)
                .build()
                .show();
    }

    // 从缓存接口取第一个视频交给页面处理
    @SuppressWarnings("unchecked")
    public void requestCacheData() {
        // Runs only in market mode, with a cache API and version configured, and for the current
        // video modes "adc_marketing", "adc_recommend" or "banner".
        if (parameter == null
                || TextUtils.isEmpty(parameter.getVideoListCacheApi())
                || TextUtils.isEmpty(parameter.getVideoListCacheVersion())
                || !persistVM().isMarket()) {
            return;
        }
        if (!"adc_marketing".equals(parameter.getVideoMode())
                && !"adc_recommend".equals(parameter.getVideoMode())
                && !"banner".equals(parameter.getVideoMode())) {
            return;
        }
        Map<String, Serializable> map = new HashMap<>();
        String api = parameter.getVideoListCacheApi();
        String version = parameter.getVideoListCacheVersion();
        if (parameter.getVideoListCacheParams() != null) {
            map.putAll(parameter.getVideoListCacheParams());
        }
        if (!TextUtils.isEmpty(parameter.getVideoId())) {
            map.put("videoId", parameter.getVideoId());
        }
        if (!TextUtils.isEmpty(parameter.getVideoType())) {
            map.put("videoType", parameter.getVideoType());
        }
        // Clearing fromMarket here means a later requestData first page will not add the video id
        // and type again.
        map.put("homepageEnvPageNo", "gouwuping");
        parameter.setFromMarket(false);

        // pageNo is a string here, unlike the integer requestData sends; gwpLoad is always false.
        map.put("pageNo", "1");
        map.put("pageSize", 10);
        if (TVUtils.isNotEmpty(parameter.getVideoStyleId())) {
            map.put("videoStyleId", parameter.getVideoStyleId());
        }
        map.put("gwpLoad", false);

        Log.i("TIMER", "MarketView VideoContent Start ");

        // No cache strategy, lifeId check or loading flag: this response is independent of the
        // paged feed and never enters cacheMediaBeanList.
        TVANet.getInstance().request(TVANet.getRequest().setTag(TVVideoViewModel.this)
                .setParams(new ARequestParams(api, version, map))
                .needWua(false)
                .setNetCallback(new ANetCallback<TVVideoData>() {
                    @Override
                    public void onResult(AResponse<TVVideoData> response) {
                        TVVideoData videoData = response.getData();
                        // Only the first item is used, passed to the view as a JSON string.
                        if (videoData == null || videoData.getList() == null || videoData.getList().isEmpty()) {
                            return;
                        }
                        TVVideoItem videoItem = videoData.getList().get(0);
                        if (view != null) {
                            view.handleADVideoItem(JSON.toJSONString(videoItem));
                        }

                    }
                })
        );
    }

}
