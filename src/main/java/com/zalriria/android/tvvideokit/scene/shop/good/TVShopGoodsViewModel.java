/*
 * Drives the goods panel shown beside a video: it fetches shop and goods data for the current
 * video, renders it through the bound view, loads further pages on demand, and routes taps on
 * goods to a half-screen detail or a URI. bindData records the video id, live flag and ad context
 * that later requests reuse, and replies are dropped when their captured video id no longer equals
 * currentVideoId. The main request joins a polling fetch loop keyed by the publisher API name,
 * which page show and hide, cut-video switching and destroy resume, pause or cancel. Empty full
 * loads are retried on a Handler with a fixed delay, up to MAX_RETRY_COUNT times. The busy flags
 * isRequestGoods and isRequestLoadMoreGoods each keep at most one request of their kind in flight.
 */
package com.zalriria.android.tvvideokit.scene.shop.good;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.device.TVDevice;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVBenefitReceiveResult;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVPageTrackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TVShopGoodsViewModel extends BaseDynamicViewModel<TVShopGoodsContract.View> {
    /**
     * Upper bound on delayed retries scheduled by retryShopData. renderVideoData resets the
     * counter to zero, so the limit applies to one run of consecutive failures.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Created in onPageCreated and posted by retryShopData. It calls requestShopData with the
     * context captured at page creation.
     */
    private Runnable shopRetryRunnable = null;
    /**
     * Busy flag for the main request. It is set before sending and cleared in the callback, by
     * forceRequestShopData and on destroy. While it is true, requestShopData returns at once and
     * onPageShow schedules no retry.
     */
    private boolean isRequestGoods = false;
    /**
     * Set by renderCacheShopData. The next main-request reply is then skipped once and the flag
     * cleared, so that reply does not render over the cached data.
     */
    private boolean isRequestCacheGoods = false; //是否请求了缓存数据
    /**
     * Busy flag for page requests only. It is separate from isRequestGoods, so a page load and a
     * main refresh can be in flight together.
     */
    private boolean isRequestLoadMoreGoods = false;
    /**
     * Counts retries scheduled since the last render. It is compared against MAX_RETRY_COUNT.
     */
    private int shopRetryCount = 0;
    private TVParameter parameter;
    private TVShopInfo shopInfo;
    private String currentVideoId;
    /**
     * Index id list stored on the first live render. loadMoreLiveData sends the entry at
     * liveItemNextPage as the itemIndexIdList of the next live page.
     */
    private List<String> lastLiveItemIndexIdList;
    private String adExContextStr;
    /**
     * Used as the toast display time in milliseconds by showMainToast.
     */
    private final int JUMP_DURATION = 3 * 1000;//三秒
    /**
     * Delay in milliseconds before a scheduled retry runs.
     */
    private final int DELAY_TIME = 3 * 1000;//三秒
    private Context context;
    private boolean currentIsLive = false;
    private String adRecommendId;
    /**
     * Set through setCurrentIsCutVideo. While it is true, the polling loop stays paused and
     * renderVideoData skips the first-live-load step.
     */
    private boolean isCurrentIsCutVideo = false;
    /**
     * Created in onPageCreated on the calling thread's looper and nulled on destroy. After
     * destroy, retryShopData schedules nothing.
     */
    private Handler shopHandler = null;
    /**
     * Index into lastLiveItemIndexIdList for live paging, and the base of pageNo (sent as value +
     * 1) for other paging. Every full request resets it to 1, and each successful page increments
     * it. Example: after a first load it is 1, so live paging sends list entry 1 and short-video
     * paging sends pageNo 2; after that page arrives it becomes 2.
     */
    private int liveItemNextPage = 1;

    public TVShopGoodsViewModel(TVShopGoodsContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        this.context = context;
        // Every request method returns early while parameter is null, so it must be read before
        // the first request below.
        parameter = dataCenter().getParameter();
        shopRetryCount = 0;
        lastLiveItemIndexIdList = null;
        // The handler and runnable must exist before the first request. An empty reply calls
        // retryShopData, which schedules only when both are non-null.
        shopHandler = new Handler();
        shopRetryRunnable = new Runnable() {
            @Override
            public void run() {
                requestShopData(context);
            }
        };
        // First full load, with static info requested.
        requestShopData(context);
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        // Polling resumes only for a live, non-cut video that already has shop data. Otherwise the
        // loop stays paused as onPageHide left it.
        if (currentIsLive && !isCurrentIsCutVideo && shopInfo != null) {
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        }
        // A page shown with no data and no request in flight schedules a delayed retry instead of
        // requesting at once.
        if (shopInfo == null && !isRequestGoods) {
            retryShopData();
        }
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
        // Stops polling while hidden and removes any pending retry, so no shop request starts in
        // the background.
        TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        if (shopHandler != null && shopRetryRunnable != null) {
            shopHandler.removeCallbacks(shopRetryRunnable);
        }
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Cancels requests tagged with this model (main, cache and paging), then the polling loop.
        TVANet.cancel(this);
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        currentIsLive = false;
        isCurrentIsCutVideo = false;
        if (shopHandler != null) {
            // Passing null removes every pending post on this handler, including the retry
            // runnable.
            shopHandler.removeCallbacksAndMessages(null);
        }
        isRequestGoods = false;
        isRequestLoadMoreGoods = false;
        shopRetryCount = 0;
        // Resets state so a later page creation starts with no data, paging at the first page and
        // the retry counter at zero.
        shopInfo = null;
        lastLiveItemIndexIdList = null;
        shopHandler = null;
        shopRetryRunnable = null;
        currentVideoId = "";
        liveItemNextPage = 1;
    }

    /**
     * Switches the model to a new video without fetching. The id becomes the filter that replies
     * are checked against, and the ad context and recommend id are added to later requests only
     * when non-empty.
     */
    public void bindData(TVVideoItem item) {
        adRecommendId = null;
        currentIsLive = TVLiveChecker.isLiveMedia(item.getVideoType());
        currentVideoId = item.getId();
        if (item.getVideoExtra() != null) {
            adExContextStr = item.getVideoExtra().getContext();
            adRecommendId = item.getVideoExtra().getAdRecommendId();
        } else {
            adExContextStr = null;
            adRecommendId = null;
        }
    }

    public boolean isCurrentLive() {
        return currentIsLive;
    }

    public TVShopInfo getShopInfo() {
        return shopInfo;
    }

    /**
     * Paging has two paths. While the live index list has an entry at liveItemNextPage, that entry
     * is requested from the publisher API. Once the list is used up, only non-live videos page
     * further through the numbered APIs, so a live video stops. Example: with 3 entries, pages use
     * entry 1, then entry 2; at 3 the size check fails.
     */
    public void loadMoreLiveData(final Context context) {
        if (lastLiveItemIndexIdList != null && lastLiveItemIndexIdList.size() > liveItemNextPage) {
            requestLoadMoreShopData(context, currentVideoId, false, lastLiveItemIndexIdList.get(liveItemNextPage), true, false);
        } else {
            if (!isCurrentLive()) { //短视频翻页
                // For short-video paging, isDarenRule on the stored shop data decides which list
                // API is called.
                requestLoadMoreShopData(context, currentVideoId, false, null, false, shopInfo.isDarenRule());
            }
        }
    }

    /**
     * Resets paging and requests full data for the current video. It does nothing while another
     * main request is in flight.
     */
    public void requestShopData(Context context) {
        liveItemNextPage = 1;
        requestShopData(context, currentVideoId, true, null);
    }

    /**
     * Cache variant. Its result goes to the view as a JSON string through
     * renderCacheShopGoodsScene, not through renderVideoData.
     */
    public void requestCacheShopData(Context context) {
        liveItemNextPage = 1;
        requestCacheShopData(context, currentVideoId);
    }

    /**
     * Clears both busy flags and cancels tagged requests first, so the new request is not dropped
     * by the isRequestGoods guard.
     */
    public void forceRequestShopData(Context context) {
        liveItemNextPage = 1;
        isRequestGoods = false;
        isRequestLoadMoreGoods = false;
        TVANet.cancel(this);
        requestShopData(context, currentVideoId, true, null);
    }

    /**
     * Returns true at the first entry with the explain card type. A null or empty list gives
     * false.
     */
    public boolean hasExplainCard(List<ViewsData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        for (ViewsData viewsData : dataList) {
            // 20017: explain card view type
            if (viewsData.getViewType() == 20017) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same parameters as the main request, with three differences: queryStaticInfo is
     * the string "true", homepageEnv is "sdk", and gwpLoad is fixed to "false". It joins no fetch
     * loop, so it runs once.
     */
    private void requestCacheShopData(Context context, String videoId) {
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("queryStaticInfo", "true");
        if (!TextUtils.isEmpty(adExContextStr)) {
            params.put("context", adExContextStr);
        }
        if (!TextUtils.isEmpty(adRecommendId)) {
            params.put("adRecommendId", adRecommendId);
        }
        if (parameter.getLinkPKInfo() != null) { //是否是外投信息
            params.put("params", parameter.getLinkPKInfo().getData());
        }
        // In live_cut mode with a non-empty video id, the id is AES-encrypted into itemId and the
        // play URL is sent as liveCutUrl.
        if (!TextUtils.isEmpty(parameter.getVideoMode()) && "live_cut".equals(parameter.getVideoMode()) && !TextUtils.isEmpty(parameter.getVideoId())) {
            //切片信息
            params.put("itemId", EncryptUtil.encryptAES(parameter.getVideoId(), "YOUR_AES_KEY"));
            params.put("liveCutUrl", parameter.getVideoPlayUrl());
        }
        //添加宣贯key
        params.put("homepageEnv", "sdk");
        params.put("gwpLoad", "false");
        params.put("option", "1");
        // Read into a local before sending, so the decode step uses the path current at request
        // time.
        String tinyDuckPath = parameter.getTinyDuckPath();
        TVANet.getInstance().request(TVANet.getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", params))
                .setDataDecode(new AResDataDecode<String>() {
                    @Override
                    public String resolveData(String data) {
                        // Decoding runs before onResult. The raw JSON is parsed into TVShopInfo,
                        // enriched by fillGoodInfoReqInfo from the same raw text, then serialised
                        // back, so the callback receives enriched JSON. A null parse yields null
                        // data, and the callback returns.
                        TVShopInfo shopInfo = JSON.parseObject(data, TVShopInfo.class);
                        if (shopInfo != null) {
                            shopInfo.fillGoodInfoReqInfo(data, tinyDuckPath);
                            return  JSON.toJSONString(shopInfo);
                        }
                        return null;
                    }
                })
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        // Drops the reply if the user moved to another video while it was in
                        // flight.
                        if (!TVUtils.equals(videoId, currentVideoId)) {
                            return;
                        }
                        if (view != null) {
                            view.renderCacheShopGoodsScene(response.getData());
                        }
                    }
                }));
    }

    /**
     * Main request. With queryStaticInfo true it is a full load that renders the shop scene and
     * retries on empty data. The polling loop calls it with false, which skips the shop scene and
     * never retries.
     */
    private void requestShopData(final Context context, final String videoId, final boolean queryStaticInfo, final String itemIndexIdList) {
        if (isRequestGoods) {
            return;
        }
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        // The busy flag is set only after the parameter check, so a null parameter leaves it
        // false.
        isRequestGoods = true;
        // Sent here as a Boolean, unlike the string used by the cache request.
        params.put("queryStaticInfo", queryStaticInfo);
        if (!TextUtils.isEmpty(itemIndexIdList)) {
            params.put("itemIndexIdList", itemIndexIdList);
        }
        if (!TextUtils.isEmpty(adExContextStr)) {
            params.put("context", adExContextStr);
        }
        if (parameter.getLinkPKInfo() != null) { //是否是外投信息
            params.put("params", parameter.getLinkPKInfo().getData());
        }
        if (!TextUtils.isEmpty(adRecommendId)) {
            params.put("adRecommendId", adRecommendId);
        }
        //切片信息
        if (!TextUtils.isEmpty(parameter.getVideoMode()) && "live_cut".equals(parameter.getVideoMode()) && !TextUtils.isEmpty(parameter.getVideoId())) {
            params.put("itemId", EncryptUtil.encryptAES(parameter.getVideoId(), "YOUR_AES_KEY"));
            params.put("liveCutUrl", parameter.getVideoPlayUrl());
        }
        //添加宣贯key
        params.put("gwpLoad", !TVMarkerTracker.isPageResume(context));
        params.put("option", "1");
        TVLog.i("TIMER", "MarketView ShopGoods Start ");
        TVANet.getInstance().request(TVANet.getRequest()
                .setTag(this)
                .joinFetchLoop("mtop.taobao.garvotra.TvLive.getVideoPublisher", new TVFetchCallback() {
                    @Override
                    public boolean onUpdate() {
                        // Each loop tick issues a dynamic refresh for the video id captured by
                        // this call. The refresh is itself skipped while isRequestGoods is true.
                        requestShopData(context, videoId, false, null);
                        return false;
                    }
                })
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", params))
                .setNetCallback(new ANetCallback<TVShopInfo>() {
                    @Override
                    public void onResult(AResponse<TVShopInfo> response) {
                        // Cleared first so every early return below still frees the guard.
                        isRequestGoods = false;
                        TVLog.i("TIMER", "MarketView ShopGoods End ");
                        if (isRequestCacheGoods) {
                            isRequestCacheGoods = false;
                            return;
                        }
                        if (!TVUtils.equals(videoId, currentVideoId)) {
                            return;
                        }
                        // Empty data triggers a retry only on a full load. A failed poll refresh
                        // simply returns.
                        if (response.getData() == null) {
                            if (queryStaticInfo) {
                                retryShopData();
                            }
                            return;
                        }
                        // The stored shopInfo is replaced only by non-empty replies for the
                        // current video.
                        shopInfo = response.getData();
                        shopInfo.fillGoodInfoReqInfo(response.getReqInfo(), parameter.getTinyDuckPath());
                        renderVideoData(shopInfo, context, queryStaticInfo, itemIndexIdList);
                    }
                }));
    }

    /**
     * Renders data the caller already holds as a full load. It sets isRequestCacheGoods so the
     * next main-request reply is ignored once.
     */
    public void renderCacheShopData(TVShopInfo shopInfo, Context context) {
        isRequestCacheGoods = true;
        this.shopInfo = shopInfo;
        renderVideoData(shopInfo, context, true, null);
    }

    /**
     * Shared render path for network and cached data. It resets the retry counter, posts the
     * skeleton-done event for non-null data, and renders ad info. Full loads also get the shop
     * scene and logo event. It then reports the first item for detail tracking and, on a first
     * live load, stores the index list.
     */
    private void renderVideoData(TVShopInfo shopInfo, Context context, boolean queryStaticInfo, String itemIndexIdList) {
        shopRetryCount = 0;
        if (shopInfo != null) {
            OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(context), false)); //已经骨架请求完毕
        }
        if (view != null) {
            view.renderADInfo(shopInfo);
        }
        if (queryStaticInfo) {
            TVLog.i(TAG, "renderVideoData: queryStaticInfo");
            if (view != null) {
                view.renderShopScene(shopInfo);
                OceanEventBus.get().post(new OceanEvent("onShowShopLogoMarket", shopInfo.getLiveLogo()));
            }
        }
        judgeDetailTracker(context);
        // An empty itemIndexIdList marks a first load rather than a page. Cut and non-live videos
        // skip this step.
        if (currentIsLive && !isCurrentIsCutVideo && TextUtils.isEmpty(itemIndexIdList)) { //首次加载
            if (view != null) {
                lastLiveItemIndexIdList = shopInfo.getLiveItemShotList();
                view.checkLiveGoodsRefresh(shopInfo);
            }
        }
    }

    /**
     * True when the Daren item list is non-null and non-empty. The result is sent as queryItem on
     * non-live pages.
     */
    private boolean isDarenItemList(TVShopInfo shopInfo){
        return shopInfo.getDarenItemList()!=null && !shopInfo.getDarenItemList().isEmpty();
    }

    /**
     * Page request. Live pages go to version 2.0 of the publisher API with an index entry. Other
     * pages go to version 1.0 of a list API chosen by isDaren, with pageNo and a pageSize of 10.
     */
    private void requestLoadMoreShopData(final Context context, final String videoId, final boolean queryStaticInfo,
                                         final String itemIndexIdList, final boolean isLive,
                                         final boolean isDaren) {
        if (isRequestLoadMoreGoods) {
            return;
        }
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        isRequestLoadMoreGoods = true;
        params.put("queryStaticInfo", queryStaticInfo);
        if (!TextUtils.isEmpty(itemIndexIdList)) {
            params.put("itemIndexIdList", itemIndexIdList);
        }
        if (!TextUtils.isEmpty(adExContextStr)) {
            params.put("context", adExContextStr);
        }
        if (!TextUtils.isEmpty(adRecommendId)) {
            params.put("adRecommendId", adRecommendId);
        }
        if (parameter.getLinkPKInfo() != null) { //是否是外投信息
            params.put("params", parameter.getLinkPKInfo().getData());
        }
        if (!isLive) {
            // pageNo is one past liveItemNextPage. With the counter at 1, the first extra page
            // sent is 2.
            params.put("pageNo", liveItemNextPage + 1);
            params.put("pageSize", 10);
            params.put("queryItem", isDarenItemList(shopInfo));
        }
        String api = isLive ? "mtop.taobao.garvotra.TvLive.getVideoPublisher" : isDaren?"mtop.taobao.garvotra.TvLive.queryDarenVideoList":"mtop.taobao.garvotra.TvLive.getLeftMoreEntities";
        String version = isLive ? "2.0" : "1.0";
        params.put("gwpLoad", !TVMarkerTracker.isPageResume(context));
        params.put("option", "1");
        Log.i("TIMER","MarketView ShopGoods LoadMore Start ");
        TVANet.getInstance().request(TVANet.getRequest()
                .setTag(this)
                .setParams(new ARequestParams(api, version, params))
                .setNetCallback(new ANetCallback<TVShopInfo>() {
                    @Override
                    public void onResult(AResponse<TVShopInfo> response) {
                        // Cleared before the checks so a stale or empty reply does not block later
                        // paging.
                        isRequestLoadMoreGoods = false;
                        if (!videoId.equals(currentVideoId)) {
                            return;
                        }
                        if (response.getData() == null) {
                            return;
                        }
                        Log.i("TIMER","MarketView ShopGoods LoadMore End ");
                        // The counter advances only on a non-empty reply for the current video. A
                        // failed page is therefore asked for again with the same index or pageNo.
                        liveItemNextPage++;
                        if (view != null) {
                            TVShopInfo shopInfo = response.getData();
                            shopInfo.fillGoodInfoReqInfo(response.getReqInfo(), parameter.getTinyDuckPath());
                            // The list appended depends on the path: live items; Daren items plus
                            // their short videos; or shop items.
                            if (isLive) {
                                view.addLiveGoodsMore(shopInfo.getLiveItemList());
                            } else{
                                if(isDaren){
                                    view.addLiveGoodsMore(shopInfo.getDarenItemList());
                                    view.addLiveDarenVideoMore(shopInfo.getShortVideoInfoDTOList());
                                }else {
                                    view.addLiveGoodsMore(shopInfo.getShopItemList());
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 调用商品详情的上报
     */
    public void judgeDetailTracker(Context context) {
        // Picks the first item id found, checking live items, then shop items, then video items,
        // and reports it. If no list has an item, nothing is reported. Example: an empty live list
        // and shop items [A, B] report A.
        if (shopInfo == null) {
            return;
        }
        // Starts empty, so the live-item branch always runs first.
        String itemId = "";
        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> goodInfoList = shopInfo.getLiveItemList();
            if (goodInfoList != null && goodInfoList.size() > 0) {
                itemId = goodInfoList.get(0).getItemId();
            }
        }

        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> goodInfoList = shopInfo.getShopItemList();
            if (goodInfoList != null && goodInfoList.size() > 0) {
                itemId = goodInfoList.get(0).getItemId();
            }
        }

        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> goodInfoList = shopInfo.getVideoItemList();
            if (goodInfoList != null && goodInfoList.size() > 0) {
                itemId = goodInfoList.get(0).getItemId();
            }
        }
        if (!TextUtils.isEmpty(itemId)) {
            checkDetailTracker(context, itemId);
        }
    }

    private void checkDetailTracker(Context context, String itemId) {
        // Reports an item once per distinct id.
        if (parameter == null) {
            return;
        }
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // A last tracked id of "-1" turns reporting off. An id equal to the last tracked one is
        // skipped, so re-rendering the same first item reports only once.
        if ("-1".equals(TVMarkerTracker.getLastTrackerItemId(context))) {
            return;
        }
        if (itemId.equals(TVMarkerTracker.getLastTrackerItemId(context))) {
            return;
        }
        // The id is stored before the request is sent, so a failed report is not re-sent for the
        // same item.
        TVMarkerTracker.setLastTrackerItemId(context, itemId);
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("itemId", itemId);
        if (!TextUtils.isEmpty(adExContextStr)) {
            params.put("context", adExContextStr);
        }
        params.put("gwpLoad", !TVMarkerTracker.isPageResume(context));
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.gethomepagevideoreport", "1.0", params))
                .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                    @Override
                    public void onResult(AResponse<TVPageTrackInfo> response) {
                        TVPageTrackInfo pageTrackInfo = response.getData();
                        // enterPage runs only when both the page name and the report are
                        // non-empty.
                        if (pageTrackInfo != null && !TextUtils.isEmpty(pageTrackInfo.getPageName())
                                && !TextUtils.isEmpty(pageTrackInfo.getReport())) {
                            TVMarkerTracker.enterPage(context, pageTrackInfo.getPageName(), pageTrackInfo.getReport());
                        }
                    }
                }));
    }

    /**
     * Schedules one delayed requestShopData. Removing first keeps at most one retry pending. The
     * counter rises only when a retry is actually scheduled. Example: three empty full loads
     * schedule retries at counts 0, 1 and 2; a fourth finds 3 and stops.
     */
    private void retryShopData() {
        if (shopRetryCount >= MAX_RETRY_COUNT) {
            return;
        }
        if (shopHandler != null && shopRetryRunnable != null) {
            shopHandler.removeCallbacks(shopRetryRunnable);
            shopHandler.postDelayed(shopRetryRunnable, DELAY_TIME);
            shopRetryCount++;
        }
    }

    /**
     * 主界面提示消息
     */
    public void showMainToast(String tip) {
        // The kit builder's toast gets the first chance; true means it showed the tip. Otherwise a
        // shadow toast is built and shown for JUMP_DURATION.
        if (getKitBuilder().toast(view.getToastRoot().getContext(), tip)) {
            return;
        }
        TVShadowToastView shadowToastView = getKitBuilder().buildShadowToastView(view.getToastRoot().getContext());
        shadowToastView.setData(new TVShadowToastView.Data()
                .setMainTip(tip));
        TVToast.buildCustom(view.getToastRoot(), shadowToastView).duration(JUMP_DURATION).build().show();
    }

    /**
     * Only liveType 2 with non-empty red deliver tips and price fills the data; any other input
     * returns empty data. Market mode sets a coloured title, icons and a status subtitle. Other
     * modes set one short main tip, coloured by the received status.
     */
    private TVShadowToastView.Data buildReceiveToastData(TVBenefitReceiveResult result, int liveType) {
        TVShadowToastView.Data data = new TVShadowToastView.Data();
        if (result == null) {
            return data;
        }
        if (liveType == 2) {
            if (!TextUtils.isEmpty(result.getRedDeliverTips()) && !TextUtils.isEmpty(result.getRedDeliverPrice())) {
                if (persistVM().isMarket()) {
                    data.setTitle1(new SpanUtils().append(result.getRedDeliverTips())
                            .setForegroundColor(ViewsUtil.parseColor("#FFFFFF"))
                            .append(result.getRedDeliverPrice())
                            .setForegroundColor(ViewsUtil.parseColor("#FF5500"))
                            .create());
                    data.setImgTagID1(R.drawable.tvmarket_ic_redpacket);
                    if (result.isRedDeliverStatus()) {
                        data.setImgTagStatus1(R.drawable.tvmarket_ic_right_mark);
                        data.setSubTitle1(new SpanUtils().append("领取成功")
                                .setForegroundColor(ViewsUtil.parseColor("#FF5500"))
                                .create());
                    } else {
                        data.setImgTagStatus1(R.drawable.tvmarket_ic_x_mark);
                        data.setSubTitle1(new SpanUtils().append("优惠已领完")
                                .setForegroundColor(ViewsUtil.parseColor("#469AFF"))
                                .create());
                    }
                } else {
                    String cardStr = result.getRedDeliverPrice();
                    SpanUtils span = new SpanUtils().append(result.getRedDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF"));
                    if (result.isRedDeliverStatus()) {
                        span.append(cardStr + "领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create();
                    } else {
                        span.append(cardStr + "领取失败").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create();
                    }
                    data.setMainTip(span.create());
                    data.setShort(true);
                }
            }
        }
        return data;
    }

    /**
     * Tries the half-screen detail first. Class.forName throws when the mapper class is absent,
     * and that or any other Throwable falls back to routing to the click URI with extra query
     * parameters. If the mapper or top activity is null, nothing is opened.
     */
    private void doGoodsActionClick(TVGoodInfo info) {
        Context context = getRootView().getContext();
        JSONObject jsonObject = info.getRequestParams();
        // Each extracted value is null when the goods info carries no request params.
        JSONObject exParams = jsonObject == null ? null : jsonObject.getJSONObject("detailExParams");
        String detailSource = jsonObject == null ? null : jsonObject.getString("detailSource");
        String miniDetailSource = jsonObject == null ? null : jsonObject.getString("miniDetailSource");
        String cartSource = jsonObject == null ? null : jsonObject.getString("cartSource");
        String uriString = info.getClickUri();
        try {
            Class.forName("com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper");
            DetailHalfContentMapper mapper = OceanMapper.get().getMapper(DetailHalfContentMapper.class);
            Activity activity = TVActivityManager.get().getTopActivity();
            if (mapper != null && activity != null) {
                mapper.showGoodsDetailData(activity, info.getItemId(), info.getTitle(), info.getSellerId(), info.getShopId(),
                        info.getEurl(), miniDetailSource, cartSource, exParams == null ? null : exParams.toString(), "");
            }
        } catch (Throwable e) {
            TVLog.w(TAG, "半屏弹窗打开失败: ", e);
            // Adds exParams as JSON text, sourceEnum from detailSource and source from cartSource,
            // each only when present. miniDetailSource is used only by the half-screen path.
            Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
            if (exParams != null) {
                uriBuilder.appendQueryParameter("exParams", exParams.toString());
            }
            if (detailSource != null) {
                uriBuilder.appendQueryParameter("sourceEnum", detailSource);
            }
            if (cartSource != null) {
                uriBuilder.appendQueryParameter("source", cartSource);
            }
            uriString = uriBuilder.build().toString();
            OceanRouter.get().build(uriString).navigation(context);
        }

    }

    /**
     * Builds the same URI as the fallback above, but always routes to it directly.
     */
    public void doGoodsBuyActionClick(TVGoodInfo info) {
        Context context = getRootView().getContext();
        JSONObject jsonObject = info.getRequestParams();
        JSONObject exParams = jsonObject == null ? null : jsonObject.getJSONObject("detailExParams");
        String detailSource = jsonObject == null ? null : jsonObject.getString("detailSource");
        String miniDetailSource = jsonObject == null ? null : jsonObject.getString("miniDetailSource");
        String cartSource = jsonObject == null ? null : jsonObject.getString("cartSource");
        String uriString = info.getClickUri();
        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
        if (exParams != null) {
            uriBuilder.appendQueryParameter("exParams", exParams.toString());
        }
        if (detailSource != null) {
            uriBuilder.appendQueryParameter("sourceEnum", detailSource);
        }
        if (cartSource != null) {
            uriBuilder.appendQueryParameter("source", cartSource);
        }
        uriString = uriBuilder.build().toString();
        OceanRouter.get().build(uriString).navigation(context);
    }

    /**
     * Parses the CPS info, adds the item, the current video and fixed tracking fields, and hands
     * the result to TVDevice. It is skipped when info or its CPS info is empty, and parse errors
     * are caught and printed.
     */
    public void doContentBusinessRequest(TVGoodInfo info) {
        try {
            if (info != null && !TextUtils.isEmpty(info.getCpsTcpInfo())) {
                JSONObject jsonObject = JSON.parseObject(info.getCpsTcpInfo());
                jsonObject.put("itemId", info.getItemId());
                jsonObject.put("contentId", currentVideoId);
                jsonObject.put("actionSource", "gotDetail");
                jsonObject.put("sourceType", "2");
                jsonObject.put("adUserId", "-1");
                jsonObject.put("ct", "1");
                jsonObject.put("sellerId", info.getSellerId());
                jsonObject.put("trackSource", "entrylivesource");
                jsonObject.put("trackSubSource", "livesource");
                TVDevice.getInstance().tbccBusinessRequestWithModel(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentIsCutVideo(boolean currentIsCutVideo) {
        isCurrentIsCutVideo = currentIsCutVideo;
        // Entering cut mode pauses polling. Leaving it resumes polling only for a live video.
        if (currentIsCutVideo) {
            TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        } else if (currentIsLive) {
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        }
    }
}
