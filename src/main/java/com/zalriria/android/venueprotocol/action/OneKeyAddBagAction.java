/*
 * Holds the settings for a one-key add-bag request and hands them to the ActionHandleHelper found
 * in the cell's service manager when the action fires. parse must run first. It fills the item id,
 * the success message, the request API name and version (each falling back to a fixed value), and
 * a string copy of the request parameters. handleAction needs a logged-in user. If there is none,
 * it starts a login and delegates only after the login succeeds, then posts a loginSuccess event
 * on the cell's bus.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OneKeyAddBagAction implements BaseAction {
    private static final String TAG = "OneKeyAddBagAction";
    public String itemId;
    public String successMsg;

    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;
        itemId = data.optString("itemId");
        successMsg = data.optString("successMsg");
        requestApi = data.optString("requestApi");
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank requestApi becomes the
        // built-in batch API name.
        if(TextUtils.isEmpty(requestApi)){
            requestApi = "mtop.trade.addbag.batch";
        }
        requestApiVersion = data.optString("requestApiVersion");
        // Same rule for the version: any null or empty value becomes 3.0.
        if(TextUtils.isEmpty(requestApiVersion)){
            requestApiVersion = "3.0";
        }
        JSONObject jsonObject = data.optJSONObject("requestParams");
        // The map is rebuilt only when requestParams is an object; otherwise the field keeps its
        // previous value, which is null on a first parse.
        if(jsonObject != null){
            requestParams = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                // Every value is stored through optString, so the map only ever holds strings.
                String value = jsonObject.optString(key);
                requestParams.put(key,value);
            }
        }
    }

    @Override
    public boolean handleAction(final Context context,final BaseCell cell, final View view) {
        boolean rtn =false;
        // Without a service manager nothing is looked up and the method returns false.
        if(cell.serviceManager!=null){
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            // Logged in: the helper runs synchronously and its result is returned.
            if(userManagerHelper.isLogin()){
                rtn =actionHandleHelper.handleAction(context,cell,view,this);
            } else {
                // Not logged in: this method returns false at once, and the helper runs later from
                // onSuccess with its result discarded. A failed login runs nothing.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context,cell,view,OneKeyAddBagAction.this);
                        // The service manager is read again inside the callback, because the
                        // callback runs after handleAction has already returned.
                        if(cell.serviceManager!=null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport!= null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {}
                });
            }
            // The log line runs on both paths; on the login path it runs before the login has
            // finished.
            VenueProtocolLogger.i(TAG,".handleAction "+actionHandleHelper);
        }
        return rtn;
    }

    /**
     * Returns the held map itself, not a copy, or null if no requestParams object was parsed.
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
