/*
 * Implements UserInfoDelegate for the SDK build on top of UserManager and FullLoginActivity. For
 * login with a callback, it stores an OnLoginListenerImpl in RtEnv under
 * "key_dologin_resultlistener" and then starts the login screen. Whatever reads that key can then
 * report the outcome.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.UserManager;

public class SdkUserInfoDelegate implements UserInfoDelegate {

    @Override
    public boolean isUserLogin() {
        return UserManager.isLogin();
    }

    /**
     * Clears cb after the first result, so the callback fires at most once. Any later onSuccess or
     * onError is ignored.
     */
    public static class OnLoginListenerImpl implements OnLoginListener{

        LoginCallback cb;

        public OnLoginListenerImpl(LoginCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onSuccess() {
            if(cb!=null){
                cb.onlogin(true);
                cb = null;
            }
        }

        @Override
        public void onError(int i, String s) {
            if(cb!=null){
                cb.onlogin(false);
                cb = null;
            }
        }
    }

    @Override
    public void toLogout(LogoutCallback callback,Context context) {
        // Reduces the logout result to a boolean. The user id, nick and error details are dropped.
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String userId, String nick) {
                callback.onlogOut(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onlogOut(false);
            }
        }, context);
    }

    @Override
    public void toLogin(Context context) {
        // Opens the login screen without registering any result listener.
        context.startActivity(new Intent(context, FullLoginActivity.class));
    }

    @Override
    public void toLogin(Context context,LoginCallback callback) {
        // Stored before the activity starts, so the listener is in place when login finishes. A
        // second call replaces the stored listener.
        RtEnv.set("key_dologin_resultlistener", new OnLoginListenerImpl(callback));
        context.startActivity(new Intent(context, FullLoginActivity.class));
    }
}
