/*
 * Reads a text and a background colour from JSON, then on handleAction passes the action to the
 * cell's ActionHandleHelper, logs the result, and returns it.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class ShowTxtDialogAction implements BaseAction{
    private static final String TAG = "ShowTxtDialogAction";

    public String txt;
    public String bgColor;
    @Override
    public void parse(JSONObject json) {
        // json must be non-null: this parse has no early return, so a null argument throws before
        // either field is set.
        txt = json.optString("txt");
        bgColor = json.optString("bgColor");
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // No service manager means false and no log line.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
        }
        return rtn;
    }
}
