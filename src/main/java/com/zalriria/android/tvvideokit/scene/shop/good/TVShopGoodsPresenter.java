/*
 * Loads the shop and goods panel data for the current video, keeps it refreshed and turns goods
 * clicks into navigation. bindData must supply the request parameter first, because every request
 * method returns early while it is null. The first request joins a repeating fetch loop keyed by
 * the publisher API name, and each tick re-requests without static info. Lifecycle callbacks and
 * setCurrentIsCutVideo pause, resume or cancel that loop and the delayed retry. currentVideoId
 * drops responses for a video that is no longer current, and two in-flight flags keep the main
 * request and the load-more request from being sent twice.
 */
package com.zalriria.android.tvvideokit.scene.shop.good;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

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
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.device.TVDevice;
import com.zalriria.android.tvmeson.util.EncryptUtil;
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

/**
 * The inherited view field can be null, so every network callback checks it before rendering.
 */
public class TVShopGoodsPresenter extends BaseDynamicViewModel<TVShopGoodsContract.View> {

    /**
     * Caps how many delayed retries retryShopData schedules before a non-null response resets the
     * counter.
     */
    private static final int                       MAX_RETRY_COUNT = 3;
    /**
     * Built in onPageCreated and kept as a field so that the same instance can be removed from the
     * handler on hide and before each repost.
     */
    private              Runnable                  shopRetryRunnable = null;
    /**
     * Set when a main request is sent and cleared in its callback; while true, further main
     * requests and loop ticks return at once.
     */
    private              boolean                   isRequestGoods = false;
    private              boolean                   isRequestLoadMoreGoods = false;
    /**
     * Counts scheduled retries; it is reset to zero on page create, on page destroy and on every
     * response with data.
     */
    private              int                       shopRetryCount = 0;//重试次数
    /**
     * Last non-null response; null means nothing has loaded yet, which onPageShow uses to decide
     * on a retry.
     */
    private              TVShopInfo                shopInfo;
    /**
     * Duration in milliseconds of the shadow toast in showMainToast.
     */
    private final        int                       JUMP_DURATION = 3 * 1000;
    private final        int                       DELAY_TIME = 3 * 1000; // 延时3s
    //loop 相关
    private              TVParameter               parameter;//请求参数
    /**
     * Taken from the video extra in bindData and sent as the "context" parameter on every request
     * that carries it.
     */
    private              String                    adExContextStr;
    private              Context                   context;
    /**
     * Set from the video type in bindData; together with isCurrentIsCutVideo it decides whether
     * the fetch loop may run.
     */
    private              boolean                   currentIsLive = false;
    private              String                    currentVideoId;
    private              boolean                   isCurrentIsCutVideo = false; // 是否是可切流点切流中
    private              Handler                   shopHandler = null;
    /**
     * Filled from getLiveItemShotList on live responses; each entry is sent as itemIndexIdList for
     * one load-more page, indexed by liveItemNextPage.
     */
    private              List<String>              lastLiveItemIndexIdList;
    /**
     * Starts at 1 because the initial request counts as the first page. With a three-entry index
     * list, load-more fetches entry 1, then entry 2, and stops when 3 is no longer below the size.
     * Non-live paging sends pageNo liveItemNextPage + 1, which is 2 first.
     */
    private              int                       liveItemNextPage = 1;

    public TVShopGoodsPresenter(TVShopGoodsContract.View view) {
        super(view);
    }

    /**
     * 页面初始化执行
     * @param context
     */
    @Override
    public void onPageCreated(final Context context) {
        super.onPageCreated(context);
        // The retry state and handler are rebuilt here, so a destroyed and recreated page starts
        // with zero retries and no stale index list.
        this.context = context;
        shopRetryCount = 0;
        lastLiveItemIndexIdList = null;
        // The no-argument Handler binds to the calling thread's looper, so retries run on that
        // thread.
        shopHandler = new Handler();
        shopRetryRunnable = new Runnable() {
            @Override
            public void run() {
                requestShopData(context);
            }
        };
        // Does nothing if bindData has not yet set the parameter.
        requestShopData(context);
    }

    /**
     * 页面显示执行
     * @param context
     */
    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        // Resumes the loop only under the same conditions that let it run: live, not cutting, and
        // data already loaded.
        if (currentIsLive && !isCurrentIsCutVideo && shopInfo != null) {
            // PK等场景定时请求恢复
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        }
        // Schedules a delayed retry instead of requesting at once, so repeated show events still
        // count against MAX_RETRY_COUNT.
        if (shopInfo == null && !isRequestGoods) {
            retryShopData();
        }
    }

    /**
     * 页面隐藏执行
     * @param context
     */
    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
        // Pausing stops loop ticks while hidden. Removing the retry runnable means a page that is
        // still empty gets a new retry in onPageShow.
        TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher"); // pause, PK等场景会再次resume
        if (shopHandler != null && shopRetryRunnable != null) {
            shopHandler.removeCallbacks(shopRetryRunnable);
        }
    }

    /**
     * 页面销毁
     * @param context
     */
    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Cancels the requests tagged with this presenter, which are the main and load-more
        // requests; the tracker request sets no tag.
        TVANet.cancel(this);
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        currentIsLive = false;
        isCurrentIsCutVideo = false;
        // Clearing the handler and then nulling it makes retryShopData a no-op until onPageCreated
        // builds a new one.
        if (shopHandler != null) {
            shopHandler.removeCallbacksAndMessages(null);
        }
        isRequestGoods = false;
        isRequestLoadMoreGoods = false;
        shopRetryCount = 0;
        shopInfo = null;
        lastLiveItemIndexIdList = null;
        shopHandler = null;
        shopRetryRunnable = null;
        // Resetting the id makes callbacks that arrive after destroy fail the video id check and
        // return early.
        currentVideoId = "";
        liveItemNextPage = 1;
    }

    /**
     * Only stores state and sends no request, so a request must follow for new data. The item must
     * be non-null.
     */
    public void bindData(TVParameter parameter, TVVideoItem item) {
        this.parameter = parameter;
        currentIsLive = TVLiveChecker.isLiveMedia(item.getVideoType());
        currentVideoId = item.getId();
        if (item.getVideoExtra()!=null){
            adExContextStr = item.getVideoExtra().getContext();
        }
    }

    public boolean isCurrentLive() {
        return currentIsLive;
    }

    /**
     * Live pages with index entries left fetch the next entry through the publisher API. Otherwise
     * a non-live page with loaded data fetches the next numbered page. A live page with no entries
     * left does nothing.
     */
    public void loadMoreLiveData(final Context context) {
        if (lastLiveItemIndexIdList != null && lastLiveItemIndexIdList.size() > liveItemNextPage) {
            requestLoadMoreShopData(context, currentVideoId, false, lastLiveItemIndexIdList.get(liveItemNextPage), true, false);
        } else if (!isCurrentLive() && shopInfo != null) {
            requestLoadMoreShopData(context, currentVideoId, false, null, false, shopInfo.isDarenRule());
        }
    }

    /**
     * Resets paging and asks for static info, but it is skipped if a main request is already in
     * flight.
     */
    public void requestShopData(final Context context) {
        liveItemNextPage = 1;
        requestShopData(context, currentVideoId, true, null);
    }

    /**
     * Clearing both flags and cancelling this presenter's tagged requests lets the new request go
     * out even while an older one is pending.
     */
    public void forceRequestShopData(final Context context){
        liveItemNextPage = 1;
        isRequestGoods = false;
        isRequestLoadMoreGoods = false;
        TVANet.cancel(this);
        requestShopData(context, currentVideoId, true, null);
    }

    /**
     * Returns true only if some entry has view type 20017; a null or empty list returns false.
     */
    public boolean hasExplainCard(List<ViewsData> viewsDataList) {
        if (viewsDataList != null && !viewsDataList.isEmpty()) {
            for (ViewsData vd : viewsDataList) {
                if (vd.getViewType() == 20017) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the main publisher request, registers it in the fetch loop and handles its response.
     * The loop callback captures videoId, so ticks keep requesting the video that started the
     * loop.
     */
    private void requestShopData(final Context context, final String videoId, final boolean queryStaticInfo, final String itemIndexIdList) {
        if (isRequestGoods) {
            return;
        }
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        isRequestGoods = true;
        // True for the initial and forced requests and false for loop ticks, so only the initial
        // response renders the shop scene and logo.
        params.put("queryStaticInfo", queryStaticInfo);
        if (!TextUtils.isEmpty(itemIndexIdList)) {
            params.put("itemIndexIdList", itemIndexIdList);
        }
        if (!TextUtils.isEmpty(adExContextStr)){
            params.put("context",adExContextStr);
        }
        if (parameter.getLinkPKInfo() != null) {
            params.put("params", parameter.getLinkPKInfo().getData());
        }
        // In live_cut mode, the video id is encrypted with EncryptUtil and sent as itemId, along
        // with the play URL as liveCutUrl.
        if (!TextUtils.isEmpty(parameter.getVideoMode()) && "live_cut".equals(parameter.getVideoMode())) { // 可切流未切流点，非可切流点切流中
            if(!TextUtils.isEmpty(parameter.getVideoId())){
                String itemId = EncryptUtil.encryptAES(parameter.getVideoId(),"AES_KEY_16_CHARS");
                params.put("itemId", itemId);
                params.put("liveCutUrl", parameter.getVideoPlayUrl());
            }
        }

        // gwpLoad is true unless a tracker exists for the context and reports the page as resumed.
        // For example, a missing tracker gives true and a resumed page gives false.
        params.put("gwpLoad", TVMarkerTracker.get(context)!=null && TVMarkerTracker.get(context).isPageResume()? false : true); //埋点资源位

        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .joinFetchLoop("mtop.taobao.garvotra.TvLive.getVideoPublisher", new TVFetchCallback() {
                            @Override
                            public boolean onUpdate() {
                                requestShopData(context, videoId, false, null);
                                return false;
                            }
                        })
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", params))
                        .setNetCallback(new ANetCallback<TVShopInfo>() {
                            @Override
                            public void onResult(AResponse<TVShopInfo> response) {
                                // The flag is cleared before any early return, so no response path
                                // blocks later requests.
                                isRequestGoods = false;
                                // videoId was captured when the request was sent; a response for a
                                // video that has since been replaced is ignored.
                                if (!videoId.equals(currentVideoId)) {
                                    return;
                                }
                                if (response.getData() == null) {
                                    // Only static-info requests retry on empty data; loop ticks
                                    // just wait for the next tick.
                                    if (queryStaticInfo) {
                                        // 直播回看请求时queryStaticInfo传的false，没有直播推荐商品时第一次shopInfo返回对象为null
                                        // 直播回看获取直播推荐商品第一次返回为null时需要进行重试
                                        retryShopData();
                                    }
                                    return;
                                }
                                shopInfo = response.getData();
                                shopRetryCount = 0; //重置
                                if(shopInfo != null){
                                    //骨架屏隐藏
                                    OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(context), false));
                                }
                                // Ad info is rendered on every response with data, including loop
                                // ticks.
                                if (view != null) {
                                    view.renderADInfo(shopInfo);
                                }
                                if (queryStaticInfo && view != null) {
                                    view.renderShopScene(shopInfo);
                                    OceanEventBus.get().post(new OceanEvent("onShowShopLogoMarket", shopInfo.getLiveLogo()));
                                }
                                // Runs on every response with data; checkDetailTracker skips the
                                // item that was tracked last.
                                judgeDetailTracker(context);
                                // The live goods refresh and the index list are taken only from
                                // live responses that asked for no specific index page, and only
                                // while the view exists.
                                if (currentIsLive && !isCurrentIsCutVideo && TextUtils.isEmpty(itemIndexIdList)) {
                                    if(view != null){
                                        lastLiveItemIndexIdList = shopInfo.getLiveItemShotList();
                                        view.checkLiveGoodsRefresh(shopInfo);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Uses its own in-flight flag, so a load-more can run while a main request is pending. Live
     * pages call the publisher API version 2.0 with an index entry. Other pages call version 1.0
     * of the daren list API when isDaren is set, or of the left-more-entities API otherwise.
     */
    private void requestLoadMoreShopData(final Context context, final String videoId, final boolean queryStaticInfo, final String itemIndexIdList, final boolean isLive, final boolean isDaren) {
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
        if (!TextUtils.isEmpty(adExContextStr)){
            params.put("context",adExContextStr);
        }
        if (parameter.getLinkPKInfo() != null) {
            params.put("params", parameter.getLinkPKInfo().getData());
        }
        // The non-live branch reads shopInfo, which loadMoreLiveData checks for null before taking
        // that path.
        if (!isLive) {
            params.put("pageNo", liveItemNextPage + 1);
            params.put("pageSize", 10);
            params.put("queryItem", shopInfo.isDarenItemList());
        }

        String mtopApi;
        String version;
        if (isLive) {
            mtopApi = "mtop.taobao.garvotra.TvLive.getVideoPublisher";
            version = "2.0";
        } else {
            version = "1.0";
            mtopApi = isDaren?"mtop.taobao.garvotra.TvLive.queryDarenVideoList":"mtop.taobao.garvotra.TvLive.getLeftMoreEntities";
        }
        params.put("gwpLoad", TVMarkerTracker.get(context)!=null && TVMarkerTracker.get(context).isPageResume()? false : true); //埋点资源位

        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .setParams(new ARequestParams(mtopApi, version, params))
                        .setNetCallback(new ANetCallback<TVShopInfo>() {
                            @Override
                            public void onResult(AResponse<TVShopInfo> response) {
                                // Clears the flag, then drops stale or empty responses without
                                // advancing the page, so the next call asks for the same page
                                // again.
                                isRequestLoadMoreGoods = false;
                                if (!videoId.equals(currentVideoId)) {
                                    return;
                                }
                                if (response.getData() == null) {
                                    return;
                                }
                                // The page advances only on data. After the first successful
                                // non-live load-more (pageNo 2), the next one sends pageNo 3.
                                liveItemNextPage++;

                                if (view != null) {
                                    // Live responses add the live item list. Daren responses add
                                    // the daren items and short videos. Other responses add the
                                    // shop item list.
                                    if (isLive) {
                                        view.addLiveGoodsMore(response.getData().getLiveItemList());
                                    } else {
                                        if(isDaren){
                                            view.addLiveGoodsMore(response.getData().getDarenItemList());
                                            view.addLiveDarenVideoMore(response.getData().getShortVideoInfoDTOList());
                                        }else{
                                            view.addLiveGoodsMore(response.getData().getShopItemList());
                                        }
                                    }
                                }
                            }
                        }));
    }

    /**
     * Picks the first item id from the live list, then the shop list, then the video item list,
     * and the first non-empty one wins. For example, an empty live list and a shop list starting
     * with item A tracks A.
     */
    public void judgeDetailTracker(final Context context) {
        if (shopInfo == null) {
            return;
        }
        String itemId = "";
        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> liveItemList = shopInfo.getLiveItemList();
            if (liveItemList != null && liveItemList.size() > 0) {
                TVGoodInfo goodInfo = liveItemList.get(0);
                itemId = goodInfo.getItemId();
            }
        }
        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> shopItemList = shopInfo.getShopItemList();
            if (shopItemList != null && shopItemList.size() > 0) {
                TVGoodInfo goodInfo = shopItemList.get(0);
                itemId = goodInfo.getItemId();
            }
        }
        if (TextUtils.isEmpty(itemId)) {
            List<TVGoodInfo> shopItemList = shopInfo.getVideoItemList();
            if (shopItemList != null && shopItemList.size() > 0) {
                TVGoodInfo goodInfo = shopItemList.get(0);
                itemId = goodInfo.getItemId();
            }
        }
        if (!TextUtils.isEmpty(itemId)) {
            checkDetailTracker(context, itemId);
        }
    }

    /**
     * The stored id "-1" turns tracking off entirely, and an unchanged id is skipped. The new id
     * is stored before sending, so a second call with the same item while the request is pending
     * sends nothing.
     */
    private void checkDetailTracker(final Context context, String itemId) {
        if (parameter == null || TextUtils.isEmpty(itemId)) {
            return;
        }
        String lastTrackerItemId = TVMarkerTracker.getLastTrackerItemId(context);
        if ("-1".equals(lastTrackerItemId)) {
            return;
        }
        if (itemId.equals(TVMarkerTracker.getLastTrackerItemId(context))) {
            return;
        }
        TVMarkerTracker.setLastTrackerItemId(context, itemId);
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("itemId", itemId);
        if (!TextUtils.isEmpty(adExContextStr)){
            params.put("context",adExContextStr);
        }
        // Same gwpLoad rule as the other requests, written as a boolean expression.
        params.put("gwpLoad", TVMarkerTracker.get(context)==null || !TVMarkerTracker.get(context).isPageResume());

        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.gethomepagevideoreport", "1.0", params))
                        .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                            @Override
                            public void onResult(AResponse<TVPageTrackInfo> response) {
                                TVPageTrackInfo data = response.getData();
                                // Page tracking starts only when the response has both a page name
                                // and a report.
                                if (data == null || TextUtils.isEmpty(data.getPageName())) {
                                    return;
                                }
                                if (TextUtils.isEmpty(data.getReport())) {
                                    return;
                                }
                                //处理停留埋点
                                TVMarkerTracker.enterPage(context, data.getPageName(), data.getReport());
                            }
                        }));
    }
    /**
     * At most one retry is pending, because any earlier one is removed before posting. The count
     * rises only when a retry is actually scheduled, and after destroy the null handler schedules
     * nothing. Three empty static responses in a row give retries 3 s apart; a fourth finds the
     * count at 3 and stops.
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
     * Tries the kit builder's own toast first and returns if that reports it was shown. Otherwise
     * it shows a shadow toast on the view's toast root for JUMP_DURATION. The view must be
     * non-null.
     */
    public void showMainToast(String main) {
        if (getKitBuilder().toast(view.getToastRoot().getContext(), main)) {
            return;
        }
        TVShadowToastView toastView = getKitBuilder().buildShadowToastView(view.getToastRoot().getContext());
        toastView.setData(new TVShadowToastView.Data()
                .setMainTip(main));
        TVToast.buildCustom(view.getToastRoot(), toastView)
                .duration(JUMP_DURATION)
                .build()
                .show();
    }

    //处理领取红包toast
    private TVShadowToastView.Data buildReceiveToastData(TVBenefitReceiveResult benefitInfo, int type) {
        TVShadowToastView.Data data = new TVShadowToastView.Data();
        if (benefitInfo == null) {
            return data;
        }
        switch (type) {
            case 2: // 发货红包
                if (!TextUtils.isEmpty(benefitInfo.getRedDeliverTips()) && !TextUtils.isEmpty(benefitInfo.getRedDeliverPrice())) {
                    if (persistVM().isMarket()) {
                        data.setTitle1(new SpanUtils().append(benefitInfo.getRedDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF")).append(benefitInfo.getRedDeliverPrice()).setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                        data.setImgTagID1(R.drawable.tvmarket_ic_redpacket);
                        if (benefitInfo.isRedDeliverStatus()) {
                            data.setImgTagStatus1(R.drawable.tvmarket_ic_right_mark);
                            data.setSubTitle1(new SpanUtils().append("领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                        } else {
                            data.setImgTagStatus1(R.drawable.tvmarket_ic_x_mark);
                            data.setSubTitle1(new SpanUtils().append("优惠已领完").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create());
                        }
                    } else {
                        String redPrice = benefitInfo.getRedDeliverPrice();
                        SpanUtils spanUtils = new SpanUtils().append(benefitInfo.getRedDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF"));
                        if (benefitInfo.isRedDeliverStatus()) {
                            spanUtils.append(redPrice + "领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create();
                        } else {
                            spanUtils.append(redPrice + "领取失败").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create();
                        }
                        data.setMainTip(spanUtils.create());
                        data.setShort(true);
                    }
                }
                break;
        }
        return data;
    }


    private void doGoodsActionClick(TVGoodInfo goodInfo){
        Context context = getRootView().getContext();
        JSONObject requestParams = goodInfo.getRequestParams();
        JSONObject detailExParams = requestParams==null?null: requestParams.getJSONObject("detailExParams");
        String detailSource = requestParams == null?null:requestParams.getString("detailSource");
        String miniDetailSource = requestParams == null?null:requestParams.getString("miniDetailSource");
        String cartSource = requestParams == null?null:requestParams.getString("cartSource");
        String clickUri = goodInfo.getClickUri();

        try {
            // 半屏详情模块不存在时走下方的跳转兜底
            Class.forName("com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper");
            DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
            Activity activity = TVActivityManager.get().getTopActivity();
            if (mapper!=null &&activity!=null) {
                mapper.showGoodsDetailData(activity, goodInfo.getItemId(), goodInfo.getTitle(), goodInfo.getSellerId(),
                        goodInfo.getShopId(), goodInfo.getEurl(), miniDetailSource, cartSource,
                        (detailExParams!=null?detailExParams.toString():null), "");
            }
        } catch (Throwable e) {
            TVLog.w(TAG,"半屏弹窗打开失败: ",e);

            Uri.Builder builder = Uri.parse(clickUri).buildUpon();
            if (detailExParams != null) {
                builder.appendQueryParameter("exParams", detailExParams.toString());
            }
            if (detailSource != null) {
                builder.appendQueryParameter("sourceEnum", detailSource);
            }
            if (cartSource != null) {
                builder.appendQueryParameter("source", cartSource);
            }
            String uri = builder.build().toString();
            OceanRouter.get().build(uri).navigation(context);
        }
    }

    /**
     * Adds the detail and cart parameters from the goods request params to the click URI, always
     * appends openSKu=false and routes to the result. With null request params, only openSKu is
     * added.
     */
    public void doGoodsBuyActionClick(TVGoodInfo goodInfo){
        Context context = getRootView().getContext();
        JSONObject requestParams = goodInfo.getRequestParams();
        JSONObject detailExParams = requestParams==null?null: requestParams.getJSONObject("detailExParams");
        String detailSource = requestParams == null?null:requestParams.getString("detailSource");
        String miniDetailSource = requestParams == null?null:requestParams.getString("miniDetailSource");
        String cartSource = requestParams == null?null:requestParams.getString("cartSource");

        Uri.Builder builder = Uri.parse(goodInfo.getClickUri()).buildUpon();
        if (detailExParams != null) {
            builder.appendQueryParameter("exParams", detailExParams.toString());
        }
        if (detailSource != null) {
            builder.appendQueryParameter("sourceEnum", detailSource);
        }
        if (cartSource != null) {
            builder.appendQueryParameter("source", cartSource);
        }
        builder.appendQueryParameter("openSKu", "false");
        String uri = builder.build().toString();
        OceanRouter.get().build(uri).navigation(context);
    }

    /**
     * Parses the goods' cpsTcpInfo JSON, sets fixed tracking keys plus the item, seller and
     * current video ids, and sends it through TVDevice. Parse or send exceptions are caught and
     * printed, and a goods item with no cpsTcpInfo sends nothing.
     */
    public void doContentBusinessRequest(TVGoodInfo goodInfo){
            try {
                if(goodInfo != null && !TextUtils.isEmpty(goodInfo.getCpsTcpInfo())){
                    JSONObject jsonObject = JSON.parseObject(goodInfo.getCpsTcpInfo());
                    jsonObject.put("itemId",goodInfo.getItemId());
                    jsonObject.put("contentId",currentVideoId);
                    jsonObject.put("actionSource","gotDetail");
                    jsonObject.put("sourceType","2");
                    jsonObject.put("adUserId","-1");
                    jsonObject.put("ct","1");
                    jsonObject.put("sellerId",goodInfo.getSellerId());
                    jsonObject.put("trackSource","entrylivesource");
                    jsonObject.put("trackSubSource","livesource");
                    TVDevice.getInstance().tbccBusinessRequestWithModel(jsonObject);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
    }
    /**
     * Cutting pauses the fetch loop. Leaving cut mode resumes it only for live media, and unlike
     * onPageShow it does not wait for loaded data.
     */
    public void setCurrentIsCutVideo(boolean currentIsCutVideo) {
        isCurrentIsCutVideo = currentIsCutVideo;
        if (isCurrentIsCutVideo) {
            TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        } else if (currentIsLive) {
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        }
    }
}
