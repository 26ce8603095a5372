/*
 * Adapts the MemberSDK login service and the app's login helper to the IAccountManager interface.
 * Queries such as getUserId and getNickName return null unless the user is logged in. Select and
 * remove requests carry an AccountItem under the "accountItem" key. For "login" users they act on
 * the local account history, either auto-login with a stored token or removal of the history
 * entry; "zxwj" users are handed to UserManager with type 200. Logout clears credentials, sets
 * MemberSDKLoginStatus to logging out while the SDK call is pending, then broadcasts and clears
 * the stored account info.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.history.AccountHistoryManager;
import com.ali.auth.third.core.model.HistoryAccount;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.LoginServiceImpl;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.ali.auth.third.offline.model.AutoLoginParam;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvcommon.zxwj.ZxwjActivity;
import com.zalriria.android.tvmeson.login.IAccountManager;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 账号管理器
 */
public class APKAccountManager implements IAccountManager {

    /**
     * Returns the fixed code 100, the same number passed as the first argument of every onResult
     * and onLoginResult call in this class.
     */
    @Override
    public int isSupportType() {
        return 100;
    }

    /**
     * 账户id:针对淘宝是淘宝id，其他可以是淘宝userId或者自定义的id值
     */
    @Override
    public String getUserId() {
        // A logged-out state yields null even if User still holds an id.
        if (isLogin()) {
            return User.getUserId();
        }
        return null;
    }

    /**
     * 昵称:淘宝就是淘宝昵称
     */
    @Override
    public String getNickName() {
        if (isLogin()) {
            return User.getNick();
        }
        return null;
    }

    @Override
    public void clearCache() {

    }

    /**
     * Builds the avatar address from User.getUserId() without checking login; the width and height
     * are fixed at 80.
     */
    @Override
    public String getProfilePhoto() {
        return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
    }

    /**
     * 账号是否已经登录
     */
    @Override
    public boolean isLogin() {
        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    /**
     * 检查登录结果
     */
    @Override
    public void checkLogin(final ILoginCallback iLoginCallback) {
        // When already logged in, success is reported at once with no refresh. Otherwise
        // refreshLogin is tried, and its outcome maps to a second code of 100 on success or -100
        // on failure. A null callback is tolerated on every path.
        if (isLogin()) {
            if (iLoginCallback != null) {
                iLoginCallback.onResult(100, 100, null);
            }
        } else {
            LoginHelperImpl.getJuLoginHelper().refreshLogin(new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    if (iLoginCallback != null) {
                        iLoginCallback.onResult(100, 100, null);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    if (iLoginCallback != null) {
                        iLoginCallback.onResult(100, -100, null);
                    }
                }
            });
        }
    }

    /**
     * 退出账户的接口
     * 可能是提供了界面，也可能没有提供界面，内部直接退出
     */
    @Override
    public void toLogout(Context context) {
        if (context == null) {
            return;
        }

        // Inside a ZxwjActivity the logout runs directly; from any other context UserManager
        // handles it, with type 0 and its own callback.
        if (context instanceof ZxwjActivity) {
            toLogoutReal(context);
        } else {
            UserManager.get().toLogout(context, 0, UserManager.get().getLoginCallback());
        }
    }

    /**
     * Clears the credential service first, then asks the SDK LoginService to log out. The
     * logging-out flag is set before that call and cleared in both callbacks, so it is true only
     * while the SDK request is pending.
     */
    @Override
    public void toLogoutReal(Context context) {
        //processing logout
        KernelContext.credentialService.logout();
        LoginService loginService = MemberSDK.getService(LoginService.class);
        MemberSDKLoginStatus.setLoggingOut(true);
        loginService.logout(new LogoutCallback() {

            @Override
            public void onSuccess() {
                //process the success logic
                BroadcastLogin.sendBroadcastLogin(context, false);
                MemberSDKLoginStatus.setLoggingOut(false);
                AccountUtil.clearAccountInfo(context);
                AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGOUT_ACTION);
            }

            @Override
            public void onFailure(int code, String msg) {
                //process the failure logic
                MemberSDKLoginStatus.setLoggingOut(false);
            }
        });
    }

    @Override
    public void toSelect(Context context, Map<String, Serializable> params) {
        // Empty or missing params, a missing AccountItem or a missing UserInfo each end the call
        // without any effect.
        if (params == null || params.isEmpty()) {
            return;
        }
        AccountItem accountItem = (AccountItem) params.get("accountItem");
        if (accountItem == null) {
            return;
        }
        UserInfo userInfo = accountItem.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A "login" user who is already the current account (same non-empty Taobao id) only closes
        // the ZxwjActivity. Any other "login" user goes through history auto-login. Unknown user
        // types do nothing.
        if ("login".equals(userInfo.getUserType())) {
            if (isLogin() && !TextUtils.isEmpty(userInfo.getTbUserId()) && userInfo.getTbUserId().equals(
                    getUserId())) {
                finishLogin(context);
            } else {

                selectHistory(context, userInfo);
            }
        } else if ("zxwj".equals(userInfo.getUserType())) {
            // "zxwj" users are logged in through UserManager with type 200 and its own callback.
            UserManager.get().toLogin(context, 200, null, UserManager.get().getLoginCallback());
        }
    }

    /**
     * Finds the history entry whose userId equals the user's TbUserId and auto-logs in with its
     * stored token. It falls back to the login screen when the service is missing or is not a
     * LoginServiceImpl, because autoLogin is called on that class. An empty history only logs and
     * returns, with nothing shown.
     */
    public void selectHistory(final Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        List<HistoryAccount> list = AccountHistoryManager.getInstance().getHistoryAccounts();
        if (list == null || list.size() == 0) {
            TVLog.d("HistoryAccountActivity", "remove : list is null");
            return;
        }
        LoginService loginService = MemberSDK.getService(LoginService.class);
        if (loginService == null) {
            toLogin(context, null);
            return;
        }
        if (!(loginService instanceof LoginServiceImpl)) {
            toLogin(context, null);
            return;
        }
        LoginServiceImpl loginServiceImpl = (LoginServiceImpl) loginService;
        for (final HistoryAccount historyAccount : list) {
            if (historyAccount == null) {
                continue;
            }
            if (userInfo.getTbUserId() != null && userInfo.getTbUserId().equals(historyAccount.userId)) {
                AutoLoginParam param = new AutoLoginParam();

                // A matching entry with no token or id is skipped, so a later entry for the same
                // user can still be tried.
                if (historyAccount == null || TextUtils.isEmpty(historyAccount.autologinToken) || TextUtils.isEmpty(
                        historyAccount.userId)) {

                    // 数据不完整, 不能自动登录
                    continue;
                }
                param.token = historyAccount.autologinToken;
                param.userId = historyAccount.userId;
                // compareAndSetLogin(false, true) lets one auto-login run at a time, and both
                // callbacks reset the flag. If another login is in flight, no request is made, but
                // the loop still ends.
                if (MemberSDKLoginStatus.compareAndSetLogin(false, true)) {
                    // 调用自动登录
                    loginServiceImpl.autoLogin(param, new LoginCallback() {

                        @Override
                        public void onSuccess(Session session) {
                            // The session reaches the app's login helper before caches are cleared
                            // and events are posted, so listeners see the new user. UserManager is
                            // told of success, and the activity is closed last.
                            MemberSDKLoginStatus.compareAndSetLogin(true, false);
                            CoreApplication.getLoginHelper(context).loginResult(context, session);
                            UserManager.get().clearCache(200);
                            OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));

                            LoginResult loginResult = new LoginResult(100, 100, null);
                            OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                            UserManager.get().onLoginResult(100, 100, null);
                            finishLogin(context);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            MemberSDKLoginStatus.compareAndSetLogin(true, false);
                            // 账户登录失败，重新显示二维码
                            toLogin(context, null);
                        }
                    });
                }
                // Stops after the first complete matching entry, whether or not auto-login was
                // started.
                break;
            }
        }

    }

    @Override
    public void toRemove(Context context, Map<String, Serializable> params) {
        // Null params turn the call into a plain logout; params without a usable AccountItem do
        // nothing.
        if (params != null) {
            AccountItem accountItem = (AccountItem) params.get("accountItem");
            if (accountItem == null || accountItem.getUserInfo() == null) {
                return;
            }
            UserInfo userInfo = accountItem.getUserInfo();
            if ("login".equals(userInfo.getUserType())) {
                // Removing the current account logs it out for real. Removing any other "login"
                // account only drops its history entry and reports -300 to UserManager.
                if (isLogin() && !TextUtils.isEmpty(userInfo.getTbUserId()) && userInfo.getTbUserId().equals(
                        getUserId())) {
                    toLogoutReal(context);
                } else {
                    removeHistory(userInfo);
                    UserManager.get().onLoginResult(100, -300, null);
                }
            } else if ("zxwj".equals(userInfo.getUserType())) {
                // "zxwj" removal is delegated to UserManager with the whole params map.
                UserManager.get().removeAccount(context, 200, params, UserManager.get().getLoginCallback());
            }
        } else {
            toLogout(context);
        }
    }

    /**
     * Removes the first history entry whose userId equals the user's TbUserId. A null TbUserId
     * matches nothing, and an empty history only logs.
     */
    public void removeHistory(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        List<HistoryAccount> list = AccountHistoryManager.getInstance().getHistoryAccounts();
        if (list == null || list.size() == 0) {
            TVLog.d("HistoryAccountActivity", "remove : list is null");
            return;
        }

        for (final HistoryAccount historyAccount : list) {
            if (historyAccount == null) {
                continue;
            }
            if (userInfo.getTbUserId() != null && userInfo.getTbUserId().equals(historyAccount.userId)) {
                AccountHistoryManager.getInstance().removeHistoryAccount(historyAccount);
                break;
            }
        }

    }

    /**
     * 登录功能
     */
    @Override
    public void toLogin(Context context, Map<String, Serializable> params) {
        // The params are ignored; the app's login helper shows its login screen.
        CoreApplication.getLoginHelper(context).showLogin(context);
    }

    @Override
    public void refreshLoginTime() {
        if (isLogin()) {
            final InternalSession internalSession = CredentialManager.INSTANCE.getInternalSession();
            // expireIn is compared in seconds. With 10 hours left, 36000 < 43200, so refreshLogin
            // runs with no callback; with 13 hours (46800 s) left nothing happens. An expired
            // session, with a negative difference, also refreshes.
            if (internalSession != null && ((internalSession.expireIn - (System.currentTimeMillis() / 1000))
                    < 43200L)) {// 小于12小时刷新
                LoginHelperImpl.getJuLoginHelper().refreshLogin(null);
            }

        }
    }

    public void finishLogin(Context context) {
        // Only ZxwjActivity contexts are finished; other contexts, including null, are left as
        // they are.
        if (context != null && context instanceof ZxwjActivity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
