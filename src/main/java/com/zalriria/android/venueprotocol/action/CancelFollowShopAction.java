/*
 * Stores the requestParams text from its action node and, on click, hands itself to the
 * ActionHandleHelper service once the user is logged in. A logged-out user is first sent through
 * UserManagerHelper.doLogin. On success the same helper call runs and a "loginSuccess" event is
 * posted on the cell's BusSupport, while a login error does nothing.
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

public class CancelFollowShopAction implements BaseAction {
    private static final String TAG = "FollowShopAction";
    /**
     * Set only by parse, so parse must run before handleAction for the helper to see a value.
     */
    public String requestParams;

    @Override
    public void parse(JSONObject params) {
        requestParams = params.optString("requestParams");
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean result = false;
        // Without a serviceManager no service is looked up and false is returned.
        if (item.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = item.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = item.serviceManager.getService(UserManagerHelper.class);
            // Only this branch can return true, passing back whatever the helper reports.
            if (userManagerHelper.isLogin()) {
                result = actionHandleHelper.handleAction(context, item, view, this);
            } else {
                // This path always returns false, because the result computed inside onSuccess is
                // discarded.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, item, view, CancelFollowShopAction.this);

                        // Re-checked inside the callback before looking up BusSupport, and the
                        // event carries null data.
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
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }
        return result;
    }
}
