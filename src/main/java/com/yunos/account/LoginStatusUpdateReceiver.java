/*
 * Relays login status broadcasts. onReceive reads the status and login type from the extras, tells
 * every registered callback, then forwards a login or logout broadcast chosen by type. Callbacks
 * live in one static list shared across the process; BaseActivity adds each activity when it is
 * created and removes it when it is destroyed. Null and duplicate callbacks are never added.
 */
package com.yunos.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yunos.account.lib.PublicLib;

import java.util.ArrayList;

public class LoginStatusUpdateReceiver extends BroadcastReceiver {

    public interface LoginStatusUpdateCallback {

        int STATUS_LOGIN = 1;
        int STATUS_LOGOUT = 0;

        void onLoginStatusUpdated(int status, int loginType);

    }

    private static final String TAG = "LoginStatusUpdateReceiver";
    /**
     * Shared by every receiver instance; its size also decides below whether a login is forwarded.
     */
    private static ArrayList<LoginStatusUpdateCallback> mCallbacks = new ArrayList<LoginStatusUpdateCallback>();

    public static void removeLoginStatusCallback(
            LoginStatusUpdateCallback mCallback) {
        Log.d(TAG, "removeLoginStatusCallback，callback="
                + (mCallback == null ? "null" : mCallback.getClass().getName()));
        if (mCallback != null) {
            mCallbacks.remove(mCallback);
        }
    }

    public static void addLoginStatusCallback(
            LoginStatusUpdateCallback mCallback) {
        Log.d(TAG, "addLoginStatusCallback，callback="
                + (mCallback == null ? "null" : mCallback.getClass().getName()));
        if ((mCallback != null) && !mCallbacks.contains(mCallback)) {
            mCallbacks.add(mCallback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "=====registerLoginStatusReceiver==action:"+intent.getAction());
        if ("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_STATUS_UPDATE_BROADCAST".equals(intent.getAction())) {
            Bundle mBundle = intent.getExtras();
            // Broadcasts without a login_status extra are ignored entirely.
            if (mBundle.containsKey("login_status")) {
                String mStatus = mBundle.getString("login_status");
                String mFrom = mBundle.getString("from");
                // The type defaults to 0 when absent; only types 0 and 1 lead to a forwarded
                // broadcast, so other types reach the callbacks but go no further.
                int loginType = 0;
                if (mBundle.containsKey("loginType")) {
                    loginType = mBundle.getInt("loginType");
                }
                Log.d(TAG, "=====login_status==Receiver===，status="
                        + mStatus + ", from=" + mFrom
                        + ",mCallbacks size is " + mCallbacks.size()
                        + ",loginType is " + loginType);

                for(LoginStatusUpdateCallback mCallback : mCallbacks) {
                    Log.d(TAG, "=====login_status==Receiver===，callback=" +  mCallback.getClass().getName());
                    // Only the word logout, in any case, maps to STATUS_LOGOUT; any other value,
                    // null included, counts as a login. For example, status "LOGOUT" with
                    // loginType 1 gives each callback (0, 1) and then sends the type-1 logout
                    // broadcast.
                    mCallback.onLoginStatusUpdated("logout".equalsIgnoreCase(mStatus) ? LoginStatusUpdateCallback.STATUS_LOGOUT :  LoginStatusUpdateCallback.STATUS_LOGIN, loginType);
                }

                /**
                 * Forward the status as a login or logout broadcast;
                 * a login is only forwarded when no callback is registered.
                 * */
                if ("logout".equalsIgnoreCase(mStatus)) {
                    if (loginType == 0) {
                        PublicLib.sendLogoutBroadcast(context);
                    } else if (loginType == 1) {
                        PublicLib.sendYoukuLogoutBroadcast(context);
                    }
                } else {
                    // For example, a login while AccountSignup is open reaches its callback, which
                    // finishes that page, but no login broadcast is sent because the list is not
                    // empty.
                    if (mCallbacks.size() == 0) {
                        if (loginType == 0) {
                            PublicLib.sendLoginBroadcast(context, true);
                        } else if (loginType == 1) {
                            PublicLib.sendYoukuLoginBroadcast(context);
                        }
                    }
                }
            }
        }
    }

}
