/*
 * Builds the mtop call that claims a brand bonus for one activity and mission and parses the reply
 * into a BonusReceiveResponse. The call is sent without session or ecode.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.BonusReceiveResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AcceptBonusRequest extends BaseMtopRequest<BonusReceiveResponse>{

    private String activityId;
    private String missionId;
    private Map<String,String> params;

    public AcceptBonusRequest(String activityId, String missionId,Map<String,String> params){
        this.activityId = activityId;
        this.missionId = missionId;
        this.params = params;
    }

    @Override
    protected BonusReceiveResponse resolveResponse(JSONObject jsonObject) throws Exception {
        // The org.json object is turned back into text so fastjson can bind it by the @JSONField
        // names.
        return JSON.parseObject(jsonObject.toString(),BonusReceiveResponse.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        // Extra params are merged after the two ids, so a caller key named activityId or missionId
        // replaces the constructor value; null params adds nothing.
        Map<String,String> appData = new HashMap<>();
        appData.put("activityId", activityId);
        appData.put("missionId", missionId);
        if(params !=null){
            appData.putAll(params);
        }
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.brandBootReceive";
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
