/*
 * Declares the user-account hooks: opening login with or without a result callback, logging out
 * with a callback, and reading login state and nickname; the nested interfaces carry the boolean
 * outcomes back to callers.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

public interface UserInfoDelegate {

    void toLogin(Context activity);

    void toLogin(Context activity,UserInfoDelegate.LoginCallback callBack);

    void toLogout (UserInfoDelegate.LogoutCallback callBack,Context activity);

    /**
     * 弹出登陆的回调
     */
    interface LoginCallback {
        void onlogin(boolean isLogin);
    }

    interface LogoutCallback {
        void onlogOut(boolean isLogout);
    }

    /**
     * Lets a component receive a LoginCallback to call later, separately from the toLogin call
     * that opens login.
     */
    interface LoginCallBackSetter {
        void setCb(UserInfoDelegate.LoginCallback cb);
    }

    boolean isUserLogin();

    String getNickName();

}
