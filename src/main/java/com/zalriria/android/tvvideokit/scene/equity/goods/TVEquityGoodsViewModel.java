/*
 * Loads the benefit card list for the current video, hands it to the view, and wires coupon cards
 * so that a card can re-query its own state, update its price and jump URL, and open that URL on
 * click. Request parameters come from the data center's TVParameter, which is captured when the
 * page is created. The fetched TVBenefitInfo is cached in benefitInfo and reused for non-loop
 * calls. Both network calls are tagged with this view model, so onPageDestroy can cancel any still
 * pending. The isRequesting flag keeps list requests from overlapping.
 */
package com.zalriria.android.tvvideokit.scene.equity.goods;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;

import java.io.Serializable;
import java.util.Map;

public class TVEquityGoodsViewModel extends BaseDynamicViewModel<TVEquityGoodsContract.View> {
    /**
     * Captured once in onPageCreated and left null when the data center has none, in which case
     * requestBenefitData does nothing. Loop responses write their requestParam back into it.
     */
    private TVParameter parameter;
    /**
     * Last accepted list response. While it is non-null, a non-loop request hands it to the view
     * instead of going to the network.
     */
    private TVBenefitInfo benefitInfo;

    /**
     * Set just before the list request is sent and cleared first thing in its callback, so calls
     * made in between return false.
     */
    private boolean isRequesting = false;

    public TVEquityGoodsViewModel(TVEquityGoodsContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        if (dataCenter().getParameter() != null) {
            parameter = dataCenter().getParameter();
        }
        // A first, non-loop load. When benefitInfo was already set through setBenefitInfo, the
        // view gets that value and no request is sent.
        requestBenefitData(false);
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
    }


    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Cancels the requests tagged with this view model.
        TVANet.cancel(this);
    }

    /**
     * 请求权益数据
     * @param loop 是否是轮播更新
     */
    public boolean requestBenefitData(final boolean loop) {
        // Returns true when a request is sent or the cached list is handed to the view. Returns
        // false when the call is skipped: a request is already in flight, there is no parameter,
        // or the activity or video ID is missing.
        if (isRequesting) {
            return false;
        }
        if (parameter == null) {
            TVLog.i(TAG, "requestBenefitData", "parameter is null");
            return false;
        }
        // A non-loop call reuses the cache; only a loop call forces a fresh fetch.
        if (!loop && benefitInfo != null) {
            if (view != null) {
                view.handleBenefitData(benefitInfo);
            }
            return true;
        }
        if (TextUtils.isEmpty(parameter.getActivityId()) || TextUtils.isEmpty(parameter.getVideoId())) {
            return false;
        }
        isRequesting = true;
        Map<String,Serializable> params = parameter.getRequestVideoParams();
        params.put("mode", parameter.getVideoMode());
        // gwpLoad is true while TVMarkerTracker reports the page as not resumed.
        params.put("gwpLoad", !TVMarkerTracker.isPageResume(view.getRoot().getContext()));
        // Holds the requestParam of an earlier loop response, or whatever the parameter already
        // carried; when absent, the key is left out.
        if (parameter.getBenefitCardListRequestParam() != null) {
            params.put("requestParam", parameter.getBenefitCardListRequestParam());
        }
        // Tagged with this view model so that onPageDestroy can cancel it.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.benefitCardList", "2.0", params))
                        .setNetCallback(new ANetCallback<TVBenefitInfo>() {
                            @Override
                            public void onResult(AResponse<TVBenefitInfo> response) {
                                // Cleared before any other check, so a null body or a detached
                                // view still allows the next request.
                                isRequesting = false;
                                if (view != null) {
                                    if (response.getData() == null) {
                                        TVLog.i(TAG, "权益列表请求失败");
                                        return;
                                    }
                                    // An empty or missing list never replaces what the view shows.
                                    // A non-loop response is also dropped when a list is already
                                    // cached, for example one set through setBenefitInfo while
                                    // this request was in flight.
                                    if (response.getData().getList() != null && !response.getData().getList().isEmpty()
                                            && (loop || benefitInfo == null)) {
                                        benefitInfo = response.getData();
                                        view.handleBenefitData(benefitInfo);
                                    }
                                    // The next loop request sends this value back as requestParam.
                                    // It is saved even when the list was empty.
                                    if (parameter != null && loop) {
                                        parameter.setBenefitCardListRequestParam(response.getData().getRequestParam());
                                    }
                                }
                            }
                        })
        );
        return true;
    }

    /**
     * Every TVCouponsData first gets the item's click URI as its jump URL. Only the two tags
     * below, and only with TVLowPriceCouponView.Data, also get a status callback and click
     * handling; any other tag gets nothing more.
     */
    public void onViewsDataAction(ViewsData viewsData, String tag, final TVBenefitInfo.TVBenefitItemInfo benefitItemInfo) {
        if (viewsData instanceof TVCouponsData) {
            ((TVCouponsData) viewsData).setJumpUrl(benefitItemInfo.getClickUri());
        }
        switch (tag) {
            case "taobaoKillItem":
            case "reduceItem":
                if (!(viewsData instanceof TVLowPriceCouponView.Data)) {
                    return;
                }
                final TVLowPriceCouponView.Data itemLowPriceData = (TVLowPriceCouponView.Data) viewsData;
                // Each checkStatus call re-queries this one card by the item's tcode.
                itemLowPriceData.setCouponBack(new TVCouponsData.OnCouponBack() {
                    @Override
                    public void checkStatus() {
                        requestRefreshBenefit(benefitItemInfo.getTcode(), itemLowPriceData);
                    }
                });

                viewsData.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View view) {
                        // This is false while a refresh for this card is in flight, so a click
                        // then cannot open a URL that is about to change.
                        if (!itemLowPriceData.isShouldClick()) {
                            TVLog.i(TAG, "暂时无法点击");
                            return;
                        }
                        // The jump URL is read at click time, so it picks up any rewrite made by
                        // requestRefreshBenefit.
                        jumpPage(itemLowPriceData.getJumpUrl(), view.getContext());
                    }
                });
                break;
        }
    }

    /**
     * 请求刷新权益卡片
     *
     * @param tcode tcode
     * @param data  数据
     */
    private void requestRefreshBenefit(String tcode, final TVCouponsData data) {
        // Each guard returns before the card is locked, so a missing tcode, data center or
        // parameter leaves the card clickable.
        if (TextUtils.isEmpty(tcode)) {
            return;
        }
        if (dataCenter() == null) {
            return;
        }
        if (dataCenter().getParameter() == null) {
            return;
        }
        // A local read from the data center that shadows the field. The video check in the
        // callback compares against this same object.
        final TVParameter parameter = dataCenter().getParameter();
        // The card stays locked until the callback runs, and the callback unlocks it whatever the
        // outcome.
        data.setShouldClick(false);
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        // The tcode is sent AES-encrypted through EncryptUtil under the key desc.
        params.put("desc", EncryptUtil.encryptAES(tcode, "AES_KEY_PLACEHOLDER"));
        // Video ID at send time, compared in the callback to detect a switch of video.
        final String requestVideoID = parameter.getVideoId();
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.refreshBenefitCard", "1.0", params))
                        .setNetCallback(new ANetCallback<TVBenefitInfo.TVBenefitItemInfo>() {
                            @Override
                            public void onResult(AResponse<TVBenefitInfo.TVBenefitItemInfo> response) {
                                // Unlocked and refresh cleared before any early return, so a stale
                                // or empty response does not leave the card disabled.
                                data.setShouldClick(true);
                                data.setRefresh(false);

                                // A response for a video that is no longer current is dropped. An
                                // empty captured ID skips this check.
                                if (!TextUtils.isEmpty(requestVideoID) && !requestVideoID.equals(parameter.getVideoId())) {
                                    return;
                                }
                                if (response.getData() == null) {
                                    return;
                                }

                                TVBenefitInfo.TVBenefitItemInfo itemInfo = response.getData();
                                // The price updates only for coupon data with a non-empty left
                                // count, which also guarantees updateCouponPrice a non-null price.
                                if (data instanceof TVLowPriceCouponView.Data && !TextUtils.isEmpty(itemInfo.getLeftNum())) {
                                    updateCouponPrice((TVLowPriceCouponView.Data) data, itemInfo.getLeftNum(), itemInfo.getLeftUnit());
                                }
                                JSONObject requset = itemInfo.getRequestParam();
                                if (requset == null) {
                                    return;
                                }
                                // Each of the three values may be null, and a null one leaves its
                                // query key as it was.
                                JSONObject params = requset.getJSONObject("detailExParams");
                                String sourceEnum = requset.getString("detailSource");
                                String cartSource = requset.getString("cartSource");
                                // Builds on the current jump URL with appendQueryParameter,
                                // replacing any earlier value. Each key is added only when
                                // requestParam holds it.
                                if (!TextUtils.isEmpty(data.getJumpUrl())) {
                                    Uri jumpUri = Uri.parse(data.getJumpUrl());
                                    Uri.Builder builder = jumpUri.buildUpon();
                                    // Opaque URIs, and those without a query, skip the filtering
                                    // and only get the new keys appended.
                                    if (jumpUri.isHierarchical() && jumpUri.getEncodedQuery() != null) {
                                        // Keys that this response sets again are dropped from the
                                        // current query, so each key appears only once. The other
                                        // pairs are kept as they were written.
                                        StringBuilder kept = new StringBuilder();
                                        for (String pair : jumpUri.getEncodedQuery().split("&")) {
                                            // Only the decoded key is compared; a pair without =
                                            // counts as a key on its own.
                                            String name = Uri.decode(pair.split("=", 2)[0]);
                                            if ((params != null && "exParams".equals(name))
                                                    || (sourceEnum != null && "sourceEnum".equals(name))
                                                    || (cartSource != null && "source".equals(name))) {
                                                continue;
                                            }
                                            kept.append(kept.length() > 0 ? "&" : "").append(pair);
                                        }
                                        // Set to null when every pair was dropped, so no empty
                                        // query is left ahead of the appended keys.
                                        builder.encodedQuery(kept.length() > 0 ? kept.toString() : null);
                                    }
                                    if (params != null) {
                                        // exParams carries the whole detailExParams object as JSON
                                        // text.
                                        builder.appendQueryParameter("exParams", params.toString());
                                    }
                                    if (sourceEnum != null) {
                                        builder.appendQueryParameter("sourceEnum", sourceEnum);
                                    }
                                    if (cartSource != null) {
                                        builder.appendQueryParameter("source", cartSource);
                                    }
                                    data.setJumpUrl(builder.build().toString());
                                }
                            }
                        })
        );
    }

    private void jumpPage(String jumpUrl, Context context) {
        TVLog.i(TAG, "jumpUrl: " + jumpUrl);
        // An empty URL or a detached view ends here, after the URL has been logged.
        if (TextUtils.isEmpty(jumpUrl) || view == null) {
            return;
        }
        // Autoplay is stopped before routing away.
        view.stopAutoPlay();
        OceanRouter.get().build(jumpUrl).navigation(context);
    }

    /**
     * 更新优惠券价格
     *
     * @param couponsData 优惠卷数据
     * @param price       价格
     * @param priceUnit   单位
     */
    private void updateCouponPrice(TVLowPriceCouponView.Data couponsData, String price, String priceUnit) {
        if (couponsData == null) {
            return;
        }
        // The price is non-null here because the only caller checks that it is non-empty. An
        // unchanged price neither rewrites the data nor notifies the view.
        if (price.equals(couponsData.getPrice())) {
            return;
        }
        // Stored on the data before notifying the view, so a later equal price is caught by the
        // check above.
        couponsData.setPrice(price);
        if (view != null) {
            view.updateCouponPrice(couponsData, price, priceUnit);
        }
    }

    /**
     * Seeds the cache: the next non-loop requestBenefitData hands this value to the view without a
     * request, and a non-loop response arriving later does not replace it.
     */
    public void setBenefitInfo(TVBenefitInfo benefitInfo) {
        this.benefitInfo = benefitInfo;
    }


    public TVBenefitInfo getBenefitInfo() {
        return benefitInfo;
    }
}
