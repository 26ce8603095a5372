/*
 * Drives the equity header from two kinds of request. drawNineCardData makes one request whose
 * response sends exposure reports, passes the seller card and tips to the view and, on success,
 * posts "onUpdateLeftGoods". fetchLoop starts a repeating refresh-card request that only refreshes
 * the coupon card. The loop needs sellerCardInfo, which setSellerCardInfo assigns, and parameter,
 * which onPageCreated reads, so it must run after both. Page show restarts the loop if the login
 * state changed and otherwise resumes it, page hide pauses it and page destroy cancels it, all
 * under the one loop key.
 */
package com.zalriria.android.tvvideokit.scene.equity.header;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.NineActivitySellerCardInfo;
import com.zalriria.android.tvvideokit.model.NineDiscountShopInfo;
import com.zalriria.android.tvvideokit.model.NineDiscountShopRootInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * View model for the equity header. It draws the nine-card data once and keeps the coupon card
 * refreshed through a fetch loop keyed "mtop.taobao.garvotra.coupon.refreshCard". Pause, resume and
 * cancel all use that same key.
 */
public class TVEquityHeaderViewModel extends BaseDynamicViewModel<TVEquityHeaderContract.View> {
    /**
     * Read from the data center in onPageCreated; fetchLoop takes the home page env and config id
     * from it.
     */
    private TVParameter parameter;
    /**
     * Supplies the refresh key and activity ids for fetchLoop. Only setSellerCardInfo assigns it;
     * the card read in drawNineCardData goes to the view and not here.
     */
    private NineActivitySellerCardInfo sellerCardInfo;
    /**
     * Login state at the last check, compared in onPageShow to detect a login or logout that
     * happened while the page was away.
     */
    private boolean lastLogin = false;

    public TVEquityHeaderViewModel(TVEquityHeaderContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        parameter = dataCenter().getParameter();

        // Taking the snapshot at creation means the first onPageShow resumes the loop unless the
        // login state changed in between.
        lastLogin = UserManager.get().isLogin();
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);

        boolean isLogin = UserManager.get().isLogin();
        // Example: the page is created logged out and the user logs in elsewhere, so show sees
        // true against false, restarts with loginChanged true and stores true; the next show then
        // only resumes.
        if(lastLogin!=isLogin){
            fetchLoop(true);
            lastLogin = isLogin;
        }else{
            // Same login state, so the paused loop resumes under the shared key and no new request
            // is built.
            TVANet.resumeFetch("mtop.taobao.garvotra.coupon.refreshCard");
        }
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
        // Pausing rather than cancelling lets onPageShow resume the same loop.
        TVANet.pauseFetch("mtop.taobao.garvotra.coupon.refreshCard");
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Destroy stops the loop for good; onClear is public, so callers can also stop it earlier.
        onClear();
    }

    public void onClear() {
        TVANet.cancelFetch("mtop.taobao.garvotra.coupon.refreshCard");
    }

    public void setSellerCardInfo(NineActivitySellerCardInfo sellerCardInfo) {
        this.sellerCardInfo = sellerCardInfo;
    }

    /**
     * One request for the header data, using the api name, version and params the caller passes,
     * with this view model as the tag.
     */
    public void drawNineCardData(String apiName, String apiVersion, Map<String, Serializable> params) {
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setTag(this)
                        .setParams(new ARequestParams(apiName, apiVersion, params))
                        .needWua(false)
                        .setNetCallback(new ANetCallback<NineDiscountShopRootInfo>() {
                            @Override
                            public void onResult(AResponse<NineDiscountShopRootInfo> response) {
                                // A null response is ignored; a response without data shows its
                                // error message as the tips.
                                if (response != null) {
                                    NineDiscountShopRootInfo rootInfo = response.getData();
                                    if (rootInfo != null) {
                                        NineDiscountShopInfo discountShopInfo = rootInfo.getNineDiscountShopInfo();
                                        final JSONObject reportMap = rootInfo.getReportMap();
                                        if(reportMap!=null){
                                            // Each value in the report map is sent as an exposure
                                            // event; the keys themselves are not used.
                                            for(String key: reportMap.keySet()){
                                                JSONObject report = reportMap.optJSONObject(key);
                                                TVMarkerTracker.utExpose(view.getRoot().getContext(), report);
                                            }
                                        }
                                        if (discountShopInfo != null) {
                                            // This local shadows the field, so the field keeps the
                                            // card set through setSellerCardInfo.
                                            NineActivitySellerCardInfo sellerCardInfo = discountShopInfo.getNineActivitySellerCard();
                                            if (sellerCardInfo != null) {
                                                view.refreshNineCoupon(sellerCardInfo);
                                            }
                                            // Tips are shown whenever shop info exists, even when
                                            // there is no seller card.
                                            view.showTips(discountShopInfo.getTips());
                                            if (discountShopInfo.isSuccess()) {
                                                // Posted with true and this view's context name as
                                                // the source, and only when the shop info reports
                                                // success.
                                                OceanEventBus.get().post(new OceanEvent<Boolean>(
                                                        "onUpdateLeftGoods",
                                                        getContextName(view.getRoot().getContext()),
                                                        true));
                                            }
                                        }
                                    }else{
                                        view.showTips(response.getErrorMsg());
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Sends one refresh-card request and joins the fetch loop under the shared key. Each loop
     * update calls fetchLoop(false), so every tick rebuilds its params from the current seller
     * card. No request is made when no card is set or both activity ids are empty.
     */
    public void fetchLoop(boolean loginChange) {
        if (sellerCardInfo == null) {
            TVLog.i(TAG, "fetchLoop: sellerCardInfo is null loginChanged:"+loginChange);
            return;
        } else if (TextUtils.isEmpty(sellerCardInfo.getNineActivitySId()) && TextUtils.isEmpty(sellerCardInfo.getNineActivityLId())) {
            TVLog.i(TAG, "fetchLoop: sellerCardInfo:: nineActivitySId && nineActivityLId is null ; refreshKey:"+sellerCardInfo.getRefreshKey()+" loginChanged:"+loginChange);
            return;
        }

        // homepageEnv, configId and loginChanged are always sent; the three optional fields are
        // added only when non-empty.
        Map<String, Serializable> params = new HashMap<>();
        params.put("homepageEnv", parameter.getHomePageEnv());
        params.put("configId", parameter.getConfigId());
        params.put("loginChanged", loginChange);
        if (!TextUtils.isEmpty(sellerCardInfo.getRefreshKey())) {
            params.put("refreshKey", sellerCardInfo.getRefreshKey());
        }
        if (!TextUtils.isEmpty(sellerCardInfo.getNineActivitySId())) {
            params.put("nineActivitySId", sellerCardInfo.getNineActivitySId());
        }
        if (!TextUtils.isEmpty(sellerCardInfo.getNineActivityLId())) {
            params.put("nineActivityLId", sellerCardInfo.getNineActivityLId());
        }
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.coupon.refreshCard", "1.0", params))
                        .joinFetchLoop("mtop.taobao.garvotra.coupon.refreshCard", new TVFetchCallback() {
                            @Override
                            public boolean onUpdate() {
                                // Updates re-enter with loginChanged false, so only the first
                                // request after a login change carries true.
                                fetchLoop(false);
                                return false;
                            }
                        })
                        .setNetCallback(new ANetCallback<NineDiscountShopRootInfo>() {
                            @Override
                            public void onResult(AResponse<NineDiscountShopRootInfo> response) {
                                // Only a non-null seller card is acted on; the loop ignores tips
                                // and reports.
                                if (response.getData() != null) {
                                    NineDiscountShopInfo discountShopInfo = response.getData().getNineDiscountShopInfo();
                                    if(discountShopInfo!=null && discountShopInfo.getNineActivitySellerCard()!=null) {
                                        view.refreshNineCoupon(discountShopInfo.getNineActivitySellerCard());
                                    }
                                }
                            }
                        })
        );
    }

    public void bindData(TVVideoItem videoItem){
    }

}
