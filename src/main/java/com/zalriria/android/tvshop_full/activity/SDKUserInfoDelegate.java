/*
 * Lets a lego component query and drive login through UserManager and FullLoginActivity while
 * holding its activity only weakly. The constructor registers two local broadcast receivers for
 * the login-success and logout-success actions, which forward to the callback set by
 * registerLoginCallback, and dispose unregisters them. startLogin reports its own outcome through
 * an OnLoginListener placed in RtEnv.
 */
package com.zalriria.android.tvshop_full.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.UserManager;

import java.lang.ref.WeakReference;

public class SDKUserInfoDelegate implements UserInfoDelegate {
    WeakReference<Activity> activityWeakReference;
    BroadcastReceiver receiver;
    BroadcastReceiver logoutReceiver;
    LoginCallback callback;
    /**
     * Registration needs a live activity for LocalBroadcastManager.getInstance; any exception
     * there is swallowed, leaving the receivers unregistered.
     */
    SDKUserInfoDelegate(Activity activity) {
        activityWeakReference=new WeakReference<>(activity);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both receivers report only true, since each fires only on its success action.
                if (callback != null) {
                    callback.onLoginResult(true);
                }
            }
        };

        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.onLogoutResult(true);
                }
            }
        };
        try {
            LocalBroadcastManager registerManager = LocalBroadcastManager.getInstance(activityWeakReference.get());
            registerManager.registerReceiver(receiver,
                    new IntentFilter("garvotra.sdk.login.success"));
            registerManager.registerReceiver(logoutReceiver,
                    new IntentFilter("garvotra.sdk.logout.success"));
        } catch (Exception e) {

        }

    }

    @Override
    public void dispose() {
        try {
            LocalBroadcastManager registerManager = LocalBroadcastManager.getInstance(activityWeakReference.get());
            if (receiver != null) {
                registerManager.unregisterReceiver(receiver);
            }
            if (logoutReceiver != null) {
                registerManager.unregisterReceiver(logoutReceiver);
            }
            // Fields are nulled after unregistering so a second dispose skips the unregister
            // calls; any throwable is swallowed.
            receiver = null;
            logoutReceiver = null;
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean isUserLogin() {
        return UserManager.isLogin();
    }

    @Override
    public boolean startLogin(LoginCallback loginCallback) {
        // The OnLoginListener maps success to true and error to false.
        RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
            @Override
            public void onSuccess() {
                if (loginCallback != null) {
                    loginCallback.onLoginResult(true);
                }
            }

            @Override
            public void onError(int errCode, String errorDesc) {
                if (loginCallback != null) {
                    loginCallback.onLoginResult(false);
                }
            }
        });
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            try {
                Activity activity=activityWeakReference.get();
                activity.startActivity(new Intent(activity.getApplicationContext(), FullLoginActivity.class));
            } catch (Exception e) {

            }
        }
        // Login starts only while the activity is alive, using the application context, yet true
        // is returned even when the activity is gone or startActivity throws.
        return true;
    }

    @Override
    public void registerLoginCallback(LoginCallback callback) {
        // The callback is stored only while the activity is still alive; otherwise the call is
        // ignored and any earlier callback stays.
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            this.callback=callback;
        }
    }
}
