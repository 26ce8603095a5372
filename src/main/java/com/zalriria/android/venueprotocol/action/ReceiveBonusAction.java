/*
 * Reads a receive-bonus request from JSON (activity id, request API name and version, and a string
 * map of request parameters) and on handleAction passes itself to the cell's ActionHandleHelper,
 * returning that helper's result. parse must run first, or every getter returns null. No defaults
 * are applied to the API name or version; they hold whatever optString yields.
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

public class ReceiveBonusAction implements BaseAction {

    private static final String TAG = "ReceiveBonusAction";

    private String activityId;
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;

        activityId = data.optString("activityId");
        requestApi = data.optString("requestApi");
        requestApiVersion = data.optString("requestApiVersion");

        JSONObject jsonObject = data.optJSONObject("requestParams");
        // Falls back only when the top-level activityId is null or empty. The map copy below still holds
        // any activityId entry.
        if ((activityId == null || activityId.isEmpty()) && jsonObject != null) {
            // Example: {"requestParams":{"activityId":"a1"}} with no top-level activityId gives
            // activityId "a1" and the map {activityId=a1}.
            activityId = jsonObject.optString("activityId");
        }

        // A parse without a requestParams object leaves any map from an earlier parse in place.
        if (jsonObject != null) {
            requestParams = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                requestParams.put(key, value);
            }
        }
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Callers get the stored map, so changes they make are seen by this action too.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // No service manager means no delegation, no log line, and false.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            // The helper decides what happens; this class only exposes its parsed fields to it
            // through the getters.
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
