/*
 * Keeps the whole JSON object it is given and hands itself to the cell's ActionHandleHelper, which
 * can read that object back through getData.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * 二维码行为点
 */

public class ShowQRAction implements BaseAction {
    private JSONObject data;

    @Override
    public void parse(JSONObject data) {
        // Stored exactly as passed, null included, with no copy; a later parse replaces it.
        this.data = data;
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        // Without a service manager the result is false.
        if (cell.serviceManager != null) {
            ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHandleHelper.handleAction(context, cell, view, this);
        }
        return rtn;
    }

    public JSONObject getData() {
        return data;
    }
}
