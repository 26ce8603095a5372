/*
 * Handles an account-login call that arrives with a JSON parameter string. It checks that the
 * caller context is an Activity, reads an optional force_login flag, and posts a launch of the
 * account login screen in the caller's own package onto the UI thread. Token requests are passed
 * unchanged to the parent listener.
 */
package com.yunos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yunos.tv.blitz.account.BzDebugLog;
import com.yunos.tv.blitz.data.BzResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BzJsCallImpAccountListener extends com.yunos.tv.blitz.account.BzJsCallImpAccountListener {

    @Override
    public String onAccountLogin(Context context, String params) {
        return login(context, params);
    }

    @Override
    public String onAccountGetToken(Context context, String params, int callback) {
        return super.onAccountGetToken(context, params, callback);
    }

    /**
     * Returns a BzResult as JSON: HY_FAILED when the context is not an Activity, otherwise
     * success. Success only means the launch was posted; it is returned before the login screen
     * starts and says nothing about whether the user logs in.
     */
    private String login(Context context, String params) {
        String ret = null;
        BzResult result = new BzResult();
        BzDebugLog.w("BzJsCallImpAccountListener", "context:" + context + "params:" + params);
        if (!(context instanceof Activity)) {
            result.setResult("HY_FAILED");
            ret = result.toJsonString();
        } else {
            String force_login = null;
            JSONObject parmObj = null;
            // Malformed params are logged and leave parmObj null, so the login still goes ahead
            // without forcing.
            try {
                parmObj = new JSONObject(params);
            } catch (JSONException e2) {
                e2.printStackTrace();
                BzDebugLog.e("BzJsCallImpAccountListener", "param format  error");
            }
            if (null != parmObj) {
                try {
                    force_login = parmObj.getString("force_login");
                } catch (JSONException e) {
                    BzDebugLog.e("BzJsCallImpAccountListener", "getparm error force_login");
                }
            }
            // Only the exact string "true" forces login; "TRUE", "1" or a missing key all give
            // false.
            final boolean bForceLogin = (null != force_login) && (force_login.equals("true") ? true : false);
            final Activity activity = (Activity) context;
            // runOnUiThread runs startActivity on the UI thread, so login may be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    BzDebugLog.w("BzJsCallImpAccountListener", "login with package:" + activity.getPackageName());
                    BzDebugLog.e("BzJsCallImpAccountListener", "login with dmode");
                    intent.setClassName(activity.getPackageName(), "com.yunos.account.AccountLoginIndex");
                    if (bForceLogin) {
                        BzDebugLog.d("BzJsCallImpAccountListener", "force login");
                        intent.putExtra("force_login", true);
                    }
                    intent.putExtra("from", activity.getPackageName());
                    activity.startActivity(intent);
                }
            });
            result.setSuccess();
            ret = result.toJsonString();
        }
        return ret;
    }
}
