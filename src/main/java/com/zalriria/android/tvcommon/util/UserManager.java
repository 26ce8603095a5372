/*
 * Answers login questions from the credential session and runs the whole logout sequence. isLogin
 * caches the session check for half a second in two static fields, and getUserId, getNickName and
 * getProfilePhoto all go through it. logout resets that cache and starts two network requests and
 * an SDK logout, whose callbacks clear credentials and post account events. It then clears the SSO
 * token and sends the logout broadcasts right away, without waiting for those callbacks.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.auth.third.core.service.impl.CredentialHelper;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.request.RequestLoginCallBack;
import com.zalriria.android.tvcommon.request.RequestReleaseContract;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvmeson.login.LoginResult;

public class UserManager {
    public static final String TAG = "UserManager";

    public static String getUserId() {
        // Gives null, not an empty string, when logged out.
        return isLogin() ? CredentialManager.INSTANCE.getSession().userid : null;
    }

    public static String getNickName() {
        if (!UserManager.isLogin()) {
            return null;
        }
        String nick = CredentialManager.INSTANCE.getSession().nick;
        // A logged-in user with no nickname gets "", so null only ever means logged out.
        return nick == null ? "" : nick;
    }

    public static String getProfilePhoto() {
        // Returns null when logged out or when the user id is empty; otherwise it builds an 80 by
        // 80 avatar address from the user id.
        if (TextUtils.isEmpty(getUserId())) {
            return null;
        }
        return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + getUserId() + "&width=80&height=80";
    }

    /**
     * Holds the last session result and the time it was taken, in milliseconds.
     */
    private static boolean lastLoginStatus;
    private static long lastLoginStatusTime;
    public static boolean isLogin() {
        long curtime = System.currentTimeMillis();
        // Re-checks only when more than 500 ms have passed. Example: after a check at t=1000, a
        // call at 1500 still returns the cached value and a call at 1501 queries the session
        // again. The starting time of 0 makes the first call always query.
        if ((curtime - lastLoginStatusTime) > 500) {
            lastLoginStatus = CredentialManager.INSTANCE.isSessionValid();
            lastLoginStatusTime = curtime;
        }
        return lastLoginStatus;
    }

    public static void logout(final AlibcLoginCallback loginCallback, final Context context) {
        logout(loginCallback, context, true);
    }

    /**
     * The caller's callback gets at most one onSuccess(3, "", "") from the first request, whether
     * that request succeeds or fails, and never onFailure; the SDK logout result is reported only
     * through events.
     */
    public static void logout(final AlibcLoginCallback loginCallback, final Context context, boolean sendLogoutReceive) {
        // Zeroing the time forces the next isLogin call, including the one inside getUserId just
        // below, to query the session again.
        lastLoginStatus = false;
        lastLoginStatusTime = 0;
        final OneShotCallback callback = new OneShotCallback();
        callback.loginCallback = loginCallback;
        // The user id is read now, before the request callbacks clear the credential.
        final RequestLoginCallBack back = new RequestLoginCallBack(getUserId(), false);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // Success and error run the same steps, so the local credential is cleared even
                // when the server request fails.
                ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
                CredentialHelper.clearCredential();
                callback.onSuccess(3, "", "");
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
                CredentialHelper.clearCredential();
                callback.onSuccess(3, "", "");
            }
        }, back);
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                Log.d("l", "s");

                // On SDK logout success, the cache is cleared and both status events are posted
                // before the result is passed to the meson user manager.
                com.zalriria.android.tvmeson.login.UserManager.get().clearCache(200);
                OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", Boolean.valueOf(false)));

                LoginResult result = new LoginResult(100, 200, s);
                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", result));

                com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, 200, s);

                // 清除掉zxwjZpUid缓存
                BaseConstant.zxwjZpUid = "";
                SharePreUtil.saveString(context, BaseConstant.zxwjZpUidKey, "");
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("l", "f:" + s);
                // Failure posts only the account event with a negative code; no login-status event
                // is posted and cached data is kept.
                LoginResult result = new LoginResult(100, -200, s);
                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", result));
                com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, -200, s);
            }
        });

        // The result of this request is only logged.
        RequestReleaseContract contract = new RequestReleaseContract();
        AlibcMtop.getInstance().sendRequest(
                new NetworkClient.NetworkRequestListener() {
                    @Override
                    public void onSuccess(int loginSource, NetworkResponse result) {
                        TvBuyLog.i(TAG, "ReleaseContract : " + result.jsonData);
                    }

                    @Override
                    public void onError(int loginSource, NetworkResponse result) {
                        TvBuyLog.i(TAG, "ReleaseContract :  code = " + loginSource + result.jsonData);
                    }
                }, contract);

        // These steps run right after the requests are sent, before any of their callbacks have
        // run.
        SsotokenManager.getInstance().clearSsoToken(null);
        SsotokenManager.getInstance().request23LoginSwitch(context);
        // Passing false skips only this step; the local broadcast below is always attempted.
        if (sendLogoutReceive) {
            SsotokenManager.getInstance().sendLogoutReceive(context);
        }
        try {
            // Any failure to send the local broadcast is caught and printed, so this step never
            // throws out of logout.
            Intent logoutIntent = new Intent("garvotra.sdk.logout.success");
            LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the first result to the wrapped callback and then drops it, so later results are
     * ignored and the caller's callback is not held after use.
     */
    private static class OneShotCallback implements AlibcLoginCallback {
        private AlibcLoginCallback loginCallback;

        @Override
        public void onSuccess(int i, String s, String s1) {
            Log.d("ol", "s");
            if (this.loginCallback != null) {
                this.loginCallback.onSuccess(i, s, s1);
            }
            this.loginCallback = null;
        }

        @Override
        public void onFailure(int i, String s) {
            Log.d("ol", "f");
            if (this.loginCallback != null) {
                this.loginCallback.onFailure(i, s);
            }
            this.loginCallback = null;
        }
    }
}
