/*
 * Serves user state, login and logout for the UserManagerV3Helper interface through User,
 * LoginHelper and the member SDK. Login runs through a one-shot sync listener, which removes
 * itself after its first result. Logout first clears credentials and marks logging-out as in
 * progress, then starts an asynchronous SDK logout. Local account info is cleared at once, without
 * waiting for the callback.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Application;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.util.ArrayList;
import java.util.List;

public class APKUserManagerImpl implements UserManagerV3Helper {
    private Application application;

    /**
     * Created at construction and never reassigned, so the null checks always pass; duplicates are
     * kept, since it is an ArrayList.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    public APKUserManagerImpl(Application application) {
        this.application = application;
    }

    @Override public String getUserId() {
        return User.getUserId();
    }

    @Override public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
        if(loginResultListeners!= null) {
            loginResultListeners.add(resultListener);
        }
    }

    @Override public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
        if(loginResultListeners!= null) {
            loginResultListeners.remove(resultListener);
        }
    }

    @Override public boolean isLogin() {
        return User.isLoginedOnly();
    }

    @Override
    public String getProfilePhoto() {
        // Builds an avatar URL from the current user id at a fixed 80 by 80 size.
        return  "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80" ;
    }

    /**get userNick
     * @return nick
     */
    @Override public String getNickName() {
        return User.getNick();
    }

    @Override public void doLogin(String userId, final UserManagerHelper.ResultListener resultListener) {
        // Already logged in: reports success at once, with no login screen.
        if (User.isLogined()) {
            resultListener.onSuccess();
        } else {
            final LoginHelper loginHelper = CoreApplication.getLoginHelper(CoreApplication.getApplication());
            loginHelper.addSyncLoginListener(new LoginHelper.SyncLoginListener(){
                @Override public void onLogin(boolean result) {
                    if (result) {
                        resultListener.onSuccess();
                    } else {
                        // A failed login reports error code 0 with a fixed message.
                        resultListener.onError(0,"登录失败");
                    }
                    // Removes itself so a later login result does not call this listener again.
                    loginHelper.removeSyncLoginListener(this);
                }
            });

            loginHelper.startYunosAccountActivity(application, false);
        }
    }

    @Override public void doLogout(UserManagerHelper.ResultListener resultListener) {
        logout(resultListener);
    }

    private void logout(final UserManagerHelper.ResultListener resultListener) {
        KernelContext.credentialService.logout();
        LoginService loginService =  MemberSDK.getService(LoginService.class);
        // Marked before the SDK call and cleared in both callbacks, so the flag stays true only
        // while logout is pending.
        MemberSDKLoginStatus.setLoggingOut(true);
        loginService.logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                 if(resultListener != null) {
                     resultListener.onSuccess();
                 }
                Toast.makeText(application, "成功登出", Toast.LENGTH_SHORT).show();

                BroadcastLogin.sendBroadcastLogin(application, false);
                MemberSDKLoginStatus.setLoggingOut(false);
            }

            @Override
            public void onFailure(int errorCode, String message) {

                if(resultListener != null) {
                    resultListener.onError(errorCode,message);
                }
                MemberSDKLoginStatus.setLoggingOut(false);
            }
        });
        // Runs right after the logout request, before either callback has fired.
        AccountUtil.clearAccountInfo(application);
        AccountUtil.notifyListener(application, AccountUtil.ACTION.LOGOUT_ACTION);
    }
}
