/*
 * Keeps the requestParams text from its action node and, on click, delegates to the
 * ActionHandleHelper service if the user is logged in. Otherwise it requests a login through
 * UserManagerHelper. On success it performs the same delegation and posts "loginSuccess" on the
 * cell's BusSupport; on error nothing happens.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class FollowShopAction implements BaseAction {
    private static final String TAG = "FollowShopAction";
    public String requestParams;

    @Override
    public void parse(JSONObject params) {
        requestParams = params.optString("requestParams");
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean result = false;
        // No serviceManager means no work and a false result.
        if (item.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = item.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = item.serviceManager.getService(UserManagerHelper.class);
            // The helper's result is returned only here. The login branch leaves result false,
            // since the callback cannot write this local.
            if(userManagerHelper.isLogin()){
                result = actionHandleHelper.handleAction(context, item, view, this);
            }else {
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        // FollowShopAction.this refers to the action, because this inside the
                        // anonymous listener is the listener.
                        actionHandleHelper.handleAction(context, item, view, FollowShopAction.this);

                        if (item.serviceManager != null) {
                            BusSupport busSupport = item.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
            // Logged right after the branch, so on the login path it runs before onSuccess can.
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }
        return result;
    }
}
