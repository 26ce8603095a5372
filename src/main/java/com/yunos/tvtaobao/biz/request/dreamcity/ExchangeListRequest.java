/*
 * Asks the dreamcity exchangeList api, version 1.0, for the prizes of one activity, sending only
 * the activity id. Unlike the exchange, award and mission calls, it returns false for
 * getNeedSession where those return true. The answer is parsed by fastjson into
 * ExchangeListResponse, whose exchangeList field holds the prizes.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeListResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The prizes that the activity's points can be exchanged for.
 */
public class ExchangeListRequest extends BaseMtopRequest<ExchangeListResponse> {

    private String activityId;

    public ExchangeListRequest(String activityId) {
        this.activityId = activityId;
    }

    @Override
    protected ExchangeListResponse resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), ExchangeListResponse.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<>();
        // A null activityId is still put under its key.
        appData.put("activityId", activityId);
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.exchangeList";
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
        return false;
    }
}
