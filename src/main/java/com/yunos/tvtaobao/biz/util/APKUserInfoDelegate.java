/*
 * Connects the game's user-info interface to the TV account login. Login state comes from User,
 * and startLogin opens the account screen and reports back through a one-shot listener. The
 * constructor registers login and logout broadcast receivers on the activity, which pass each
 * broadcast to the callback set through registerLoginCallback. dispose unregisters them.
 */
package com.yunos.tvtaobao.biz.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.account.LoginHelper;

import java.lang.ref.WeakReference;

public class APKUserInfoDelegate implements UserInfoDelegate {
    /**
     * Held weakly so the delegate does not keep the activity alive; once it is collected,
     * startLogin passes null and dispose skips unregistering.
     */
    private WeakReference<Activity> activityRef;
    private BroadcastReceiver logoutReceiver;
    private BroadcastReceiver loginReceiver;
    /**
     * Shared by both receivers and read when each broadcast arrives, so a callback set later still
     * gets later broadcasts, while earlier ones are dropped.
     */
    private LoginCallback loginCallback;

    public APKUserInfoDelegate(Activity activity ) {
        activityRef = new WeakReference<Activity>(activity);
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (loginCallback != null) {
                    // The intent's contents are not read, so every logout or login broadcast is
                    // reported as a success.
                    loginCallback.onLogoutResult(true);
                }
            }
        };

        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (loginCallback != null) {
                    loginCallback.onLoginResult(true);
                }
            }
        };
        // A failed registration is printed and swallowed, leaving a delegate that still logs in
        // but gets no broadcasts.
        try {
            activity.registerReceiver(logoutReceiver, new IntentFilter("com.membersSDK.loginOut"));
            activity.registerReceiver(loginReceiver, new IntentFilter("com.membersSDK.login"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前登录状态
     *
     * @return true-登录态，false非登录态
     */
    @Override
    public boolean isUserLogin() {
        return User.isLoginedOnly();
    }

    /**
     * 启动用户登录
     */
    @Override
    public boolean startLogin(final LoginCallback loginCallback) {
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean isSuccess) {

                // Removing itself on the first result makes the listener one-shot, so a later
                // login does not call this callback again.
                LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(this);

                if (loginCallback != null) {
                    loginCallback.onLoginResult(isSuccess);
                }
            }
        });
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(activityRef.get(), false);
        // Always true; the outcome arrives later through the listener.
        return true;
    }

    /**
     * 注册登录、登出回调
     */
    @Override
    public void registerLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 解除注册的登录、登出广播接收器
     */
    @Override
    public void dispose() {
        try {
            if (activityRef != null && activityRef.get() != null && logoutReceiver != null) {
                activityRef.get().unregisterReceiver(logoutReceiver);
            }
            if (activityRef != null && activityRef.get() != null && loginReceiver != null) {
                activityRef.get().unregisterReceiver(loginReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
