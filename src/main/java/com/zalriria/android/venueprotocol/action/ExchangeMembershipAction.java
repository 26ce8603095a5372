/*
 * Parses a membership exchange: mobile number, request API name and version, a requestParams
 * string map with its activityId, and four report JSON nodes, all exposed through getters. On
 * click it hands itself to the ActionHandleHelper service and returns the helper's result. No
 * login check is made here.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExchangeMembershipAction implements BaseAction {
    private static final String TAG = "ReceiveBonusAction";
    private String mobile;
    private String activityId;
    private String requestApi;
    private String requestApiVersion;
    private Map<String,String> requestParams;

    private JSONObject changeMobileReport;
    private JSONObject changeMobileOkReport;
    private JSONObject changeMobileDoReport;
    private JSONObject inputMobileReport;

    @Override
    public void parse(JSONObject params) {
        // A null node returns early and leaves every field as it was.
        if(params == null) return;
        mobile = params.optString("mobile");
        requestApi = params.optString("requestApi");
        requestApiVersion = params.optString("requestApiVersion");

        JSONObject reJson = params.optJSONObject("requestParams");

        // activityId has no other source in this class, so it comes only from requestParams. The
        // null check means a later parse on the same instance keeps the first id.
        if(activityId == null && reJson != null){
            activityId = reJson.optString("activityId");
        }
        // Each key is copied with optString. When the node is missing the map is not replaced, so
        // an earlier map, or null, remains.
        if(reJson != null){
            requestParams = new HashMap<>();
            Iterator<String> iterator = reJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = reJson.optString(key);
                requestParams.put(key,value);
            }
        }

        // Stored as nodes and read back through the getters below.
        changeMobileReport = params.optJSONObject("changeMobileReport");
        changeMobileOkReport = params.optJSONObject("changeMobileOkReport");
        changeMobileDoReport = params.optJSONObject("changeMobileDoReport");
        inputMobileReport = params.optJSONObject("inputMobileReport");
    }

    public String getMobile(){
        return mobile;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the map itself, not a copy; null until a requestParams node has been parsed.
     */
    public Map<String,String> getRequestParams() {
        return  requestParams;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public JSONObject getChangeMobileReport(){
        return changeMobileReport;
    }

    public JSONObject getChangeMobileOkReport(){
        return changeMobileOkReport;
    }

    public JSONObject getChangeMobileDoReport(){
        return changeMobileDoReport;
    }

    public JSONObject getInputMobileReport(){
        return inputMobileReport;
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean rtn = false;
        // A null cell or serviceManager returns false without calling the helper.
        if(item != null && item.serviceManager != null){
            ActionHandleHelper actionHelper = item.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHelper.handleAction(context, item, view, this);
            VenueProtocolLogger.i(TAG,".handleAction " + actionHelper + " rtn=" +rtn);
        }
        return rtn;
    }
}
