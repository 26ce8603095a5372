/*
 * Reports a task of an activity as done. The activity and mission ids become request parameters,
 * and the call runs under the player's session. The reply is mapped onto a CompleteMissionResponse
 * carrying success, message and the player's state.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Completes one of the game's tasks; each completed task gives a roll.
 */
public class CompleteMissionRequest extends BaseMtopRequest<CompleteMissionResponse> {

    public CompleteMissionRequest(String activityId, String missionId) {
        addParams("activityId", activityId);
        addParams("missionId", missionId);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.completeMission";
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
    protected CompleteMissionResponse resolveResponse(JSONObject data) throws Exception {
        // Re-serialises the reply and lets fastjson map its keys onto the response's public
        // fields, such as success and userInfo.
        return com.alibaba.fastjson.JSONObject.parseObject(data.toString(), CompleteMissionResponse.class);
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
