/*
 * Answers login questions for the points module from the shared login helper and opens the account
 * screen for login; toLogin(Context) and toLogout do nothing.
 */
package com.zalriria.android.pts;

import android.content.Context;

import com.zalriria.android.tvpoints.delegate.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelperImpl;

public class PtsUserInfo implements UserInfoDelegate {

    @Override
    public boolean isUserLogin() {
        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    @Override
    public void toLogin(final Context context) {

    }

    @Override
    public void toLogin(final Context context, LoginCallback cb) {
        if (context instanceof LoginCallBackSetter) { // 通过实现callbacksetter接口来等待登陆返回结果
            LoginCallBackSetter setter = (LoginCallBackSetter) context;
            // The result only comes back through a setter such as PtsActivity, whose onLogin calls
            // the callback; other contexts still get the account screen.
            setter.setCb(cb);
        }
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);
    }


    @Override
    public void toLogout(LogoutCallback cb, Context context) {

    }

}
