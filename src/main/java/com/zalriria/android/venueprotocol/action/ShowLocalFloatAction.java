/*
 * Describes a local float with a type string and a layout object read by parse. handleAction hands
 * the action to the cell's ActionHandleHelper, which reads both through the getters, and returns
 * the helper's result.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * 本地浮层
 */
public class ShowLocalFloatAction implements BaseAction {
    private static final String TAG = "ShowLocalFloatAction";
    private String type;
    private JSONObject floatLayout;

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
        // floatLayout is the parsed object or null; no copy is made.
        floatLayout = data.optJSONObject("floatLayout");
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // A null service manager skips delegation and returns false.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
