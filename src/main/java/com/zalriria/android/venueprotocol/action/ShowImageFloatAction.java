/*
 * Describes an image float: parse reads a type, an image URL and a report object, and handleAction
 * passes the action to the cell's ActionHandleHelper and returns its result. The helper uses the
 * getters to read the parsed values.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * 图片浮层
 */
public class ShowImageFloatAction implements BaseAction {
    private static final String TAG = "ShowImageFloatAction";
    private String type;
    private String imageUrl;
    private JSONObject report;

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public JSONObject getReport() {
        return report;
    }

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;
        type = data.optString("type");
        imageUrl = data.optString("imageUrl");
        // report stays null when absent or not an object, while type and imageUrl hold whatever
        // optString yields.
        report = data.optJSONObject("report");
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // No service manager gives false with no log line.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);

            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
