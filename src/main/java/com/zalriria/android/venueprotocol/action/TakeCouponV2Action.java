/*
 * Parses a coupon-taking action from JSON and hands it to the ActionHandleHelper service, logging
 * the user in first when needed. handleAction gets both helpers from the cell's ServiceManager.
 * When the user is logged in, it delegates at once and returns that result. Otherwise it starts a
 * login, delegates again in the success callback, and then posts a "loginSuccess" bus event.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class TakeCouponV2Action implements BaseAction {
    private final static String TAG = "TakeCouponV2Action";
    public String type;
    public String requestParams;

    @Override
    public void parse(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        // The request parameters are kept as one raw string and handed on with this action object.
        requestParams = jsonObject.optString("requestParams");
    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean result = false;
        ServiceManager serviceManager = cell.serviceManager;
        // Without a ServiceManager nothing is handled and the method returns false.
        if (serviceManager != null) {
            // 未登录时先登录，在登录成功的回调里再处理领券动作
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            if (userManagerHelper.isLogin()) {
                result = actionHandleHelper.handleAction(context, cell, view, TakeCouponV2Action.this);
            } else {
                // On this path the returned result stays false, because handling happens only
                // later in the login callback.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, cell, view, TakeCouponV2Action.this);

                        // The cell's ServiceManager is read again when the callback runs, and a
                        // null there only skips the event post, since the action has already been
                        // handled.
                        ServiceManager serviceManager = cell.serviceManager;
                        if (serviceManager == null) {
                            return;
                        }
                        BusSupport busSupport = serviceManager.getService(BusSupport.class);
                        if (busSupport != null) {
                            busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                        }
                    }

                    // A failed login leaves the action unhandled and posts no event.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }


            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }

        return result;
    }
}
