/*
 * Carries a dialog description and request settings for the rules pop-up. parse keeps the dialog
 * object as given and reads the activity id, the request API name and version, and a string copy
 * of the request parameters. handleAction passes the action to the cell's ActionHandleHelper,
 * which reads those values through the getters, and returns its result. Unlike most of the sibling
 * actions, it also returns false for a null cell instead of dereferencing it.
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
 * 显示规则说明弹窗
 */
public class RulesAction implements BaseAction {
    private static final String TAG = "ReceiveBonusAction";

    private JSONObject dialogJson;
    private String activityId;
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    @Override
    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }


        // dialogJson is null when dialog is absent or not an object; it is kept as the parsed
        // object rather than copied.
        dialogJson = data.optJSONObject("dialog");
        activityId = data.optString("activityId");
        requestApi = data.optString("requestApi");
        requestApiVersion = data.optString("requestApiVersion");

        JSONObject jsonObject = data.optJSONObject("requestParams");
        // Falls back only when the top-level activityId is null or empty; the map copy below keeps the
        // entry as well.
        if ((activityId == null || activityId.isEmpty()) && jsonObject != null) {
            // Example: no top-level activityId plus requestParams {"activityId":"r7"} sets
            // activityId to "r7".
            activityId = jsonObject.optString("activityId");
        }

        // The map is replaced only when a requestParams object is present.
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

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    /**
     * Returns the stored dialog object itself, so changes made through it reach this action.
     */
    public JSONObject getDialogJson() {
        return dialogJson;
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // A null cell and a null service manager both end with false and no log line.
        if (cell != null && cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
