/*
 * Reads a short message (text, background colour, jump URL, duration and report object) and hands
 * the action to the cell's ActionHandleHelper, returning its result. The helper reads the public
 * fields directly.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class ShowTxtMsgAction implements BaseAction {
    private static final String TAG = "ShowTxtMsgAction";

    public String txt;
    public String bgColor;
    public String jumpUrl;
    /**
     * UI3Toast.DURATION_SHORT divided by 1000 and cast to int; this value lasts only until parse
     * runs, because parse always assigns duration.
     */
    public int duration = (int)(UI3Toast.DURATION_SHORT/1000L);
    public JSONObject report;

    @Override
    public void parse(JSONObject data) {
        // data must be non-null; there is no null check before the first optString call.
        txt = data.optString("txt");
        bgColor = data.optString("bgColor");
        jumpUrl = data.optString("jumpUrl");
        // A missing duration falls back to 3, not to the initial value above.
        duration = data.optInt("duration", 3);
        report = data.optJSONObject("report");
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            // A missing helper or service manager returns false without logging.
            if(actionHandleHelper != null) {
                boolean  rtn = actionHandleHelper.handleAction(context, cell, view, this);
                VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper + " rtn=" + rtn);
                return rtn;
            }
        }
        return false;
    }
}
