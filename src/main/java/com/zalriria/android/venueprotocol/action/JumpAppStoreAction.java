/*
 * Keeps the requestParams node as a JSONObject for the ActionHandleHelper, which reads it through
 * getRequestParams. On click it delegates to that helper and returns its result.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class JumpAppStoreAction implements BaseAction{
    private static final String TAG = "JumpAppStoreAction";

    public JSONObject requestParams;

    @Override
    public void parse(JSONObject params) {
        if(params == null) {
            return;
        }
        try{
            // Accepts requestParams either as a nested object or as a JSON-encoded string, so
            // "{\"k\":\"v\"}" is parsed into an object. If the string is not valid JSON the
            // exception is caught and the field stays null.
            requestParams = params.optJSONObject("requestParams");
            if(requestParams == null) {
                String pms = params.optString("requestParams");
                requestParams = new JSONObject(pms);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean rtn = false;
        // No serviceManager leaves rtn false and the helper is never called.
        if(item.serviceManager != null){
            ActionHandleHelper actionHelper = item.serviceManager.getService(ActionHandleHelper.class);
            rtn = actionHelper.handleAction(context, item, view, this);
            VenueProtocolLogger.i(TAG,".handleAction " + actionHelper + " rtn=" +rtn);
        }
        return rtn;
    }

    public JSONObject getRequestParams(){
        return requestParams;
    }
}
