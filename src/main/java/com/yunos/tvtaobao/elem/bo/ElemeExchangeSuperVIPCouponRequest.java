/*
 * A session-carrying MTOP request at version 1.0 that sends the eight exchange fields given to its
 * constructor and returns the answer's JSON object unchanged.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 兑换超级会员红包.
 */
public class ElemeExchangeSuperVIPCouponRequest extends BaseMtopRequest<JSONObject> {

    public ElemeExchangeSuperVIPCouponRequest(String userId, String restaurantId, String latitude, String longitude, String activityId, String exchangeType, String grade, String hongbaoSn) {
        // Each argument goes under the key of its own name, and the values pass through as given,
        // with no check for null or empty values here.
        addParams("userId", userId);
        addParams("restaurantId", restaurantId);
        addParams("latitude", latitude);
        addParams("longitude", longitude);
        addParams("activityId", activityId);
        addParams("exchangeType", exchangeType);
        addParams("grade", grade);
        addParams("hongbaoSn", hongbaoSn);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.coupon.exchangeSuperVip";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject json) throws Exception {
        // The raw JSON is returned, so the caller reads the exchange result fields itself.
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
