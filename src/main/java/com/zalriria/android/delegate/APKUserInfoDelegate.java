/*
 * Answers login state and nickname from the LoginHelperImpl singleton and drives login and logout.
 * Logout clears stored credentials, sets a logging-out flag, and starts an asynchronous MemberSDK
 * logout. That logout reports success or failure to the caller and resets the flag. Local account
 * data is cleared and listeners are notified straight away, without waiting for that result. Login
 * opens the account activity, and can hand a callback to a context able to store it.
 */
package com.zalriria.android.delegate;

import android.content.Context;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

public class APKUserInfoDelegate implements UserInfoDelegate {
    @Override
    public String getNickName() {
        return LoginHelperImpl.getJuLoginHelper().getNick();
    }

    @Override
    public boolean isUserLogin() {
        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    @Override
    public void toLogout(final LogoutCallback logoutCallback, final Context context) {
        CredentialManager.INSTANCE.logout();
        final LoginService loginService = MemberSDK.getService(LoginService.class);
        // 设置正在推出账号状态
        MemberSDKLoginStatus.setLoggingOut(true);
        // Asynchronous. Both callbacks reset the logging-out flag, so it is cleared whichever way
        // the logout ends.
        loginService.logout(new com.ali.auth.third.offline.login.callback.LogoutCallback() {
            @Override
            public void onSuccess() {
                logoutCallback.onlogOut(true);
                // The caller is told before the toast and the broadcast.
                Toast.makeText(context, "成功登出", Toast.LENGTH_SHORT).show();
                // 登出后，需要发送一个广播驱动登陆状态的改变
                BroadcastLogin.sendBroadcastLogin(context, false);
                // 重置logOut状态
                MemberSDKLoginStatus.setLoggingOut(false);
            }

            @Override
            public void onFailure(int error, String msg) {
                logoutCallback.onlogOut(false);
                // 重置logOut状态
                MemberSDKLoginStatus.setLoggingOut(false);
            }
        });



        // Runs right after the logout starts, not in its callbacks. Local account data is
        // therefore cleared and LOGOUT_ACTION sent even if the MemberSDK logout later fails.
        AccountUtil.clearAccountInfo(context);
        AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGOUT_ACTION);
    }

    @Override
    public void toLogin(Context context) {
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);
    }

    @Override
    public void toLogin(Context context, LoginCallback loginCallback) {
        // Contexts that do not implement LoginCallBackSetter never receive loginCallback; the
        // account activity opens either way.
        if(context instanceof LoginCallBackSetter){
            ((LoginCallBackSetter) context).setCb(loginCallback);
        }
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);
    }


}
