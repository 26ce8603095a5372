/*
 * View model for the gift-pack scene. It fetches gift pack info when the page is created or shown,
 * caches it in giftPackInfo and hands it to the scene view to render. User actions (opening the
 * pack, delivering one or all benefits, following the use or more links) send requests whose
 * replies change the cached info and make the view re-render or refresh its benefit cards.
 * Tracking methods take report objects from the cached info and send click or exposure events. The
 * payLoad passed into an action comes back untouched through ResultCallback.onComplete, so the
 * caller can match completions to its own requests.
 */
package com.zalriria.android.tvvideokit.scene.gift;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVGiftPackModel extends BaseDynamicViewModel<TVGiftPackSceneView> {

    private TVParameter parameter;
    private TVVideoItem videoItem;
    /**
     * Last info received from the server. It is null before the first reply and after destroy;
     * openPack, batchDeliver, getMore and clickUse do nothing while it is null.
     */
    private TVGiftPackInfo giftPackInfo;
    /**
     * Non-null only while an open is in flight, which stops a second open from starting. Every
     * result branch resets it to null.
     */
    private OpenPackBiz openPackBiz;

    public TVGiftPackModel(TVGiftPackSceneView view) {
        super(view);
    }

    public void bindData(TVParameter parameter, TVVideoItem videoItem) {
        this.parameter = parameter;
        this.videoItem = videoItem;
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        // Both create and show trigger a fetch; blockRefresh drops a second call made while the
        // first is still pending.
        requestGiftPackInfo();
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Clearing the cache makes hasData false and turns the null-guarded actions into no-ops
        // until the next fetch.
        giftPackInfo = null;
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        requestGiftPackInfo();
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
    }

    /**
     * Set before the info request and cleared in its callback on both outcomes. Calls made while
     * it is set are dropped, not queued. It is volatile so a change made on one thread is seen on
     * another.
     */
    private volatile boolean blockRefresh = false;

    private void requestGiftPackInfo() {
        if (blockRefresh) {
            return;
        }
        blockRefresh = true;
        Map<String, Serializable> map = new HashMap<>();
        map.put("homepageEnv", persistVM().getEnv());
        TVANet.Request request = TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.tvlive.activity.getredpackInfo", "1.0", map)).setNetCallback(new ANetCallback<TVGiftPackInfo>() {
            @Override
            public void onResult(AResponse<TVGiftPackInfo> response) {
                TVGiftPackInfo data = response.getData();
                if (data != null) {
                    // afterParse runs before the object is cached, so the view and later actions
                    // only ever see processed info.
                    data.afterParse();
                    giftPackInfo = data;
                    view.renderData(giftPackInfo);
                } else {
                    // On failure the previous cached info is kept. The view is told of the error
                    // and the message is shown as a toast.
                    view.onDataError(response.getErrorCode(), response.getErrorMsg());
                    toastMessage(response.getErrorMsg());
                }
                blockRefresh = false;
            }
        });
        TVANet.getInstance().request(request);
    }

    public boolean hasData() {
        return giftPackInfo != null;
    }

    /**
     * Goes through the same blockRefresh guard, so a refresh asked for during a pending fetch is
     * ignored.
     */
    public void refreshGiftPackInfo() {
        requestGiftPackInfo();
    }

    public void openPack(Object payLoad, ResultCallback callback) {
        if (openPackBiz != null) {
            return;
        }
        if (giftPackInfo == null) {
            return;
        }
        String packId = null;
        // Only the first entry of packList is opened. For a list [A, B], A's packId is used.
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.packList != null && !giftPackInfo.videoPageLeft.packList.isEmpty()) {
            packId = giftPackInfo.videoPageLeft.packList.get(0).packId;
        }
        // On this and the two earlier early returns the caller's callback is never invoked.
        if (packId == null) {
            return;
        }
        openPackBiz = new OpenPackBiz(view.getContext(), persistVM().getEnv(), giftPackInfo.activityId, packId);
        openPackBiz.exec(new OpenPackBiz.ResultCallback() {
            @Override
            public void onSuccess(String tips, JSONObject videoPageLeft) {
                toastMessage(tips);
                if (videoPageLeft != null && giftPackInfo != null) {
                    // Read from the reply before the cached videoPageLeft is replaced.
                    boolean needAutoDelivery = videoPageLeft.getBooleanValue("needAutoDelivery");
                    giftPackInfo.isOpened = true;
                    // The reply's videoPageLeft replaces the cached one wholesale after fastjson
                    // converts it, and afterParse is run again to rebuild derived fields.
                    giftPackInfo.videoPageLeft = videoPageLeft.toJavaObject(TVGiftPackInfo.VideoPageLeft.class);
                    giftPackInfo.afterParse();
                    view.renderData(giftPackInfo);
                    if (needAutoDelivery) {
                        // Automatic delivery passes no payload or callback, and isAuto true makes
                        // a failed delivery refetch the info.
                        batchDeliver(true, null, null);
                    }
                }
                // Cleared before the caller is notified, so the caller may start another open from
                // inside onComplete.
                openPackBiz = null;
                if (callback != null) {
                    callback.onComplete(payLoad);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                toastMessage(message);
                // A failed open refetches the info so the view reflects the server's current
                // state.
                refreshGiftPackInfo();
                openPackBiz = null;
                if (callback != null) {
                    callback.onComplete(payLoad);
                }
            }

            @Override
            public void onCancel() {
                // A declined login changes no state; it only releases the guard and completes the
                // caller.
                openPackBiz = null;
                if (callback != null) {
                    callback.onComplete(payLoad);
                }
            }
        });
    }

    public void utClickOpen() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.openReport != null) {
            JSONObject openReport = giftPackInfo.videoPageLeft.openReport;
            TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_subscribe", openReport);
        }
    }

    public void exposeOpen() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.openReport != null) {
            JSONObject openReport = giftPackInfo.videoPageLeft.openReport;
            TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_subscribe", openReport);
        }
    }

    /**
     * Status "100" selects reportMap's getReport and "0" selects useReport; any other status, or
     * no matching report, sends nothing. For example, status "0" with reportMap {useReport: r}
     * exposes r.
     */
    public void exposeBenefit(TVGiftPackInfo.GiftBenefit giftBenefit) {
        if (giftBenefit == null) {
            return;
        }
        JSONObject report = null;
        if ("100".equals(giftBenefit.status)) {
            report = giftBenefit.reportMap != null ? giftBenefit.reportMap.getJSONObject("getReport") : null;
        } else if ("0".equals(giftBenefit.status)) {
            report = giftBenefit.reportMap != null ? giftBenefit.reportMap.getJSONObject("useReport") : null;
        }
        if (report == null) {
            return;
        }
        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitcard", report);
    }

    public void exposeUse() {
    }

    public void utClickUse() {
    }

    /**
     * False whenever the info or its videoPageLeft is absent.
     */
    public boolean isOldGiftPack() {
        return giftPackInfo != null && giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.oldGiftPack;
    }

    public void clickUse() {
        if (giftPackInfo != null && giftPackInfo.videoPageLeft != null && !TextUtils.isEmpty(giftPackInfo.videoPageLeft.useClickUrl)) {
            OceanRouter.get().build(giftPackInfo.videoPageLeft.useClickUrl).navigation(view.getContext());
        }
    }

    /**
     * Same status-to-report mapping as exposeBenefit, with click key click_giftpack_getbenefit for
     * "100" and click_giftpack_usebenefit for "0".
     */
    public void utClickBenefit(TVGiftPackInfo.GiftBenefit giftBenefit) {
        if (giftBenefit == null) {
            return;
        }
        String key = "";
        JSONObject report = null;
        if ("100".equals(giftBenefit.status)) {
            key = "click_giftpack_getbenefit";
            report = giftBenefit.reportMap != null ? giftBenefit.reportMap.getJSONObject("getReport") : null;
        } else if ("0".equals(giftBenefit.status)) {
            key = "click_giftpack_usebenefit";
            report = giftBenefit.reportMap != null ? giftBenefit.reportMap.getJSONObject("useReport") : null;
        }
        if (report == null) {
            return;
        }
        TVMarkerTracker.giftPackClickEvent(view.getContext(), key, report);
    }

    public void utClickMore() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.moreReport != null) {
            JSONObject moreReport = giftPackInfo.videoPageLeft.moreReport;
            TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_getmore", moreReport);
        }
    }

    public void exposeMore() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.moreReport != null) {
            JSONObject moreReport = giftPackInfo.videoPageLeft.moreReport;
            TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_getmore", moreReport);
        }
    }

    public void exposeApply() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.deliveryReport != null) {
            JSONObject deliveryReport = giftPackInfo.videoPageLeft.deliveryReport;
            TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_getall", deliveryReport);
        }
    }

    public void utClickApply() {
        if (giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.deliveryReport != null) {
            JSONObject deliveryReport = giftPackInfo.videoPageLeft.deliveryReport;
            TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_getall", deliveryReport);
        }
    }

    public void getMore() {
        // Does nothing without cached info or when clickUri is null or empty.
        String uri = giftPackInfo == null ? null : giftPackInfo.clickUri;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        OceanRouter.get().build(uri).navigation(view.getContext());
    }

    /**
     * Delivers a single benefit by sending its own deliveryInfo as text to the batch delivery API,
     * together with the cached recordId. The callback runs only when the request is actually sent.
     */
    public void deliver(TVGiftPackInfo.GiftBenefit giftBenefit, Object payLoad, ResultCallback callback) {
        if (giftBenefit == null) {
            return;
        }
        if (giftBenefit.deliveryInfo != null) {
            Map<String, Serializable> map = new HashMap<>();
            map.put("deliverInfoList", giftBenefit.deliveryInfo.toString());
            map.put("recordId", giftPackInfo.videoPageLeft.recordId);
            TVANet.Request request = TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.giftpack.batchDelivery", "1.0", map)).setNetCallback(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    JSONObject data = response.getData();
                    if (data != null) {
                        //领取成功
                        String tips = data.getString("tips");
                        toastMessage(tips);
                        JSONArray buttonList = data.getJSONArray("buttonList");
                        if (buttonList != null && !buttonList.isEmpty()) {
                            updateBenefitStatus(buttonList);
                        }
                        JSONObject report = data.getJSONObject("report");
                        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitresult", report);
                    } else {
                        toastMessage(response.getErrorMsg());
                    }
                    if (callback != null) {
                        callback.onComplete(payLoad);
                    }
                }
            });
            TVANet.getInstance().request(request);
        }
    }

    /**
     * Delivers every entry in the cached deliveryInfos in one request. isAuto changes only the
     * failure path, where it makes the model refetch the info. A successful reply updates card
     * states from buttonList and shows the tips text.
     */
    public void batchDeliver(boolean isAuto, Object payLoad, ResultCallback callback) {
        if (giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.deliveryInfos == null) {
            return;
        }
        Map<String, Serializable> map = new HashMap<>();
        map.put("deliverInfoList", giftPackInfo.videoPageLeft.deliveryInfos.toString());
        map.put("recordId", giftPackInfo.videoPageLeft.recordId);
        TVANet.Request request = TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.giftpack.batchDelivery", "1.0", map)).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                JSONObject data = response.getData();
                if (data != null) {
                    //领取成功
                    String tips = data.getString("tips");
                    toastMessage(tips);
                    JSONArray buttonList = data.getJSONArray("buttonList");
                    if (buttonList != null && !buttonList.isEmpty()) {
                        updateBenefitStatus(buttonList);
                    }
                    JSONObject report = data.getJSONObject("report");
                    if (report != null) {
                        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitresult", report);
                    }
                } else {
                    toastMessage(response.getErrorMsg());
                    if (isAuto) {
                        refreshGiftPackInfo();
                    }
                }
                if (callback != null) {
                    callback.onComplete(payLoad);
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * User-started delivery of all benefits. isAuto is false, so a failure only shows the error
     * and does not refetch.
     */
    public void batchApply(Object payLoad, ResultCallback callback) {
        batchDeliver(false, payLoad, callback);
    }

    /**
     * Each cached card is matched against buttonList entries by comparing its cartId with the
     * entry's cardId, and the first match wins. A match copies status and operateStatus and
     * restyles the card from cardStatusMap entry keyed by the new status. For example, {cardId:
     * "c1", status: "0"} sets card c1 to "0" with style cardStatusMap["0"]. Cards without a match
     * keep their state. The view is told to update even when nothing matched.
     */
    public void updateBenefitStatus(JSONArray buttonList) {
        if (giftPackInfo != null && giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.cardList != null) {
            List<TVGiftPackInfo.GiftBenefit> benefits = giftPackInfo.videoPageLeft.cardList;
            for (TVGiftPackInfo.GiftBenefit giftBenefit : benefits) {
                for (int i = 0; i < buttonList.size(); i++) {
                    JSONObject jsonObject = buttonList.getJSONObject(i);
                    if (giftBenefit.cartId.equals(jsonObject.getString("cardId"))) {
                        giftBenefit.status = jsonObject.getString("status");
                        giftBenefit.operateStatus = jsonObject.getString("operateStatus");
                        JSONObject styleInfo = giftPackInfo.videoPageLeft.cardStatusMap.getJSONObject(giftBenefit.status);
                        if (styleInfo != null) {
                            giftBenefit.updateStyle(styleInfo);
                        }
                        break;
                    }
                }
            }
        }
        if (view != null) {
            view.updateBenefits();
        }
    }

    public List<TVGiftPackInfo.GiftBenefit> getCardList() {
        return giftPackInfo != null && giftPackInfo.videoPageLeft != null ? giftPackInfo.videoPageLeft.cardList : null;
    }

    /**
     * The kit builder's toast is tried first. Only when it returns false is a shadow toast built
     * and shown on the view's toast root for 3000 ms.
     */
    public void toastMessage(String message) {
        boolean result = getKitBuilder().toast(view.getContext(), message);
        if (result) return;

        TVShadowToastView shadowToastView = getKitBuilder().buildShadowToastView(view.getContext());
        TVShadowToastView.Data data = new TVShadowToastView.Data();
        data.setMainTip(message);
        shadowToastView.setData(data);
        TVToast.buildCustom(view.getToastRoot(), shadowToastView).duration(3000L).build().show();
    }

    /**
     * onComplete receives the payLoad given to the action that started the request.
     */
    public interface ResultCallback<T> {
        void onComplete(T payLoad);
    }
}
