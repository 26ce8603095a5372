/*
 * Builds the parameter map for a logged-in, authorized POST to the build-order API from a
 * BuildOrderBo. Order fields are copied only when non-empty, and item-level fields only for a
 * buy-now order. The caller's ext params are parsed as JSON and passed through getExParamsString.
 * That method adds fixed keys and, when a GarvoTraEx object is present, device, app and page
 * details, before the result is sent as exParams.
 */
package com.zalriria.android.trade_lib.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuildOrder extends NetworkRequest {

    private BuildOrderBo mBuildOrderRequestBo;

    public RequestBuildOrder(BuildOrderBo requestBo, String appKey, String nqAppKey) {
        mBuildOrderRequestBo = requestBo;
        this.apiName = "mtop.trade.buildOrder";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getDeliveryId())) {
            paramMap.put("deliveryId", mBuildOrderRequestBo.getDeliveryId());
        }
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
            paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        }
        // cartIds is written in both branches when non-empty, so this flag only decides whether
        // isSettlementAlone=true is added; otherwise the key is absent rather than false.
        if (mBuildOrderRequestBo.isSettlementAlone()) {
            paramMap.put("isSettlementAlone", "true");
        } else {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
                paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
            }
        }
        // buyParam is always put, even when null or empty, unlike the optional fields around it.
        paramMap.put("buyParam", mBuildOrderRequestBo.getBuyParam());
        String extParams = mBuildOrderRequestBo.getExtParams();
        // falls back to the raw ext params if they cannot be enriched
        String exParamsString = extParams;
        // An empty ext string starts from an empty JSON object, so exParams carries only the four
        // fixed keys. A non-empty string that is not valid JSON throws in the JSONObject
        // constructor and is sent as given.
        if (TextUtils.isEmpty(extParams)) {
            try {
                exParamsString = getExParamsString(appKey, nqAppKey, new JSONObject());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                exParamsString = getExParamsString(appKey, nqAppKey, new JSONObject(extParams));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramMap.put("exParams",  exParamsString);
        // buyNow is always sent as the text true or false. Only when it is true are itemId,
        // quantity (sent even when zero) and the optional sku, service, activity and tgKey fields
        // added.
        paramMap.put("buyNow", String.valueOf(mBuildOrderRequestBo.isBuyNow()));
        if (mBuildOrderRequestBo.isBuyNow()) {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getItemId())) {
                paramMap.put("itemId", mBuildOrderRequestBo.getItemId());
            }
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

        requestType = hashCode();
    }

    /**
     * Adds the fixed keys, replacing any same-named keys from the caller. GarvoTraEx is enriched only
     * when the caller already supplied it. It must be a JSON object, otherwise getJSONObject
     * throws and the caller's fallback string is sent.
     */
    private String getExParamsString(String appKey, String nqAppKey, JSONObject jsonObject) throws JSONException {
        // These four puts overwrite caller values of the same name, so a caller coupon of false,
        // for example, is sent as the string true.
        jsonObject.put("coVersion", "2.0");
        jsonObject.put("coupon", "true");
        jsonObject.put("biz_scene", "TV_PAY");
        jsonObject.put("notAutoAgreementPay", 1);
        // The enrichment goes into the object that org.json keeps inside jsonObject, so toString()
        // below includes it without putting it back.
        if(jsonObject.has("GarvoTraEx")) {
            JSONObject garvoTraEx = jsonObject.getJSONObject("GarvoTraEx");
            if (!TextUtils.isEmpty(appKey)) {
                garvoTraEx.put("appkey", appKey);
            }
            if (!TextUtils.isEmpty(nqAppKey)) {
                garvoTraEx.put("model", nqAppKey);
            }
            garvoTraEx.put("type", UTAnalyUtils.Type);
            garvoTraEx.put("programName", UTAnalyUtils.ProgramName);
            garvoTraEx.put("deviceId", DeviceUtil.getStbID());
            garvoTraEx.put("source", "边看边买sdk");
            // getFrom() must not be null whenever GarvoTraEx is present; "cart" gives "1", anything
            // else "0".
            garvoTraEx.put("cartFlag", mBuildOrderRequestBo.getFrom().equals("cart")?"1":"0");
            garvoTraEx.put("tvOptions", GarvoTraSDkOptions.getTvOptions());
            // Page id and name are added only in venue mode.
            if(GarvoTraSDkOptions.isVenue()) {
                garvoTraEx.put("pageId", CommonConstans.pageId);
                garvoTraEx.put("pageName", CommonConstans.pageName);
            }
            // This second write has no emptiness check, so it replaces the guarded write above
            // with the appKey argument as passed.
            garvoTraEx.put("appkey", appKey);
            garvoTraEx.put("subkey", CommonConstans.subAppkey);
            garvoTraEx.put("sdkVersion", DeviceUtil.getSdkVersion());
        }
        return jsonObject.toString();
    }
}
