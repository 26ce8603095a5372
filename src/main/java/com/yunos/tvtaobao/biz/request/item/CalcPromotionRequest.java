/*
 * Builds a benefit-calculation request for one item, putting every argument into the request
 * parameters through addParams and returning the response JSON as is. App data is null, so the
 * parameters carry the whole payload.
 */
package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class CalcPromotionRequest extends BaseMtopRequest {

    private static final String API = "mtop.taobao.hermes.coupon.commonBenefitCalculate";
    private static final String API_VERSION = "1.0";

    public CalcPromotionRequest(String activityId, String itemId, int itemCount, String skuId, String couponUuid, String appkey, String scene) {
        // The short constructor passes null for source, asac, coupon apply params and seller id,
        // so only the scene rule below can give sourceEnum a value.
        this(null, null, null, null, activityId, itemId, itemCount, skuId, couponUuid, appkey, scene);
    }

    public CalcPromotionRequest(String sourceEnm, String asac,String couponApplyParams, String sellerId,
                                String activityId, String itemId, int itemCount, String skuId, String couponUuid, String appkey, String scene) {

        // For the scenes recommend_entry, lottery and dianqianbao, an empty source falls back to
        // "LYG". For example, scene "lottery" with sourceEnm null sends sourceEnum=LYG, while any
        // other scene sends sourceEnm as given.
        if ("recommend_entry".equals(scene) || "lottery".equals(scene) || "dianqianbao".equals(scene)) {
            addParams("sourceEnum", TextUtils.isEmpty(sourceEnm) ? "LYG" : sourceEnm);
        } else {
            addParams("sourceEnum", sourceEnm);
        }

        addParams("asac", asac);
        addParams("couponApplyParams", couponApplyParams);
        addParams("sellerId", sellerId);
        addParams("activityId", activityId);
        addParams("itemId", itemId);
        // The count is sent as text, so itemCount 3 becomes "3". The appkey argument goes out as
        // allowanceId and skuId as skuInfo.
        addParams("buyNum", "" + itemCount);
        addParams("skuInfo", skuId);
        addParams("couponUuid", couponUuid);
        addParams("allowanceId", appkey);
        addParams("scene", scene);
        addParams("priority", "DTLJ");
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return API_VERSION;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        return data;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }
}
