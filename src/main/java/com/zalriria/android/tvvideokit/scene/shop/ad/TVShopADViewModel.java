/*
 * Loads and renders the window of goods attached to the current video. A paged network request
 * fetches the first page and each later page. A separate request turns its response into a JSON
 * string and passes that string to the view. bindData must run first, because it stores the video
 * id, extra data and context string that every request reads. Each shop-data response is dropped
 * unless the video id captured when the request was sent still matches. A single flag keeps one
 * paged request in flight, lifecycle hooks pause, resume and cancel fetching, and each render
 * reports the first item found to a tracking request.
 */
package com.zalriria.android.tvvideokit.scene.shop.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVPageTrackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVReadMoreGoodView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TVShopADViewModel extends BaseDynamicViewModel<TVShopADContract.View> {

    /**
     * True from the moment a paged request is sent until its callback runs; it gates
     * loadMoreLiveData and requestShopData, and tells renderCacheADGoodsScene that a network
     * result is still pending.
     */
    private boolean isRequestGoods = false;
    /**
     * Id of the bound video; callbacks capture the id at request time and compare it with this
     * one, so a response for a video that was rebound since, or for a destroyed page, is ignored.
     */
    private String currentVideoId;
    /**
     * Context string from the video's extra data, sent as the context parameter only when
     * non-empty; null when the video has no extra data.
     */
    private String adExContextStr;
    private TVVideoItem.VideoItemExtraBean videoExtra;

    private TVParameter parameter;
    /**
     * Last rendered shop data; null until a render with non-null data, and renderADGoodsScene
     * overwrites it even with null. judgeDetailTracker reads its item lists.
     */
    private TVShopInfo shopInfo;

    private final int JUMP_DURATION = 3000;         //默认跳转时间
    private final int DELAY_TIME = 3000 ;

    /**
     * Page to request next; onPageCreated, both public request methods and onPageDestroy set it to
     * 1, and loadMoreLiveData increments it before each further page, so pages run 1, 2, 3 and on.
     */
    private int goodsPageNo = 0 ; // 页码 ;
    private int goodsPageSize = 10 ; // 每页多少个
    /**
     * Set after each paged render when the returned list is empty or missing, or when a see-more
     * block is present; once true, loadMoreLiveData sends nothing more.
     */
    private boolean isEnd;
    private boolean currentIsLive = false;

    public TVShopADViewModel(TVShopADContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        // Supplies the base request params and the path used when filling goods request info;
        // while it is null no shop or tracking request is sent.
        parameter = dataCenter().getParameter();
        isEnd = false;
        goodsPageNo = 1;
    }

    /**
     * Fetching resumes after a response has been rendered into shopInfo or while a request is in
     * flight.
     */
    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        if (shopInfo != null || isRequestGoods) {
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        }
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
        // Pauses fetches registered under the shop-data API name while the page is hidden;
        // onPageShow resumes them under its condition.
        TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Cancels requests tagged with this view model, which the paged and cache requests set and
        // the tracking request does not, plus the fetch keyed by the API name.
        TVANet.cancel(this);
        TVANet.cancelFetch("mtop.taobao.garvotra.TvLive.getVideoPublisher");
        isRequestGoods = false;
        shopInfo = null;
        // With the id emptied, a callback that still arrives fails its video-id comparison (unless
        // its captured id was empty too) and renders nothing.
        currentVideoId = "";
        isEnd = false;
        goodsPageNo = 1;
    }

    /**
     * Must run before any request, since the request methods read the id, extra data and context
     * stored here; videoItem must be non-null.
     */
    public void bindData(TVVideoItem videoItem) {
        currentVideoId = videoItem.getId();
        videoExtra = videoItem.getVideoExtra();
        if(videoItem.getVideoExtra() != null){
            adExContextStr = videoItem.getVideoExtra().getContext();
        }else {
            adExContextStr = null ;
        }
        // Live status comes from the video type alone and is exposed by isCurrentLive.
        currentIsLive = TVLiveChecker.isLiveMedia(videoItem.getVideoType());
    }

    public boolean isCurrentLive(){
        return currentIsLive ;
    }

    public void loadMoreLiveData(Context context){
        // 未到最后一页且当前没有请求进行中时，请求下一页
        if((!isEnd) && (!isRequestGoods)){
            goodsPageNo++ ;
            requestShopData(context ,currentVideoId, true);
        }
    }

    public void requestShopData(Context context) {
        // A fresh load restarts at page 1, and its result replaces the whole scene instead of
        // being appended.
        goodsPageNo = 1;
        requestShopData(context, currentVideoId,false);
    }

    public void requestCacheShopData(Context context) {
        goodsPageNo = 1 ;
        // Also restarts at page 1; unlike the paged request it never sets isRequestGoods, so it
        // can run alongside one.
        requestCacheShopData(context, currentVideoId);
    }

    /**
     * Only one network request runs at a time. Whenever the flag is set, later calls return
     * without requesting.
     */
    private void requestShopData(Context context, final String videoId, final boolean isLoadMore) {
        if (isRequestGoods) {
            return;
        }
        if(parameter != null){
            isRequestGoods = true;
            Map<String, Serializable> requestVideoParams = parameter.getRequestVideoParams();
            // Example: after a fresh load, the third loadMoreLiveData call sends pageNo 4 with
            // pageSize 10.
            requestVideoParams.put("pageNo" ,goodsPageNo) ;
            requestVideoParams.put("pageSize" ,goodsPageSize) ;
            if(!TextUtils.isEmpty(adExContextStr)){
                requestVideoParams.put("context", adExContextStr);
            }
            if(videoExtra != null && !TextUtils.isEmpty(videoExtra.getAdRecommendId())) {
                requestVideoParams.put("adRecommendId", videoExtra.getAdRecommendId());
            }
            // gwpLoad is true when TVMarkerTracker reports that the page is not resumed.
            requestVideoParams.put("gwpLoad", !TVMarkerTracker.isPageResume(context));
            requestVideoParams.put("option", "1");
            TVANet.getInstance().request(TVANet.getRequest()
                    .setTag(this)
                    .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", requestVideoParams))
                    .setNetCallback(new ANetCallback<TVShopInfo>() {
                        @Override
                        public void onResult(AResponse<TVShopInfo> response) {
                            // Cleared before the stale-video check, so a late response for an old
                            // video still lets the next request run.
                            isRequestGoods = false;

                            if(!videoId.equals(currentVideoId)){
                                return;
                            }

                            // Set by renderCacheADGoodsScene while this request was pending; that
                            // data was already rendered, so this response is dropped and the
                            // marker is cleared, letting the following response render normally.
                            if(cacheShopInfo != null){
                                cacheShopInfo = null;
                                return ;
                            }

                            TVShopInfo data = response.getData();
                            if (data != null) {
                                // Attaches the response's request info and the path from
                                // getTinyDuckPath to the goods before rendering.
                                data.fillGoodInfoReqInfo(response.getReqInfo(),parameter.getTinyDuckPath());
                            }
                            // Also reached with null data; renderADGoodsScene then stores null in
                            // shopInfo and returns without touching the view.
                            renderADGoodsScene(data,isLoadMore,context);
                        }
                    })
            );

        }
    }

    /**
     * Marker set when cached data is rendered while a paged request is pending; only whether it is
     * null is ever checked.
     */
    private TVShopInfo cacheShopInfo ;
    /**
     * Sends the shop-data request with the current page params, homepageEnv set to sdk and gwpLoad
     * as the string false, and hands the decoded JSON string to the view instead of rendering
     * here.
     */
    private void requestCacheShopData(Context context, final String videoId) {
        if(parameter == null){
            return;
        }
        Map<String, Serializable> requestVideoParams = parameter.getRequestVideoParams();
        requestVideoParams.put("pageNo" ,goodsPageNo) ;
        requestVideoParams.put("pageSize" ,goodsPageSize) ;
        if(!TextUtils.isEmpty(adExContextStr)){
            requestVideoParams.put("context", adExContextStr);
        }
        if(videoExtra != null && !TextUtils.isEmpty(videoExtra.getAdRecommendId())) {
            requestVideoParams.put("adRecommendId", videoExtra.getAdRecommendId());
        }

        // Read inside the decoder, so it is copied to a final local here.
        final String tinyDuckPath = parameter.getTinyDuckPath();
        requestVideoParams.put("homepageEnv", "sdk");
        requestVideoParams.put("gwpLoad", "false");
        requestVideoParams.put("option", "1");
        TVANet.getInstance().request(TVANet.getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", requestVideoParams))
                .setDataDecode(new AResDataDecode<String>() {    // 自行解析并补充请求信息后再转回 JSON 字符串
                    @Override
                    public String resolveData(String result) {
                        TVShopInfo data = JSON.parseObject(result, TVShopInfo.class);
                        if (data != null) {
                            // Here the raw response text is passed as the request info, whereas
                            // the paged request passes response.getReqInfo().
                            data.fillGoodInfoReqInfo(result ,tinyDuckPath);
                            return JSON.toJSONString(data);
                        }
                        return null;
                    }
                })
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        // Nothing is sent to the view when the response or its data is missing.
                        if(response == null || response.getData() == null){
                            return ;
                        }
                        // Drops results for a video that is no longer bound, the same check the
                        // paged callback makes.
                        if(!TVUtils.equals(videoId ,currentVideoId)){
                            return ;
                        }
                        if(view != null){
                            view.renderCacheADGoodsScene(response.getData());
                        }
                    }
                }));
    }

    /**
     * Stores the data, works out isEnd, hides the goods skeleton, and either appends the items or
     * renders the whole scene. Example: a load-more page that returns an empty list sets isEnd to
     * true and passes that empty list to loadGoodsMore.
     */
    private void renderADGoodsScene(TVShopInfo data,boolean isLoadMore,Context context){
        shopInfo = data;
        if(shopInfo == null){
            return;
        }

        List<TVGoodInfo> goodInfoList = data.getRecommendItemList();
        if(goodInfoList != null){
            // An empty page means there are no more pages; a missing list is treated the same way.
            this.isEnd = goodInfoList.isEmpty();
        }else {
            this.isEnd = true;
        }

        // When the response carries a see-more entry, paging stops even if items came back.
        if(data.getExtendStruct() != null && data.getExtendStruct().getRecItemSeeMore() != null){
            this.isEnd = true;
        }

        // Posts the skeleton event with false for this page's context name; it is sent on every
        // non-null render, first page or later.
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket" ,getContextName(context) ,false));
        if(view != null){
            if(isLoadMore){
                view.loadGoodsMore(goodInfoList);
            }else {
                view.renderADGoodsScene(data);
            }
        }
        // Runs after each render, load-more pages included; checkDetailTracker skips an item id
        // that was already reported.
        judgeDetailTracker(context);
    }

    /**
     * While a request is in flight, this sets the cache marker so the network result arriving next
     * is discarded, not rendered over this data. Otherwise the data is rendered only while
     * shopInfo is still null.
     */
    public void renderCacheADGoodsScene(TVShopInfo data,Context context) {
        if (isRequestGoods) {
            cacheShopInfo = data;
        } else if (shopInfo != null) {
            return;
        }
        renderADGoodsScene(data,false,context);
    }

    /**
     * Picks the first item id found, checking the live list, then the shop list, then the video
     * list, and moves to the next list only while the id is still empty. Example: with an empty
     * live list and a shop list starting with item A, A is reported.
     */
    public void judgeDetailTracker(Context context) {
        if (shopInfo == null) {
            return;
        }

        String itemId = "";

        if(TextUtils.isEmpty(itemId)){
            List<TVGoodInfo> liveGoodInfos = shopInfo.getLiveItemList();
            if (liveGoodInfos != null && liveGoodInfos.size() > 0) {
                TVGoodInfo tvGoodInfo = liveGoodInfos.get(0);
                itemId = tvGoodInfo.getItemId();
            }
        }

        if(TextUtils.isEmpty(itemId)){
            List<TVGoodInfo> shopGoodInfos = shopInfo.getShopItemList();
            if (shopGoodInfos != null && shopGoodInfos.size() > 0) {
                TVGoodInfo tvGoodInfo = shopGoodInfos.get(0);
                itemId = tvGoodInfo.getItemId();
            }
        }

        if(TextUtils.isEmpty(itemId)){
            List<TVGoodInfo> videoGoodInfos = shopInfo.getVideoItemList();
            if (videoGoodInfos != null && videoGoodInfos.size() > 0) {
                TVGoodInfo tvGoodInfo = videoGoodInfos.get(0);
                itemId = tvGoodInfo.getItemId();
            }
        }

        if (!TextUtils.isEmpty(itemId)) {
            checkDetailTracker(context ,itemId);
        }
    }

    /**
     * Sends at most one report request for each new item id.
     */
    private void checkDetailTracker(final Context context, String itemId) {
        if(parameter == null){
            return ;
        }

        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        // A stored -1 stops all reporting from this method.
        if ("-1".equals(TVMarkerTracker.getLastTrackerItemId(context))) {
            return;
        }

        if (itemId.equals(TVMarkerTracker.getLastTrackerItemId(context))) {
            return;
        }
        // The id is stored before the request is sent, so the same item is not requested again
        // even if this request fails.
        TVMarkerTracker.setLastTrackerItemId(context, itemId);

        Map<String, Serializable> requestVideoParams = parameter.getRequestVideoParams();
        requestVideoParams.put("itemId", itemId);
        if(!TextUtils.isEmpty(adExContextStr)){
            requestVideoParams.put("context", adExContextStr);
        }

        requestVideoParams.put("gwpLoad", !TVMarkerTracker.isPageResume(context));

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.gethomepagevideoreport", "1.0", requestVideoParams))
                .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                    @Override
                    public void onResult(AResponse<TVPageTrackInfo> response) {
                        TVPageTrackInfo data = response.getData();
                        // Enters the tracked page only when the response has both a page name and
                        // a report string; otherwise the response is ignored.
                        if (data != null && !TextUtils.isEmpty(data.getPageName())
                                && !TextUtils.isEmpty(data.getReport())) {
                            TVMarkerTracker.enterPage(context ,data.getPageName(), data.getReport());
                        }

                    }
                })
        );
    }

    /**
     * Tries the kit builder's toast first; when that returns false, a shadow toast carrying the
     * text is built and shown on the root view with duration JUMP_DURATION, 3000. view must be
     * non-null.
     */
    public void showMainToast(String toastText) {
        if (getKitBuilder().toast(view.getRoot().getContext(), toastText)) {
            return;
        }

        TVShadowToastView shadowToastView = getKitBuilder().buildShadowToastView(view.getRoot().getContext());
        shadowToastView.setData(new TVShadowToastView.Data().setMainTip(toastText));
        TVToast.buildCustom(view.getRoot(), shadowToastView).duration(JUMP_DURATION).build().show();
    }

    /**
     * Builds the jump URI from the item's click URI plus optional query params taken from its
     * request params, then routes to it. detailExParams is appended as its JSON text under
     * exParams, the detailSource value goes out as sourceEnum, and cartSource goes out as source.
     */
    public void doGoodsBuyActionClick(TVGoodInfo goodInfo) {
        Context context = getRootView().getContext();
        JSONObject params = goodInfo.getRequestParams();
        JSONObject paramsExParams = null;
        String paramsWethChannel = null;
        String paramsDetailUrl = null;
        String paramsSourceEnum = null;
        if(params != null){
            paramsExParams = params.getJSONObject("detailExParams");
            paramsDetailUrl = params.getString("detailSource");
            paramsWethChannel = params.getString("miniDetailSource");
            paramsSourceEnum = params.getString("cartSource");
        }
        Uri.Builder builder = Uri.parse(goodInfo.getClickUri()).buildUpon();
        if (paramsExParams != null) {
            builder.appendQueryParameter("exParams", paramsExParams.toString());
        }
        if (paramsDetailUrl != null) {
            builder.appendQueryParameter("sourceEnum", paramsDetailUrl);
        }
        if (paramsSourceEnum != null) {
            builder.appendQueryParameter("source", paramsSourceEnum);
        }
        String jumpUri = builder.build().toString();
        OceanRouter.get().build(jumpUri).navigation(context);
    }

    /**
     * Maps see-more settings into read-more view data, giving the background and text colors a
     * sleep state and a focus state; null input gives null.
     */
    public ViewsData buildReadMore(TVShopInfo.TVItemSeeMore readMore){
        if(readMore == null){
            return null;
        }
        return new TVReadMoreGoodView.Data()
                .setButtonBgColor(new StatusData<String>().setSleep(readMore.getButtonBgColor()).setFocus(readMore.getButtonBgColorFoc()))
                .setButtonTextColor(new StatusData<String>().setSleep(readMore.getButtonTextColor()).setFocus(readMore.getButtonTextColorFoc()))
                .setButtonText(readMore.getButtonText())
                .setJumpUrl(readMore.getJumpUrl())
                .setReport(readMore.getReport());
    }
}
