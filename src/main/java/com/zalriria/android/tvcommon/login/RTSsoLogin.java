/*
 * Silently logs in again through SsotokenManager when a recent login exists, and on success
 * broadcasts the new login and account status.
 */
package com.zalriria.android.tvcommon.login;

import android.content.Context;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;

/**
 * @description RT sso 登录，如果已有最近登录，则去直接登录
 **/
public class RTSsoLogin {

    /**
     * sso登录
     * @param context
     */
    public static void ssoLogin(Context context) {
        // Without a recent login nothing happens: no UI and no events.
        if (!SsotokenManager.getInstance().isHasLatestLogin()) {
            return;
        }
        // The anonymous view ignores loginOut, so only the success path has any effect.
        SsotokenManager.getInstance().showWhetherLogin(context, new LoginContract.ILoginView() {
            @Override
            public void loginSuccess(String s) {
                // Clears the user cache, posts onLoginStatusChange and onAccountStatusChange with
                // a LoginResult of (100, 100, null), then gives UserManager the same values; the
                // string argument is unused.
                UserManager.get().clearCache(200);
                OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
                LoginResult loginResult = new LoginResult(100, 100, null);
                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                UserManager.get().onLoginResult(100, 100, null);
            }

            @Override
            public void loginOut(Context context) {

            }
        });
    }
}
