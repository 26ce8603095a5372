/*
 * Drives the equity scene's data. On page creation it fetches activity data and writes the
 * returned score, style, QR code URL and activity id onto the shared TVParameter. It then renders
 * the activity view, and from there may load the benefit card list and, after the first success,
 * the cash red card. Network callbacks check that the view is still attached, and benefit
 * callbacks also drop replies for a video the parameter no longer holds. Coupon items get a
 * refresh callback and a click handler that block clicks while a refresh is pending and rewrite
 * the jump URL with the returned source values. setParameter must run before onPageCreated, or the
 * activity request is skipped.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCashRedInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVNextShopDetailModel;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.nav.NavHelper;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVEquityViewModel extends BaseDynamicViewModel<TVEquityContract.View> {

    private final String TAG = getClass().getSimpleName();
    private final int TYPE_TOAST_COUPON = 1;
    private final int TYPE_TOAST_SUBSIDE = 2;
    private final int TYPE_TOAST_ALL = 3;
    /**
     * Display time passed to TVToast.duration for the main toast.
     */
    private final int JUMP_DURATION = 3000;
    private TVToast accountTVToast;
    /**
     * Shared request state: activity responses write values back into it, and later requests read
     * them from it.
     */
    private TVParameter parameter;
    /**
     * Video id of the last benefit list request; a new request for the same id is refused until
     * clearRequest resets it.
     */
    private String requestVideoID;
    /**
     * Last benefit data whose list was non-empty; handed straight to the view when
     * requestBenefitData runs without force.
     */
    private TVBenefitInfo benefitInfo;
    private TVToast mainToast;
    /**
     * Each flag allows one detail click report per direction until clearClickReportRecord resets
     * both.
     */
    private boolean isUpClickReport;
    private boolean isDownClickReport;
    /**
     * Main-thread handler; onPageDestroy removes everything posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public TVEquityViewModel(TVEquityContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context appContext) {
        super.onPageCreated(appContext);
        // Activity data is requested once per page creation, and its response is what starts the
        // benefit and red card requests.
        requestActivityData(appContext);

    }

    @Override
    public void onPageShow(Context appContext) {
        super.onPageShow(appContext);
    }

    @Override
    public void onPageHide(Context appContext) {
        super.onPageHide(appContext);
        // The account toast is dismissed and dropped when the page hides so it does not stay on
        // screen.
        if (accountTVToast != null) {
            accountTVToast.dismiss();
            accountTVToast = null;
        }
    }

    @Override
    public void onPageDestroy(Context appContext) {
        super.onPageDestroy(appContext);
        // Cancels the requests that were registered with this view model as their tag.
        TVANet.cancel(this);
        for (Runnable item : checkRunnableMap.values()) {
            if (item != null) {
                handler.removeCallbacks(item);
            }
        }
        // Passing null removes every pending callback and message on the handler, including any
        // posted outside the map.
        handler.removeCallbacksAndMessages(null);
        checkRunnableMap.clear();
    }

    public void setParameter(TVParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Resetting the id lets the next requestBenefitData call reach the network again for the same
     * video.
     */
    public void clearRequest() {
        requestVideoID = null;
    }

    /**
     * Returns true when cached data was handed to the view or a request was sent. Returns false
     * when the parameter lacks an activity or video id, or when a request for the current video
     * was already made. With force false and a cache present, no request goes out at all.
     */
    public boolean requestBenefitData(boolean force) {
        if (!force && benefitInfo != null) {
            if (view != null) {
                view.handleBenefitData(benefitInfo);
            }
            return true;
        }
        if (parameter != null) {
            TVLog.i(TAG, "requestBenefitData", "activityId: " + parameter.getActivityId()
                    , "videoId: " + parameter.getVideoId(), "requestVideoID: " + requestVideoID);
        } else {
            TVLog.i(TAG, "requestBenefitData", "requestVideoID: " + requestVideoID);
        }
        if (parameter == null || TextUtils.isEmpty(parameter.getActivityId()) || TextUtils.isEmpty(parameter.getVideoId())) {
            return false;
        }
        // Example: after a request for video v1, a second call while the parameter still holds v1
        // returns false; once the parameter moves to v2, a new request is sent.
        if (requestVideoID != null && requestVideoID.equals(parameter.getVideoId())) {
            return false;
        }
        requestVideoID = parameter.getVideoId();
        // Captured in a final local so the callback can compare it with the video the parameter
        // holds when the response arrives.
        final String sentVideoID = requestVideoID;
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("mode", parameter.getVideoMode());
        // gwpLoad is true when no tracker exists for the root view's context or when its page is
        // not resumed.
        params.put("gwpLoad", TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext()) == null || !TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext()).isPageResume());
        // A request parameter stored from an earlier forced response is sent back with this
        // request.
        if (parameter.getBenefitCardListRequestParam() != null) {
            params.put("requestParam", parameter.getBenefitCardListRequestParam());
        }
        TVANet.getInstance().request(TVANet
                .getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.benefitCardList", "2.0", params))
                .setNetCallback(new ANetCallback<TVBenefitInfo>() {
                    @Override
                    public void onResult(AResponse<TVBenefitInfo> response) {
                        // Replies for a video that has already been left are dropped, so a late
                        // reply cannot overwrite the newer video's list.
                        if (!TextUtils.isEmpty(sentVideoID) && !sentVideoID.equals(parameter.getVideoId())) {
                            return;
                        }
                        if (view != null) {
                            if (response.getData() == null) {
                                TVLog.i(TAG, "权益列表请求失败");
                                return;
                            }
                            // An empty or missing list keeps the previous cache, so the view then
                            // receives the older data, or null if nothing was stored yet.
                            if (response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                                benefitInfo = response.getData();
                            }
                            view.handleBenefitData(benefitInfo);
                            // Only forced requests store the returned request parameter for the
                            // next call.
                            if (parameter != null && force) {
                                parameter.setBenefitCardListRequestParam(response.getData().getRequestParam());
                            }
                        }
                    }
                }));
        return true;
    }

    /**
     * Looks up videoId in the cached media list and asks for base info on the item right after it.
     * Example: with list [a, b, c] and videoId b, the index is 1 and a request for c is sent; with
     * videoId c, index 2 equals size minus one and nothing is sent. The parameter must be set,
     * because its home page env is read.
     */
    public void requestNextShopDetail(final String videoId, final int detailViewWidth, final int detailViewHeight) {
        List<TVVideoItem> cacheMediaBeanList = dataCenter().getCacheMediaBeanList();
        if (cacheMediaBeanList == null || cacheMediaBeanList.isEmpty() || TextUtils.isEmpty(videoId)) {
            return;
        }
        final int currentInListIndex = TVUtils.firstIndexOf(cacheMediaBeanList, new TVUtils.Predicate<TVVideoItem>() {
            @Override
            public boolean evaluate(TVVideoItem item) {
                return videoId.equals(item.getId());
            }
        });
        if (currentInListIndex < 0 || currentInListIndex >= cacheMediaBeanList.size() - 1) {
            return;
        }
        TVVideoItem videoItem = cacheMediaBeanList.get(currentInListIndex + 1);
        Map<String, Serializable> params = new HashMap<>();
        params.put("videoId", videoItem.getId());
        params.put("videoType", videoItem.getVideoType());
        params.put("homepageEnv", parameter.getHomePageEnv());
        TVANet.getInstance().request(TVANet
                .getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.queryVideoItemBaseInfo", "1.0", params))
                .setNetCallback(new ANetCallback<TVNextShopDetailModel>() {
                    @Override
                    public void onResult(AResponse<TVNextShopDetailModel> response) {
                        TVNextShopDetailModel data = response.getData();
                        if (data == null) {
                            return;
                        }
                        // Only non-null data reaches image preloading.
                        cacheNextShopGoodDetail(data, detailViewWidth, detailViewHeight);
                    }
                }));
    }

    /**
     * Called from onPageCreated and needs both the parameter and a context.
     */
    private void requestActivityData(Context context) {
        if (parameter == null || context == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("gwpLoad", TVMarkerTracker.get(context) == null || !TVMarkerTracker.get(context).isPageResume());
        params.put("useQrcode", true);
        Log.i("TIMER", "MarketView ActivityData Start");
        TVANet.getInstance().request(TVANet
                .getRequest()
                .setTag(this)
                .needWua(false)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getActivityCustom", "1.0", params))
                .setNetCallback(new ANetCallback<TVActivityInfo>() {
                    @Override
                    public void onResult(AResponse<TVActivityInfo> response) {
                        // A detached view means the page is gone, so the response is ignored.
                        if (view == null) {
                            return;
                        }
                        Log.i("TIMER", "MarketView ActivityData End");

                        TVActivityInfo data = response.getData();
                        if (data == null) {
                            // A null payload shows a failure toast and leaves the benefit and red
                            // card requests unsent.
                            showMainToast("获取活动数据失败");
                        } else {
                            // These fields are written before the later calls in this branch read
                            // the parameter, so requestBenefitData below sees the new activity id.
                            parameter.setOwnedScore(data.getOwned());
                            parameter.setStyle(data.getStyle());
                            parameter.setQrCodeUrl(data.getQrcodeUrl());
                            parameter.setActivityId(data.getActivityId());
                            TVMarkerTracker.setActivityId(context, parameter.getActivityId(), parameter.getConfigId());
                            NavHelper.getIns().setHasExposeBaseArgs(true);
                            // Exposure tracking is sent right away only if the view is showing.
                            if (isViewShow()) {
                                NavHelper.getIns().sendTracker(context);
                            }
                            // Other listeners receive the activity data under this page's context
                            // name.
                            OceanEventBus.get().post(new OceanEvent("onActivityDataRequestedMarket", getContextName(context), data));
                            if (view != null) {
                                view.renderActivityView(data);
                            }
                            // The benefit list is requested here only when the need-query-pic
                            // string is set and isNeedQueryPic is false; force false lets a cached
                            // list be reused.
                            if (!TextUtils.isEmpty(parameter.getNeedQueryPic()) && !parameter.isNeedQueryPic()) {
                                requestBenefitData(false);
                            }
                            // isFirst flips only on a successful response, so a failed first
                            // attempt does not use up the single red card request.
                            if (isFirst) {
                                getRedCardInfo();
                                isFirst = false;
                            }
                        }
                    }
                }));
    }

    public void clearClickReportRecord() {
        isUpClickReport = false;
        isDownClickReport = false;
    }

    /**
     * Reports at most one click per direction, using the right_detail value from the item's report
     * map; items without that key are never reported.
     */
    public void reportDetailClick(Context context, TVGoodInfo goodInfo, boolean isUpDetail) {
        if (goodInfo == null) {
            return;
        }
        JSONObject map = goodInfo.getReportMap();
        if (map == null || !map.containsKey("right_detail")) {
            return;
        }
        if (isUpDetail) {
            if (!isUpClickReport) {
                isUpClickReport = true;
                TVMarkerTracker.click_up_itemdetail(context, map.getString("right_detail"));
            }
        } else {
            if (!isDownClickReport) {
                isDownClickReport = true;
                TVMarkerTracker.click_down_itemdetail(context, map.getString("right_detail"));
            }
        }
    }

    private boolean isFirst = true;

    /**
     * Sent once, after the first successful activity response, as a GET request built from the
     * cash red card parameters.
     */
    private void getRedCardInfo() {
        Map<String, Serializable> params = parameter.getRequestCashRedCardParams();
        params.put("gwpLoad", TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext()) == null || !TVMarkerTracker.get(getRootView() == null ? null : getRootView().getContext()).isPageResume());
        TVANet.getInstance().request(TVANet
                .getRequestWithGet()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.redCard", "1.0", params))
                .setNetCallback(new ANetCallback<TVCashRedInfo>() {
                    @Override
                    public void onResult(AResponse<TVCashRedInfo> response) {
                        if (view == null) {
                            return;
                        }
                        // Nothing is rendered when the payload is null.
                        if (response.getData() != null) {
                            if (view != null) {
                                view.renderCashRed(response.getData());
                            }
                        }
                    }
                }));
    }

    /**
     * Refreshes one coupon. It sends the AES-encrypted tcode, blocks the coupon's clicks until a
     * reply arrives, then updates the coupon's price and jump URL. An empty tcode sends nothing
     * and leaves the coupon clickable.
     */
    private void requestRefreshBenefit(String tcode, final TVCouponsData coupon) {
        if (TextUtils.isEmpty(tcode)) {
            return;
        }
        // Cleared before sending, so the click listener set in onViewsDataAction ignores clicks
        // during the refresh.
        coupon.setShouldClick(false);
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("desc", EncryptUtil.encryptAES(tcode, "YOUR_AES_KEY_16B"));
        // Captured for the stale-video check in the callback.
        final String requestVideoID = parameter.getVideoId();
        TVANet.getInstance().request(TVANet
                .getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.refreshBenefitCard", "1.0", params))
                .setNetCallback(new ANetCallback<TVBenefitInfo.TVBenefitItemInfo>() {
                    @Override
                    public void onResult(AResponse<TVBenefitInfo.TVBenefitItemInfo> response) {
                        // Clicks are enabled again and the refresh flag is cleared on every
                        // response, before the stale and null checks, so a failed refresh does not
                        // leave the coupon locked.
                        coupon.setShouldClick(true);
                        coupon.setRefresh(false);
                        if (!TextUtils.isEmpty(requestVideoID) && !requestVideoID.equals(parameter.getVideoId())) {
                            return;
                        }
                        if (response.getData() == null) {
                            return;
                        }
                        TVBenefitInfo.TVBenefitItemInfo data = response.getData();
                        // Only low price coupons carry a price; an empty leftNum leaves it
                        // unchanged.
                        if (coupon instanceof TVLowPriceCouponView.Data) {
                            if (!TextUtils.isEmpty(data.getLeftNum())) {
                                updateCouponPrice((TVLowPriceCouponView.Data) coupon, data.getLeftNum(), data.getLeftUnit());
                            }
                        }
                        JSONObject requestParam = data.getRequestParam();
                        if (requestParam != null) {
                            JSONObject detailExParams = requestParam.getJSONObject("detailExParams");
                            String detailSource = requestParam.getString("detailSource");
                            String cartSource = requestParam.getString("cartSource");
                            if (!TextUtils.isEmpty(coupon.getJumpUrl())) {
                                Uri jumpUri = Uri.parse(coupon.getJumpUrl());
                                Uri.Builder builder = jumpUri.buildUpon();
                                // Opaque URIs and URIs without a query skip the filtering and get
                                // the new parameters appended directly.
                                if (jumpUri.isHierarchical() && jumpUri.getEncodedQuery() != null) {
                                    // Keys that this response sets again are dropped from the
                                    // current query, so each key appears only once. The other
                                    // pairs are kept as they were written.
                                    StringBuilder kept = new StringBuilder();
                                    for (String pair : jumpUri.getEncodedQuery().split("&")) {
                                        String name = Uri.decode(pair.split("=", 2)[0]);
                                        if ((detailExParams != null && "exParams".equals(name))
                                                || (detailSource != null && "sourceEnum".equals(name))
                                                || (cartSource != null && "source".equals(name))) {
                                            continue;
                                        }
                                        kept.append(kept.length() > 0 ? "&" : "").append(pair);
                                    }
                                    // An empty result sets the query to null, so no bare question
                                    // mark is left behind.
                                    builder.encodedQuery(kept.length() > 0 ? kept.toString() : null);
                                }
                                if (detailExParams != null) {
                                    // exParams carries the JSON object's string form, which
                                    // appendQueryParameter encodes.
                                    builder.appendQueryParameter("exParams", detailExParams.toString());
                                }
                                if (detailSource != null) {
                                    builder.appendQueryParameter("sourceEnum", detailSource);
                                }
                                // Example: for page?a=1&source=x with cartSource y, the pair
                                // source=x is dropped and a=1 is kept, so the URL becomes
                                // page?a=1&source=y.
                                if (cartSource != null) {
                                    builder.appendQueryParameter("source", cartSource);
                                }
                                coupon.setJumpUrl(builder.build().toString());
                            }
                        }
                    }
                }));
    }

    /**
     * Lets the kit builder show the message first; a shadow toast is built on the root view only
     * if that call returns false. The previous main toast is dismissed if it is still showing. A
     * root view is required, since its context and the view itself are used throughout.
     */
    public void showMainToast(String msg) {
        boolean handle = persistVM().getKitBuilder().toast(getRootView().getContext(), msg);
        if (handle) {
            return;
        }
        TVShadowToastView toastTVView = persistVM().getKitBuilder().buildShadowToastView(getRootView().getContext());
        TVShadowToastView.Data toastData = new TVShadowToastView.Data().setMainTip(msg);
        toastTVView.setData(toastData);
        if (mainToast != null && mainToast.isShowing()) {
            mainToast.dismiss();
        }
        mainToast = TVToast
                .buildCustom(getRootView(), toastTVView)
                .gravity(toastTVView.getHToastGravity(), toastTVView.getVToastGravity())
                .offset(toastTVView.getOffsetLeft(), toastTVView.getOffsetTop())
                .duration(JUMP_DURATION)
                .build();
        mainToast.show();
    }

    /**
     * Each coupon takes its jump URL from the item's click URI. Only the two listed types on low
     * price coupon data also get a refresh callback and a click handler; other types and data
     * classes get nothing more.
     */
    public void onViewsDataAction(final ViewsData viewsData, String type, final TVBenefitInfo.TVBenefitItemInfo itemInfo) {
        if (viewsData instanceof TVCouponsData) {
            ((TVCouponsData) viewsData).setJumpUrl(itemInfo.getClickUri());
        }
        switch (type) {
            case "taobaoKillItem":
            case "reduceItem":
                if (!(viewsData instanceof TVLowPriceCouponView.Data)) {
                    return;
                }
                final TVLowPriceCouponView.Data itemLowPriceData = ((TVLowPriceCouponView.Data) viewsData);
                // The coupon calls checkStatus to ask for a refresh of its own data through
                // requestRefreshBenefit.
                itemLowPriceData.setCouponBack(new TVCouponsData.OnCouponBack() {
                    @Override
                    public void checkStatus() {
                        requestRefreshBenefit(itemInfo.getTcode(), itemLowPriceData);
                    }
                });
                viewsData.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View v) {
                        // While a refresh is pending, the click is logged and dropped instead of
                        // navigating with an outdated URL.
                        if (!itemLowPriceData.isShouldClick()) {
                            TVLog.i(TAG, "暂时无法点击");
                            return;
                        }
                        jumpPage(itemLowPriceData.getJumpUrl(), v.getContext());
                    }
                });
                break;
        }
    }

    /**
     * Stores and shows the new price only when it differs from the current one. leftNum must be
     * non-null, which the caller ensures by checking that it is not empty.
     */
    private void updateCouponPrice(TVLowPriceCouponView.Data coupon, String leftNum, String leftUnit) {
        if (coupon == null) {
            return;
        }
        if (leftNum.equals(coupon.getPrice())) {
            return;
        }
        coupon.setPrice(leftNum);
        if (view != null) {
            view.updateCouponPrice(coupon, leftNum, leftUnit);
        }
    }

    private void jumpPage(String jumpUrl, Context context) {
        TVLog.i(TAG, "jumpUrl: " + jumpUrl);
        if (!TextUtils.isEmpty(jumpUrl) && view != null) {
            // The carousel is stopped before routing away; an empty URL or a detached view does
            // nothing.
            view.stopAutoPlay();
            OceanRouter.get().build(jumpUrl).navigation(context);
        }
    }

    private String configId() {
        if (parameter != null) {
            return parameter.getConfigId();
        }
        return "";
    }

    /**
     * Fetches detail picture info for the item and passes it to the view; an empty id sends
     * nothing.
     */
    public void requestDetailPic(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("mId", itemId);
        TVLog.d("TVEquitySceneView requestDetailPic itemId = " + itemId);
        TVANet.getInstance().request(TVANet
                .getRequest()
                .setTag(this)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getShowInfo", "1.0", params))
                .setNetCallback(new ANetCallback<TVDetailInfo>() {
                    @Override
                    public void onResult(AResponse<TVDetailInfo> response) {
                        TVLog.i("详情图片请求结果：" + JSON.toJSONString(response.getData()));
                        if (view != null) {
                            if (response.getData() == null) {
                                TVLog.i("详情图片请求失败");
                                return;
                            }
                            view.handleDetailPic(response.getData());
                        }
                    }
                }));
    }

    /**
     * Loads each common image at the detail view's size into an empty target, so these loads show
     * nothing on screen. Images are skipped while the view or its root is missing.
     */
    private void cacheNextShopGoodDetail(TVNextShopDetailModel data, int detailViewWidth, int detailViewHeight) {
        List<String> commonImageList = data.getCommonImageList();
        if (TVUtils.isEmpty(commonImageList)) {
            return;
        }
        for (String url : commonImageList) {
            if (view != null && view.getRoot() != null) {
                TVImage.show(TVImage.Builder.withString(view.getRoot().getContext(), url)
                        .size(detailViewWidth, detailViewHeight)
                        .decodeFormat(565), new TVImageTarget() {});
            }
        }
    }

    public interface OnCallback<T> {
        void onResult(T result, String from);
    }

    private final Map<String, Runnable> checkRunnableMap = new HashMap<>();
}
