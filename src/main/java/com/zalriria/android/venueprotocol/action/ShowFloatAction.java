/*
 * Describes a page float: parse reads a type string, a float layout object, a request API name and
 * version, and a string copy of the request parameters. handleAction passes the action to the
 * cell's ActionHandleHelper, which reads these values through the getters, and returns its result.
 * A missing helper leaves the result false instead of throwing.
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
 * 页面浮层
 */

public class ShowFloatAction implements BaseAction {
    private static final String TAG = "ShowFloatAction";

    private String type;
    private JSONObject floatLayout;
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    public String getType() {
        return type;
    }

    public JSONObject getFloatLayout() {
        return floatLayout;
    }

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;
        type = data.optString("type");
        // floatLayout is null when the key is missing or not an object.
        floatLayout = data.optJSONObject("floatLayout");

        requestApi = data.optString("requestApi");
        requestApiVersion = data.optString("requestApiVersion");

        JSONObject jsonObject = data.optJSONObject("requestParams");
        // The parameter map is replaced only when requestParams is an object; otherwise it keeps
        // its earlier value.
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
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            // When the helper is absent, rtn stays false and the log line below prints null for
            // it.
            if(actionHandleHelper != null)  rtn = actionHandleHelper.handleAction(context, cell, view, this);
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    /**
     * The returned map is the one this action holds, so callers share it.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
