/*
 * Starts a task of an activity on the server. The activity and mission ids go out as request
 * parameters under the player's session, and the reply's JSON is parsed into a MissionItem.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;

import java.util.Map;

import org.json.JSONObject;

/**
 * Starts one of the game's tasks.
 */
public class StartMissionRequest extends BaseMtopRequest<MissionItem> {

    public StartMissionRequest(String activityId, String missionId) {
        addParams("activityId", activityId);
        addParams("missionId", missionId);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.startMission";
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
    protected MissionItem resolveResponse(JSONObject data) throws Exception {
        // The reply is turned from org.json back into text and then parsed by fastjson into a
        // MissionItem, field by field through matching keys.
        return com.alibaba.fastjson.JSONObject.parseObject(data.toString(), MissionItem.class);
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
