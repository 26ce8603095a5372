/*
 * Parses an activity id, request API name and version, a requestParams string map and an
 * addressReport node for the ActionHandleHelper. On click it hands itself to that helper and
 * returns its result, with no login check.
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

public class GetRealisticAction implements BaseAction {
    private static final String TAG = "ReceiveBonusAction";
    private String activityId;
    private String requestApi;
    private String requestApiVersion;
    private Map<String,String> requestParams;
    private JSONObject dialogJson;
    private JSONObject addressReport;

    @Override
    public void parse(JSONObject params) {
        // A null node returns early and keeps all fields as they were.
        if(params == null) return;
        addressReport = params.optJSONObject("addressReport");
        activityId = params.optString("activityId");
        requestApi = params.optString("requestApi");
        requestApiVersion = params.optString("requestApiVersion");

        JSONObject reJson = params.optJSONObject("requestParams");

        // The top-level activityId wins, and requestParams is consulted only when it is null or
        // empty. For example, {"requestParams":{"activityId":"42"}} with no top-level key gives
        // "42".
        if((activityId == null || activityId.isEmpty()) && reJson != null){
            activityId = reJson.optString("activityId");
        }
        // Each key's value is copied with optString. A missing node leaves the previous map, or
        // null, in place.
        if(reJson != null){
            requestParams = new HashMap<>();
            Iterator<String> iterator = reJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = reJson.optString(key);
                requestParams.put(key,value);
            }
        }
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the map itself rather than a copy.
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

    public JSONObject getDialogJson(){
        return dialogJson;
    }

    public JSONObject getAddressReport() {
        return addressReport;
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean rtn = false;
        // A null cell or serviceManager returns false without reaching the helper.
        if(item != null && item.serviceManager != null){
            ActionHandleHelper actionHelper = item.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHelper.handleAction(context, item, view, this);
            VenueProtocolLogger.i(TAG,".handleAction " + actionHelper + " rtn=" +rtn);
        }
        return rtn;
    }
}
