/*
 * Reads a coupon type and a draw request URI, then on handleAction passes the action to the cell's
 * ActionHandleHelper, but only for a logged-in user. Without a login it starts the login and runs
 * the helper from the success callback, posting a loginSuccess bus event afterwards. parse must
 * run before handleAction so the helper sees the fields.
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

public class TakeCouponAction implements BaseAction {
    private static final String TAG = "TakeCouponAction";

    public String type;
    public String drawReqUri;

    @Override
    public void parse(JSONObject data) {
        // data must be non-null, since there is no early return before optString.
        type = data.optString("type");
        drawReqUri = data.optString("drawReqUri");

    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean rtn = false;
        if (cell.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            // The logged-in path is the only one whose helper result reaches the caller.
            if (userManagerHelper.isLogin()) {
                rtn = actionHandleHelper.handleAction(context, cell, view, this);
            } else {
                // Here the method returns false at once; onSuccess later delegates, ignoring the
                // helper's result, and onError does nothing.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, cell, view, TakeCouponAction.this);
                        // Checked again because the callback runs after handleAction has returned.
                        if (cell.serviceManager != null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                    }
                });
            }
            // Logged on both paths; on the login path this happens before the login completes.
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }
        return rtn;
    }
}
