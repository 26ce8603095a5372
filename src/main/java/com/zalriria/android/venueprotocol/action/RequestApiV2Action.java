/*
 * Parses an activity id, a request API name and version, and a string copy of the request
 * parameters, then delegates to the cell's ActionHandleHelper when triggered and returns the
 * helper's result. The helper reads the parsed values back through the getters, so parse has to
 * run before handleAction. API name and version get no defaults here.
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

public class RequestApiV2Action implements BaseAction {

    private static final String TAG = "RequestApiV2Action";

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
            // Example: a top-level activityId of "" with requestParams
            // {"activityId":"x9","page":"2"} gives activityId "x9" and a map of both entries.
            activityId = jsonObject.optString("activityId");
        }

        // requestParams that is missing or not an object leaves the map untouched, so it stays
        // null unless an earlier parse set it.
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
     * Returns the shared map, not a copy.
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
        // A null service manager skips both the lookup and the log line, and the result stays
        // false.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            // The return value is the helper's own answer about whether it handled this action.
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
