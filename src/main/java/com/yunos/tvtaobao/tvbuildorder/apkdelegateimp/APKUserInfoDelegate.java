/*
 * Answers the SDK's user queries from the app's User and login helper, and runs the login and
 * logout flows. toLogout clears credentials, sets the logging-out flag and starts an async logout.
 * It clears local account data and notifies listeners immediately, without waiting for the logout
 * result.
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import android.content.Context;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

public class APKUserInfoDelegate implements UserInfoDelegate {
    @Override
    public String getNickName() {
        return User.getNick();
    }

    @Override
    public boolean isUserLogin() {
        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    @Override
    public void toLogout(final LogoutCallback logoutCallback, final Context context) {
        CredentialManager.INSTANCE.logout();

        LoginService service = MemberSDK.getService(LoginService.class);
        // Set before the async logout starts and reset in both the failure and success callbacks.
        MemberSDKLoginStatus.setLoggingOut(true);
        service.logout(new com.ali.auth.third.offline.login.callback.LogoutCallback(){

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                logoutCallback.onlogOut(false);
                MemberSDKLoginStatus.setLoggingOut(false);
            }

            @Override
            public void onSuccess() {
                logoutCallback.onlogOut(true);
                Toast.makeText(context, "成功登出", Toast.LENGTH_SHORT).show();
                // On success, a toast is shown and a broadcast reports the logged-out state.
                BroadcastLogin.sendBroadcastLogin(context,false);
                MemberSDKLoginStatus.setLoggingOut(false);
            }
        });

        // These run as soon as service.logout returns, before either callback. So local account
        // data is cleared even if the remote logout later fails.
        AccountUtil.clearAccountInfo(context);
        AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGOUT_ACTION);
    }

    @Override
    public void toLogin(Context context) {
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);

    }

    @Override
    public void toLogin(Context context, LoginCallback loginCallback) {
        // The callback is stored only when the context implements LoginCallBackSetter; otherwise
        // loginCallback is ignored and only the login screen opens.
        if (context instanceof LoginCallBackSetter) {
            LoginCallBackSetter loginCallBackSetter = (LoginCallBackSetter) context;
            loginCallBackSetter.setCb(loginCallback);
        }

        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);
    }
}
