/*
 * Builds the super VIP coupon query, version 1.0, from a user, a list of restaurant ids and a
 * position, and returns the answer's JSON object as received.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;
import java.util.List;

import org.json.JSONObject;

/***
 * 查询可兑换的超级会员红包.
 */
public class ElemeQuerySuperVIPCouponRequest extends BaseMtopRequest<JSONObject> {

    public ElemeQuerySuperVIPCouponRequest(String userId, List<String> restaurantIds, String latitude, String longitude) {
        addParams("userId", userId);
        // The list is sent as one JSON array string written by fastjson, so two ids a and b go as
        // ["a","b"].
        addParams("restaurantIds", JSON.toJSONString(restaurantIds));
        // Latitude and longitude stay strings, so the caller's own formatting of them is what the
        // server receives.
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.coupon.querySuperVip";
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
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
