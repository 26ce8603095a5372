/*
 * Parses a task-page jump for the ActionHandleHelper: a type, a target, targetParams copied into a
 * string map, an activityId, and an involveMission array turned into MissionData objects with
 * fastjson. If no activityId is given, it falls back to the first mission's id. On click it
 * delegates to the helper and returns its result.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JumpTaskPageAction implements BaseAction{
    private static final String TAG = "JumpTaskPageAction";

    private String type;
    private Map<String,String> params;
    private List<MissionData> tasks;
    private String target;
    private String activityId;

    @Override
    public void parse(JSONObject params) {
        // The parameter shadows the params field, which is why the map is written through
        // this.params.
        if(params == null) return;
        type = params.optString("type");
        JSONObject paramsNode = params.optJSONObject("targetParams");
        if(paramsNode != null){
            this.params = new HashMap<>();
            Iterator<String> iterator = paramsNode.keys();
            while (iterator.hasNext()){
                String next = iterator.next();
                this.params.put(next,paramsNode.optString(next));
            }
        }

        target = params.optString("target");
        activityId = params.optString("activityId");

        // The array is serialised to text and parsed with fastjson's JSON.parseArray into
        // MissionData. If the key is absent, tasks keeps its previous value.
        if(params.optJSONArray("involveMission") != null){
            tasks = JSON.parseArray(params.optJSONArray("involveMission").toString(),MissionData.class);
        }

        // When activityId is null or empty and at least one mission was parsed, the first
        // mission's id is used. For example, missions with ids "7" and "9" give "7".
        if(TextUtils.isEmpty(activityId) && tasks != null && !tasks.isEmpty()){
            activityId = tasks.get(0).activityId;
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public List<MissionData> getTasks() {
        return tasks;
    }

    public String getTarget() {
        return target;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Lets callers replace the id after parse, including the mission fallback.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean rtn = false;
        // A missing serviceManager returns false without calling the helper.
        if(item.serviceManager != null){
            ActionHandleHelper actionHelper = item.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHelper.handleAction(context, item, view, this);
            VenueProtocolLogger.i(TAG,".handleAction " + actionHelper + " rtn=" +rtn);
        }
        return rtn;
    }
}
