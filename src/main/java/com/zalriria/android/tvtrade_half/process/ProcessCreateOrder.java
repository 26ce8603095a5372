/*
 * Starts a buy-now checkout for one item in two remote calls. queryOutPreferentialId first fetches
 * item detail to find a preferential id. It folds that id and any caller buyParams into an
 * extParams JSON string, and on success or failure passes control to createOrder, which packs a
 * BuildOrderBo. buildOrderRequest adds fixed checkout flags through getExParamsString and sends
 * the build-order request. A successful response is checked for an item-info reason before
 * TradeHalfWrapper shows either the redirect dialog or the address dialog.
 */
package com.zalriria.android.tvtrade_half.process;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.OutPreferent;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCreateOrder {
    private static String TAG = ProcessCreateOrder.class.getSimpleName();
    /**
     * Public, mutable and static; when it is non-null at the moment a build succeeds, it is passed
     * to UTAnalyUtils.updateNextPageProperties before the address dialog opens.
     */
    public static String VA_ADDRESS_FROM_SPM = null;

    /**
     * Same as the six-argument form with buyParams null, so extParams carries at most the
     * GarvoTraEx entry, and on a detail error it is null.
     */
    public static void queryOutPreferentialId(final Context context, final String itemId, final String appKey, final int buyNum, String skuId) {
        queryOutPreferentialId(context, itemId, appKey, buyNum, skuId, null);
    }

    public static void queryOutPreferentialId(final Context context, final String itemId, final String appKey, final int buyNum, final String skuId, final String buyParams) {
        RequestDelegate mRequest = SdkDelegateConfig.getRequestDelegate();
        // With no request delegate configured the call returns silently and no order is built.
        if (mRequest == null) return;
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(itemId)) {
            paramMap.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            paramMap.put("appKey", appKey);
        }
        // buyNum and skuId are not sent with the detail request; they travel in the listener
        // closure to createOrder.
        paramMap.put("need_auth____", "true");
        mRequest.mtopRequest("mtop.taobao.garvotra.itemservice.getdetail", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String obj) {
                TvBuyLog.d(TAG, "RequestGetProductTag sucess");
                // On success the built shape is
                // {"GarvoTraEx":{"subOrders":[{"itemId":..,"outPreferentialId":..,"business":..}]}}.
                // outPreferentialId is left out when the tag or its id is empty. If parsing gives
                // null, jSONObject stays empty apart from any buyParams keys.
                JSONObject jSONObject = new JSONObject();
                JSONArray jSONArray = new JSONArray();
                JSONObject jsonObject2 = new JSONObject();
                try {
                    OutPreferent mOutPreferent = JSON.parseObject(obj, OutPreferent.class);
                    if (null != mOutPreferent) {
                        jsonObject2.put("itemId", itemId);
                        if (mOutPreferent.getTag() != null && !TextUtils.isEmpty(mOutPreferent.getTag().getOutPreferentialId())) {
                            String outPreferentialId = mOutPreferent.getTag().getOutPreferentialId();
                            jsonObject2.put("outPreferentialId", outPreferentialId);
                        }
                        // The business value is the shared UTAnalyUtils.Type, the same value the
                        // tracking helpers append to event IDs.
                        jsonObject2.put("business", UTAnalyUtils.Type);
                        jSONArray.put(jsonObject2);
                        JSONObject subOrders = new JSONObject();
                        subOrders.put("subOrders", jSONArray);
                        jSONObject.put("GarvoTraEx", subOrders);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Keys from buyParams are copied onto the top level after GarvoTraEx is set, so a
                // buyParams key named "GarvoTraEx" replaces the entry built above. If buyParams is
                // not valid JSON, the error is only logged and the object built so far is still
                // sent.
                if (!TextUtils.isEmpty(buyParams)) {
                    try {
                        JSONObject json = new JSONObject(buyParams);
                        Iterator iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            Object jsonObject = json.get(key);
                            jSONObject.put(key, jsonObject);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                String extParams = jSONObject.toString();
                createOrder(context, itemId, buyNum, skuId, buyParams, extParams);
            }

            @Override
            public void onError(int code, String errorCode, String errorMsg) {
                TvBuyLog.d(TAG, "RequestGetProductTag orror:" + errorCode + "    " + errorMsg);
                // On failure no GarvoTraEx entry is built here. The raw buyParams string is passed as
                // extParams and is later parsed as JSON in buildOrderRequest.
                createOrder(context, itemId, buyNum, skuId, buyParams, buyParams);
            }
        });
    }

    /**
     * buyNow and from "item" are fixed here. buyNow true makes buildOrderRequest add itemId,
     * quantity and skuId, and "item" is what getExParamsString hands to the request-param
     * delegate.
     */
    private static void createOrder(Context context, String itemId, int buyNum, String skuId, String buyParams, String extParams) {
        Log.d(TAG, "createOrder itemId = " + itemId + " ,skuId = " + skuId + " ,quantity = " + buyNum + " , exParams = " + extParams);
        BuildOrderBo mBuildOrderRequestBo = new BuildOrderBo();
        mBuildOrderRequestBo.setBuyNow(true);
        mBuildOrderRequestBo.setSkuId(skuId);
        mBuildOrderRequestBo.setItemId(itemId);
        mBuildOrderRequestBo.setQuantity(buyNum);
        mBuildOrderRequestBo.setFrom("item");
        mBuildOrderRequestBo.setExtParams(extParams);
        mBuildOrderRequestBo.setBuyParam(buyParams);
        buildOrderRequest(context, mBuildOrderRequestBo);
    }

    /**
     * Adds the fixed checkout flags to jSONObject and hands any existing GarvoTraEx object to the
     * request-param delegate, for example the subOrders built in queryOutPreferentialId. The
     * delegate's result replaces GarvoTraEx. jSONObject itself is mutated and returned as text.
     */
    private static String getExParamsString(String TTid, String model, JSONObject jSONObject,BuildOrderBo mBuildOrderRequestBo) throws JSONException {
        // These four keys are put after the caller's JSON was parsed, so they overwrite same-named
        // keys coming from buyParams.
        jSONObject.put("coVersion", "2.0");
        jSONObject.put("coupon", "true");
        jSONObject.put("biz_scene", "TV_PAY");
        jSONObject.put("notAutoAgreementPay", 1);
        JSONObject subOrders;
        // Example: on the detail error path with buyParams "{}", there is no GarvoTraEx key, so
        // the delegate receives an empty object.
        if (!jSONObject.has("GarvoTraEx")) {
            subOrders = new JSONObject();
        }else{
            subOrders = jSONObject.getJSONObject("GarvoTraEx");
        }
        subOrders = SdkDelegateConfig.getRequestParamDelegate().buildOrder(subOrders,mBuildOrderRequestBo.getFrom());
        jSONObject.put("GarvoTraEx", subOrders);
        return jSONObject.toString();
    }

    private static void buildOrderRequest(final Context context, final BuildOrderBo mBuildOrderRequestBo) {
        // buildOrderRequest is only reached from createOrder, which always passes a new object, so
        // this guard does not trip on that path.
        if (mBuildOrderRequestBo == null) {
            return;
        }
        RequestDelegate request = SdkDelegateConfig.getRequestDelegate();
        if (request == null) return;
        TvBuyLog.d(TAG, "buildOrder  --------- : ");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String TTid = TradeHalfWrapper.getInstance(context).getContentConfig().getAppKey();
        String model = TradeHalfWrapper.getInstance(context).getContentConfig().getModel();
        paramMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        paramMap.put("need_auth____", "true");

        // createOrder sets none of deliveryId, cartIds, settlement-alone, serviceId, activityId or
        // tgKey, so these entries are sent only if BuildOrderBo gives them values by default.
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getDeliveryId())) {
            paramMap.put("deliveryId", mBuildOrderRequestBo.getDeliveryId());
        }
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
            paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        }
        // When settling alone, the raw buyParam string is also sent as a parameter of its own.
        if (mBuildOrderRequestBo.isSettlementAlone()) {
            paramMap.put("isSettlementAlone", "true");
            paramMap.put("buyParam", mBuildOrderRequestBo.getBuyParam());
        } else if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
            paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        }

        String extParams = mBuildOrderRequestBo.getExtParams();
        // Both branches run getExParamsString, and the empty case starts from a fresh object. If a
        // JSONException is thrown, extParams keeps its earlier value: empty, or the caller's
        // string without the fixed flags. That value is sent as exParams.
        if (TextUtils.isEmpty(extParams)) {
            try {
                extParams = getExParamsString(TTid, model, new JSONObject(),mBuildOrderRequestBo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                extParams = getExParamsString(TTid, model, new JSONObject(extParams),mBuildOrderRequestBo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramMap.put("exParams", extParams);
        // buyNow is sent as the text "true" or "false".
        paramMap.put("buyNow", String.valueOf(mBuildOrderRequestBo.isBuyNow()));
        if (mBuildOrderRequestBo.isBuyNow()) {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getItemId())) {
                paramMap.put("itemId", mBuildOrderRequestBo.getItemId());
            }
            // quantity is sent as given, including zero or negative values, since nothing here
            // checks its range.
            paramMap.put("quantity", String.valueOf(mBuildOrderRequestBo.getQuantity()));
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuId())) {
                paramMap.put("skuId", mBuildOrderRequestBo.getSkuId());
            }
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getServiceId())) {
                paramMap.put("serviceId", mBuildOrderRequestBo.getServiceId());
            }

            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getActivityId())) {
                paramMap.put("activityId", mBuildOrderRequestBo.getActivityId());
            }

            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getTgKey())) {
                paramMap.put("tgKey", mBuildOrderRequestBo.getTgKey());
            }
        }
        request.mtopRequest("mtop.trade.buildOrder", "3.0", paramMap, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String obj) {
                TvBuyLog.d(TAG, "buildOrder  onSuccess : ");
                // A non-empty reason from the item-info component sends the user to the redirect
                // dialog instead of the address dialog, even though the request itself succeeded.
                String reason = CheckOutOrderReason(obj);
                if (!TextUtils.isEmpty(reason)) {
                    TvBuyLog.e(TAG, "buildOrderError  reason : " + reason);
                    TradeHalfWrapper.getInstance(context).showReDirectDialog(mBuildOrderRequestBo.getItemId(), ResolveResult.RESOLVE_SUCCESS);
                } else {
                    // The static field is read when the response arrives, not when the request was
                    // sent, so a later assignment affects this callback.
                    if(VA_ADDRESS_FROM_SPM != null){
                        UTAnalyUtils.updateNextPageProperties(VA_ADDRESS_FROM_SPM);
                    }
                    TvBuyLog.d(TAG, "buildOrder  showAddressDialog : ");
                    // The raw response text is handed to the address dialog as it is.
                    TradeHalfWrapper.getInstance(context).showAddressDialog(mBuildOrderRequestBo.getItemId(),obj);
                }
            }

            @Override
            public void onError(int code, String errorCode, String errorMsg) {
                TvBuyLog.e(TAG, " buildOrder    Request.onError :  " + errorCode + "   errorMsg:" + errorMsg);
                if ("ANDROID_SYS_LOGIN_FAIL".equals(errorCode)) {
                    // login failures are not reported here
                } else if(TradeHalfWrapper.ADDRESS_EMPTY.equals(errorCode) || TradeHalfWrapper.NO_ADDRESS.equals(errorCode)){
                    TradeHalfWrapper.getInstance(context).showMessage(0, "您还没有添加收货地址\n打开【手机淘宝】进行添加", "");
                    TradeHalfWrapper.getInstance(context).backToGoodSkuPage();
                }else {
                    // Any other error shows the server's errorMsg and then the redirect dialog,
                    // the same dialog used when the response carries a reason.
                    TradeHalfWrapper.getInstance(context).showMessage(0, errorMsg, "");
                    TradeHalfWrapper.getInstance(context).showReDirectDialog(mBuildOrderRequestBo.getItemId(), ResolveResult.RESOLVE_SUCCESS);
                }
            }
        });
    }

    /**
     * Parses the build response through BuyEngine and returns the "reason" field of the first BIZ
     * component tagged ITEM_INFO. It returns "" for empty input or when no such component exists.
     * A missing field gives null from getString, which the caller's isEmpty check treats like "".
     */
    private static String CheckOutOrderReason(String result) {
        String string = "";
        if (TextUtils.isEmpty(result)) {
            return string;
        }
        BuyEngine buyEngine = new BuyEngine();
        com.alibaba.fastjson.JSONObject jSONObject = JSON.parseObject(result);
        List<Component> components = new ArrayList<>();
        components = buyEngine.parse(jSONObject);
        for (int i = 0; i < components.size(); i++) {
            Component component = components.get(i);
            ComponentType type = component.getType();
            // The component's tag string is mapped back to a ComponentTag before it is compared
            // with ITEM_INFO.
            ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
            if (type == ComponentType.BIZ) {
                if (tag == ComponentTag.ITEM_INFO) {
                    // The cast relies on the engine producing an ItemInfoComponent for every
                    // ITEM_INFO component.
                    ItemInfoComponent component2 = (ItemInfoComponent) components.get(i);
                    string = component2.getFields().getString("reason");
                    // Only the first matching component is read; any later ones are ignored.
                    break;
                }
            }
        }
        return string;
    }
}
