/*
 * Calls drawCoupon of the dreamcity api, version 1.0, with the activity id and the level, and asks
 * for the session. The answer object is converted to text and parsed by fastjson into LotteryInfo.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.biz.request.dreamcity.data.LotteryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Draws the coupon of a level reached in the activity.
 */
public class DrawCouponRequest extends BaseMtopRequest<LotteryInfo> {

    private String activityId;
    private String level;

    /**
     * Both values are kept as given; a null one is still put in the map under its key rather than
     * left out.
     */
    public DrawCouponRequest(String activityId, String level) {
        this.activityId = activityId;
        this.level = level;
    }

    /**
     * Going through toString lets fastjson bind an org.json object it cannot read directly.
     */
    @Override
    protected LotteryInfo resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), LotteryInfo.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<>();
        appData.put("activityId", activityId);
        appData.put("level", level);
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.drawCoupon";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
