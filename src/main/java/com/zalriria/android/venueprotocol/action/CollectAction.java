/*
 * Carries an item id and a success message parsed from action JSON and, on click, passes itself to
 * the ActionHandleHelper service when the user is logged in. Otherwise it asks UserManagerHelper
 * to log in first. After a successful login it runs the same helper call and posts "loginSuccess"
 * on the cell's BusSupport, and a failed login is ignored.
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

public class CollectAction implements BaseAction{
    private static final String TAG = "CollectAction";
    public String itemId;
    public String successMsg;

    /**
     * Both fields are filled by optString, and handleAction relies on parse having run first.
     */
    @Override
    public void parse(JSONObject params) {
        itemId = params.optString("itemId");
        successMsg = params.optString("successMsg");
    }

    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        boolean result = false;
        // A missing serviceManager skips everything and returns false.
        if (item.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = item.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = item.serviceManager.getService(UserManagerHelper.class);
            if (userManagerHelper.isLogin()) {
                result = actionHandleHelper.handleAction(context, item, view, this);
            } else {
                // Null is passed where DrawCouponAction passes its loginTip, so this login request
                // carries no tip text. The method returns false on this path whatever the later
                // outcome.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        // CollectAction.this is needed because a plain this here would be the
                        // listener.
                        actionHandleHelper.handleAction(context, item, view, CollectAction.this);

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

            // Logs the helper on both branches, before any deferred login completes.
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }
        return result;
    }
}
