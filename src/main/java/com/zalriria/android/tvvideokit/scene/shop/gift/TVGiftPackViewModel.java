/*
 * Drives the gift pack scene by loading pack info when the page is created or shown, rendering it,
 * opening the pack, delivering benefits and sending exposure and click tracking events.
 * giftPackInfo holds the last rendered info and is the source for opening, delivery, navigation
 * and tracking; it is cleared on destroy, so those actions return early until the next load.
 * blockRefresh stops overlapping info requests, and a non-null openPackBiz marks an open in
 * progress. A successful open replaces the pack's videoPageLeft from the response and can start
 * automatic batch delivery. Delivery responses update benefit states through updateBenefitStatus.
 */
package com.zalriria.android.tvvideokit.scene.shop.gift;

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
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVGiftPackViewModel extends BaseDynamicViewModel<TVGiftPackSceneView> {

    /**
     * onComplete gets back, unchanged, the payload passed to openPack, deliver or batchApply, once
     * that request has finished, whatever its result.
     */
    public interface ResultCallback<T>{
        void onComplete(T t);
    }

    /**
     * Set by renderGiftInfo and changed in place after a successful open or a delivery; null
     * before the first load and after destroy.
     */
    private TVGiftPackInfo giftPackInfo;

    private OpenPackBiz openPackBiz;
    /**
     * True while an info request is in flight; volatile so a value written in a network callback
     * is seen by later lifecycle calls.
     */
    private volatile boolean blockRefresh = false;

    public TVGiftPackViewModel(TVGiftPackSceneView view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        // Create and show both request info; if the first request is still running, blockRefresh
        // drops the second.
        requestGiftPackInfo();
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Clearing this makes hasData false and turns opening, delivery and tracking into early
        // returns.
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

    private void requestGiftPackInfo(){
        if(blockRefresh){
            // A request already in flight wins; this call is dropped rather than queued.
            return;
        }
        blockRefresh = true;

        Map<String, Serializable> params = new HashMap<>();
        params.put("homepageEnv", persistVM().getEnv());
        params.put("configId", dataCenter().getParameter().getConfigId());

        ARequestParams aRequestParams = new ARequestParams("mtop.taobao.garvotra.tvlive.activity.getredpackInfo", "1.0", params);

        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(aRequestParams)
                .setNetCallback(new ANetCallback<TVGiftPackInfo>() {
                    @Override
                    public void onResult(AResponse<TVGiftPackInfo> res) {
                        TVGiftPackInfo info = res.getData();
                        if(info != null){
                            renderGiftInfo(info);
                        }else{
                            // The flag is cleared here because renderGiftInfo, which normally
                            // clears it, is not called on this path.
                            blockRefresh = false;
                            view.onDataError(res.getErrorCode(), res.getErrorMsg());
                            toastMessage(res.getErrorMsg());
                        }
                    }
                }));

    }

    /**
     * Uses the fixed env "sdk" with no configId and touches neither blockRefresh nor giftPackInfo;
     * the raw string data goes to renderCacheData, and a null result is ignored without error
     * handling.
     */
    public void requestCacheGiftPackInfo(){
        Map<String, Serializable> params = new HashMap<>();
        params.put("homepageEnv", "sdk");

        ARequestParams aRequestParams = new ARequestParams("mtop.taobao.garvotra.tvlive.activity.getredpackInfo", "1.0", params);

        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(aRequestParams)
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> res) {
                        String info = res.getData();
                        if(info != null){
                            view.renderCacheData(info);
                        }
                    }
                }));

    }

    public void renderGiftInfo(TVGiftPackInfo info){
        if(info != null){
            // afterParse runs before the info is stored or rendered, so the view always receives
            // post-processed data.
            info.afterParse();
            giftPackInfo = info;
            view.renderData(info);
        }
        // Cleared even when info is null, so a failed render never leaves later refreshes blocked.
        blockRefresh = false;
    }

    public boolean hasData(){
        return giftPackInfo != null;
    }

    public void refreshGiftPackInfo(){
        requestGiftPackInfo();
    }

    public void openPack(final Object payLoad, final ResultCallback callback){
        // The three guards below return without calling callback: an open already in progress, no
        // loaded info, or no pack id.
        if(openPackBiz != null){
            return;
        }
        if(giftPackInfo == null){
            return;
        }
        String packId = null;

        if(giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.packList != null && !giftPackInfo.videoPageLeft.packList.isEmpty()){
            // Only the first entry of packList is opened.
            packId = giftPackInfo.videoPageLeft.packList.get(0).packId;
        }

        if(packId == null){
            return;
        }
        // Assigned before exec so a second openPack call during login or the request is dropped;
        // each of the three results resets it.
        openPackBiz = new OpenPackBiz(view.getContext(),
                persistVM().getEnv(),
                giftPackInfo.activityId,
                packId,
                dataCenter().getParameter().getConfigId());
        openPackBiz.exec(new OpenPackBiz.ResultCallback() {
            @Override
            public void onSuccess(String theMessage, JSONObject pageLeft) {
                toastMessage(theMessage);

                if(pageLeft != null){
                    // Boolean.TRUE.equals treats a missing or null needAutoDelivery as false.
                    boolean needAutoDelivery = Boolean.TRUE.equals(pageLeft.getBoolean("needAutoDelivery"));
                    if(giftPackInfo != null){
                        giftPackInfo.isOpened = true;
                        // videoPageLeft is replaced wholesale by the response object, and
                        // afterParse re-derives its values.
                        giftPackInfo.videoPageLeft = pageLeft.toJavaObject(TVGiftPackInfo.VideoPageLeft.class);
                        giftPackInfo.afterParse();
                    }
                    view.renderData(giftPackInfo);
                    if(needAutoDelivery){
                        // Auto delivery passes no payload or callback; autoDelivery=true makes a
                        // failed delivery reload the pack info.
                        batchDeliver(true, null, null);
                    }
                }
                // Reset before the callback so the callback can start another open.
                openPackBiz = null;
                if(callback != null){
                    callback.onComplete(payLoad);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                toastMessage(message);
                // Reloading lets the view show the server's current state after a failed open; the
                // reload is still subject to blockRefresh.
                refreshGiftPackInfo();
                openPackBiz = null;
                if(callback != null){
                    callback.onComplete(payLoad);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login shows no toast and triggers no reload.
                openPackBiz = null;
                if(callback != null){
                    callback.onComplete(payLoad);
                }
            }
        });
    }


    public void utClickOpen(){
        // Each tracking method below follows one pattern: it returns when the info or its report
        // object is missing, and otherwise sends one fixed event name with that report.
        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.openReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.openReport;
        TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_subscribe", report);
    }

    public void exposeOpen(){

        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.openReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.openReport;
        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_subscribe", report);
    }

    public void exposeUse(){

    }

    public void utClickUse(){

    }

    public void exposeBenefit(TVGiftPackInfo.GiftBenefit giftBenefit){
        if(giftBenefit == null){
            return;
        }

        // Status "100" selects getReport and status "0" selects useReport; any other status, or a
        // missing reportMap, sends no event.
        boolean isGetState = "100".equals(giftBenefit.status);
        JSONObject report = null;
        if(isGetState){
            if(giftBenefit.reportMap != null){
                report = giftBenefit.reportMap.getJSONObject("getReport");
            }
        }else if("0".equals(giftBenefit.status)){
            if(giftBenefit.reportMap != null){
                report = giftBenefit.reportMap.getJSONObject("useReport");
            }
        }

        if(report == null){
            return;
        }
        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitcard", report);

    }

    public boolean isOldGiftPack(){
        return giftPackInfo != null && giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.oldGiftPack;
    }

    public void clickUse(){
        // A null or empty useClickUrl makes this a no-op; otherwise OceanRouter navigates to it.
        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || TextUtils.isEmpty(giftPackInfo.videoPageLeft.useClickUrl)){
            return;
        }
        OceanRouter.get().build(giftPackInfo.videoPageLeft.useClickUrl)
                .navigation(view.getContext());
    }

    public void utClickBenefit(TVGiftPackInfo.GiftBenefit giftBenefit){
        if(giftBenefit == null){
            return;
        }
        boolean isGetState = "100".equals(giftBenefit.status);
        JSONObject report = null;
        // The empty event name is never sent, because a status other than "100" or "0" leaves
        // report null and returns first.
        String trackEvent = "";
        if(isGetState){
            if(giftBenefit.reportMap != null){
                report = giftBenefit.reportMap.getJSONObject("getReport");
            }
            trackEvent = "click_giftpack_getbenefit";
        }else if("0".equals(giftBenefit.status)){
            if(giftBenefit.reportMap != null){
                report = giftBenefit.reportMap.getJSONObject("useReport");
            }
            trackEvent = "click_giftpack_usebenefit";
        }

        if(report == null){
            return;
        }
        TVMarkerTracker.giftPackClickEvent(view.getContext(), trackEvent, report);
    }

    public void utClickMore(){

        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.moreReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.moreReport;
        TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_getmore", report);
    }

    public void exposeMore(){

        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.moreReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.moreReport;
        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_getmore", report);
    }


    public void exposeApply(){
        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.deliveryReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.deliveryReport;
        TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_getall", report);
    }

    public void utClickApply(){
        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.deliveryReport == null){
            return;
        }
        JSONObject report = giftPackInfo.videoPageLeft.deliveryReport;
        TVMarkerTracker.giftPackClickEvent(view.getContext(), "click_giftpack_getall", report);
    }

    /**
     * 跳转到 clickUri
     */
    public void getMore(){
        // Uses the top-level clickUri rather than a videoPageLeft field.
        String url = giftPackInfo == null ? null : giftPackInfo.clickUri;
        if(TextUtils.isEmpty(url)){
            return;
        }
        OceanRouter.get().build(url)
                .navigation(view.getContext());
    }


    /**
     * 领取
     */
    public void deliver(TVGiftPackInfo.GiftBenefit giftBenefit, final Object payload, final ResultCallback callback){
        // Sends only this benefit's deliveryInfo, serialized with toString, to the same
        // batchDelivery API that batchDeliver uses, with the pack's recordId.
        if(giftBenefit == null){
            return;
        }

        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftBenefit.deliveryInfo == null){
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("deliverInfoList", giftBenefit.deliveryInfo.toString());
        params.put("recordId", giftPackInfo.videoPageLeft.recordId);
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.giftpack.batchDelivery", "1.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> resp) {
                        JSONObject data = resp.getData();
                        if(data != null){
                            // The tips text is shown, and any buttonList entries update the
                            // matching benefits' states.
                            toastMessage(data.getString("tips"));
                            JSONArray buttonArray = data.getJSONArray("buttonList");

                            if(buttonArray != null && !buttonArray.isEmpty()){
                                updateBenefitStatus(buttonArray);
                            }

                            JSONObject report = data.getJSONObject("report");
                            TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitresult", report);
                        }else{
                            // Unlike batchDeliver, a failure here only shows the error and does
                            // not reload the info.
                            toastMessage(resp.getErrorMsg());
                        }

                        // The callback runs after every response, success or not, but not when the
                        // guards above return early.
                        if(callback != null){
                            callback.onComplete(payload);
                        }
                    }
                }));
    }

    /**
     * 批量领取
     */
    public void batchApply(final Object payload, final ResultCallback callback){
        // Manual batch delivery: autoDelivery is false, so a failure does not reload the info.
        batchDeliver(false, payload, callback);
    }

    /**
     * @param autoDelivery 是否为开包后的自动领取，自动领取失败时会重新拉取礼包信息
     */
    public void batchDeliver(final boolean autoDelivery, final Object payload, final ResultCallback callback){
        // Delivers every entry in deliveryInfos in one request.
        if(giftPackInfo == null || giftPackInfo.videoPageLeft == null || giftPackInfo.videoPageLeft.deliveryInfos == null){
            return;
        }

        Map<String, Serializable> params = new HashMap<>();
        params.put("deliverInfoList", giftPackInfo.videoPageLeft.deliveryInfos.toString());
        params.put("recordId", giftPackInfo.videoPageLeft.recordId);
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.giftpack.batchDelivery", "1.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> resp) {
                        JSONObject data = resp.getData();
                        if(data != null){
                            toastMessage(data.getString("tips"));
                            JSONArray buttonArray = data.getJSONArray("buttonList");
                            if(buttonArray != null && !buttonArray.isEmpty()){
                                updateBenefitStatus(buttonArray);
                            }
                            JSONObject report = data.getJSONObject("report");
                            if(report != null) {
                                TVMarkerTracker.giftPackExposeEvent(view.getContext(), "expose_giftpack_benefitresult", report);
                            }
                        }else{
                            toastMessage(resp.getErrorMsg());
                            // Only an automatic delivery reloads the info on failure, since no
                            // other caller handles that case.
                            if(autoDelivery){
                                refreshGiftPackInfo();
                            }
                        }

                        if(callback != null){
                            callback.onComplete(payload);
                        }
                    }
                }));
    }

    /**
     * For each card, the first button whose cardId equals the card's cartId supplies the new
     * status and operateStatus, and the style comes from cardStatusMap under the new status.
     * Example: button {cardId:"A", status:"0"} on card "A" sets status "0" and applies
     * cardStatusMap["0"] when present; cards with no matching button stay unchanged.
     */
    public void updateBenefitStatus(JSONArray buttonArray){
        if(giftPackInfo != null && giftPackInfo.videoPageLeft != null && giftPackInfo.videoPageLeft.cardList != null){
            for (TVGiftPackInfo.GiftBenefit benefit : giftPackInfo.videoPageLeft.cardList) {
                for (int i = 0; i < buttonArray.size(); i++) {
                    JSONObject buttonItem = buttonArray.getJSONObject(i);
                    if(benefit.cartId.equals(buttonItem.getString("cardId"))){
                        benefit.status = buttonItem.getString("status");
                        benefit.operateStatus = buttonItem.getString("operateStatus");
                        JSONObject cardStatus = giftPackInfo.videoPageLeft.cardStatusMap.getJSONObject(benefit.status);
                        if(cardStatus != null){
                            benefit.updateStyle(cardStatus);
                        }
                        break;
                    }
                }
            }
        }
        // The view is refreshed even when no card matched.
        if(view != null){
            view.updateBenefits();
        }
    }

    /**
     * Returns the live list, so changes made through it affect the rendered state; null when no
     * info is loaded.
     */
    public List<TVGiftPackInfo.GiftBenefit> getCardList(){
        if(giftPackInfo != null && giftPackInfo.videoPageLeft != null){
            return giftPackInfo.videoPageLeft.cardList;
        }
        return null;
    }

    public void toastMessage(String message){

        // When the kit builder's toast returns true, it has shown the message; otherwise a shadow
        // toast is built on the view's toast root and shown for 3000 ms.
        if(getKitBuilder().toast(view.getContext(), message)){
            return;
        }

        TVShadowToastView shadowToastView = getKitBuilder().buildShadowToastView(view.getContext());
        TVShadowToastView.Data data = new TVShadowToastView.Data().setMainTip(message);
        shadowToastView.setData(data);

        TVToast.buildCustom(view.getToastRoot(), shadowToastView)
                .duration(3000)
                .build()
                .show();

    }
}
