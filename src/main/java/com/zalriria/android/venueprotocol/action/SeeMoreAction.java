/*
 * Holds the request API name, version and string parameters for a dynamic see-more request, and
 * when triggered hands itself to the cell's ActionHandleHelper and returns that helper's result.
 * The helper pulls the values through the getters after parse has filled them. No defaults are
 * applied, and the parameter map stays null when no requestParams object was given.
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

/**
 * 动态查看更多的行为点
 */
public class SeeMoreAction implements BaseAction {
    private static final String TAG = "SeeMoreAction";

    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;
        // API name and version are taken as optString returns them, with no fallback.
        requestApi = data.optString("requestApi");
        requestApiVersion = data.optString("requestApiVersion");

        JSONObject jsonObject = data.optJSONObject("requestParams");
        // Each key of the object is copied with its value turned into a string by optString.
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

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // Without a service manager the method returns false and logs nothing.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }

    /**
     * Returns the action's own map, not a copy.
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
}
