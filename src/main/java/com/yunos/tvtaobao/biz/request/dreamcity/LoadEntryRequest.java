/*
 * Loads one activity's entry data from the dreamcity loadEntry api, version 1.0, without the
 * session. It takes no constructor arguments: the caller sets the activity id, and optionally the
 * modules, before the request is sent, since getAppData reads both fields as they are at that
 * moment. fastjson binds the answer to LoadEntryResponse.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.biz.request.dreamcity.data.LoadEntryResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the activity's entry data. modules, when set, names the parts wanted, comma separated.
 */
public class LoadEntryRequest extends BaseMtopRequest<LoadEntryResponse> {

    private String activityId;
    private String modules;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    @Override
    protected LoadEntryResponse resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), LoadEntryResponse.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<>();
        appData.put("activityId", activityId);
        // Left unset, modules is null and its key is omitted, while activityId is always put, even
        // as null.
        if (modules != null) {
            appData.put("modules", modules);
        }
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.loadEntry";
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
