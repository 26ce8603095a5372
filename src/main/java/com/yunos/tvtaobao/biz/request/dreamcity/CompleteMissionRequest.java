/*
 * Sends the completeMission call of the dreamcity api, version 1.0, with the caller's parameter
 * map as its fields and the session asked for. The answer's JSON object is turned back into text
 * and bound by fastjson onto CompleteMissionResponse.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.CompleteMissionResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Completes a task; the task's own parameters are sent as they are.
 */
public class CompleteMissionRequest extends BaseMtopRequest<CompleteMissionResponse> {

    private Map<String, String> params;

    public CompleteMissionRequest(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected CompleteMissionResponse resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), CompleteMissionResponse.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        // A new map is built on each call, so the caller's map is read each time getAppData runs
        // rather than copied at construction, and a null params sends no fields at all.
        Map<String, String> appData = new HashMap<>();
        if (params != null) {
            appData.putAll(params);
        }
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.completeMission";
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
