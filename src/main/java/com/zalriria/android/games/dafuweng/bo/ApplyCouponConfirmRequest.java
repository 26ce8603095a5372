/*
 * Builds the server call that answers a coupon offer on a cell. The constructor stores its five
 * arguments as request parameters. The overrides give the API name and version, ask for a session
 * and no ecode, and hand the reply's JSON back unchanged as the result.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Tells whether the player takes or declines the coupon won on a cell.
 */
public class ApplyCouponConfirmRequest extends BaseMtopRequest<JSONObject> {

    public ApplyCouponConfirmRequest(String activityId, boolean accept, String shopId, String couponId, String rewardId) {
        addParams("activityId", activityId);
        // accept goes out as the text "true" or "false".
        addParams("accept", String.valueOf(accept));
        addParams("shopId", shopId);
        addParams("couponId", couponId);
        addParams("rewardId", rewardId);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.applyCouponConfirm";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        return data;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }
}
