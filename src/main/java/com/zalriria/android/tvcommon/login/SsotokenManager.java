/*
 * Obtains a sign-in token shared between apps through the SSO SDK, signs the member SDK in with
 * it, and reports each step to listeners. initSSotoken reads the stored 2/3 login switch; if it is
 * on, a worker thread fetches the shared token, and otherwise it falls back to autoLogin.
 * loginWithSsotoken then uses the fetched UserInfo to call the login service, and saveSsotken
 * shares the new session token and reads it back. Background results go to the SsoHandle
 * main-thread handler as message codes, and it looks up the singleton's current listener fields
 * only when each message is handled.
 */
package com.zalriria.android.tvcommon.login;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.StringUtil;
import com.ali.auth.third.login.LoginService;
import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoManager;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvcommon.login.listener.ClearSsotokenListener;
import com.zalriria.android.tvcommon.login.listener.GetSsotokenListener;
import com.zalriria.android.tvcommon.login.listener.LoginBySsoTokenListener;
import com.zalriria.android.tvcommon.request.RequestGlobalData;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.SharedPreferencesUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraLoginServiceImpl;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SsotokenManager {

    private static final String TAG = "SsotokenManager";
    public static final int LOGOUT_ACTION = 0;
    public static final int LOGIN_ACTION = 1;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps the worker limit between 2 and 4: with 8 CPUs, min(7, 4) = 4 and max(2, 4) = 4; with 2
     * CPUs, min(1, 4) = 1 and max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * The handler reads this and the next field when a message is delivered, not when it is sent,
     * so a later call that replaces a listener also redirects results that are still queued.
     */
    private GetSsotokenListener getSsotokenListener;
    private LoginBySsoTokenListener loginBySsoTokenListener;
    /**
     * Set by a successful token fetch in initSSotoken; loginWithSsotoken reports failure while it
     * is still null.
     */
    private UserInfo userInfo;
    private SsoLogin ssoLogin;
    private final SsoHandle ssoHandle = new SsoHandle();
    private String ssoToken;
    private LoginService loginService;
    private final ExecutorService executorService;
    /**
     * Only showWhetherLogin reads this flag, and it clears the flag before starting a fetch, so a
     * raised flag triggers one fetch.
     */
    private boolean hasLatestLoginInOtherAPK;
    /**
     * Message codes for SsoHandle; the two success codes carry a UserInfo or a Session in msg.obj,
     * and the failure codes carry nothing.
     */
    private static final int GET_SSOTOKEN_FAILED = 101;
    private static final int GET_SSOTOKEN_SUCCESS_TO_LOGIN = 102;
    private static final int LOGIN_BY_SSOTOKEN_FAILED = 103;
    private static final int LOGIN_BY_SSOTOKEN_SUCCESS = 104;

    /**
     * Holder idiom: the nested class is initialised, and the instance built, on the first call,
     * and JVM class initialisation makes that happen only once.
     */
    public static SsotokenManager getInstance() {
        return Handler.INSTANCE;
    }

    private SsotokenManager() {
        try {
            // Catching NoClassDefFoundError leaves loginService null when this implementation's
            // classes are absent at runtime, which is why every use of the field checks it for
            // null.
            loginService = new GarvoTraLoginServiceImpl();
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        // With zero core threads and an unbounded queue, tasks are queued instead of growing the
        // pool toward its maximum; a worker starts when none is alive and ends after 30 ms idle.
        executorService = new ThreadPoolExecutor(0, CORE_POOL_SIZE,
                30L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

    }

    /**
     * Fetches the shared sso token and logs in with it when one is found.
     *
     * @param context
     */
    public void initSSotoken(final Context context) {

        // Only a successful fetch leads anywhere: it logs in with no listener and no broadcast.
        // Fetch failures are ignored here.
        initSSotoken(context, new GetSsotokenListener() {
            @Override
            public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                loginWithSsotoken(context, null, false);
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {

            }

            @Override
            public void getSsoTokenFailed() {

            }
        });
    }

    /**
     * Creates the sso login client.
     *
     * @param context
     */
    private void initSsoLogin(Context context) {
        // Turns off the SDK's own internal Mtop instance; initSSotoken builds its client with the
        // same two steps.
        ssoLogin = new SsoLogin(context.getApplicationContext());
        ssoLogin.setUseInnerMtopInstance(false);
    }

    /**
     * Fetches the shared sso token; without the 2/3 login switch it reports failure and falls back to auto login.
     *
     * @param context
     * @param getSsotokenListener
     */
    public void initSSotoken(final Context context, GetSsotokenListener getSsotokenListener) {
        try {
            // Stored before any message can be sent, so even the synchronous failure in the else
            // branch below reaches this listener.
            this.getSsotokenListener = getSsotokenListener;
            ssoLogin = new SsoLogin(context.getApplicationContext());
            ssoLogin.setUseInnerMtopInstance(false);
            // The stored switch defaults to "false", so the SSO fetch runs only after
            // request23LoginSwitch has saved "true".
            if ("true".equals(getLocal23LoginSwitch(context))) {
                TvBuyLog.e(TAG, "new SsoLogin");
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the pool thread; the catch below turns any exception from
                            // the call into the same failure message and fallback as onFailed.
                            ssoLogin.getSsoTokenWithType(ssoLogin.taobaoAccountType(), new SsoResultListener() {
                                @Override
                                public void onSuccess(UserInfo _userInfo) {

                                    // Both fields are written before the message is posted, so a
                                    // loginWithSsotoken call made from the listener on the main
                                    // thread already sees the fetched UserInfo.
                                    userInfo = _userInfo;
                                    ssoToken = _userInfo.mSsoToken;
                                    TvBuyLog.e(TAG, "userinfo:" + _userInfo.mNick);
                                    Message msg = ssoHandle.obtainMessage();
                                    msg.what = GET_SSOTOKEN_SUCCESS_TO_LOGIN;
                                    msg.obj = _userInfo;
                                    ssoHandle.sendMessage(msg);
                                }

                                @Override
                                public void onFailed(String errorCode) {

                                    TvBuyLog.e(TAG, "onFailed:" + errorCode);
                                    Message msg = ssoHandle.obtainMessage();
                                    msg.what = GET_SSOTOKEN_FAILED;
                                    ssoHandle.sendMessage(msg);
                                    // After posting the failure, tries the member SDK's own auto
                                    // login, which autoLogin skips if a user is already logged in.
                                    autoLogin();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            TvBuyLog.e(TAG, "onFailed:" + e);
                            Message msg = ssoHandle.obtainMessage();
                            msg.what = GET_SSOTOKEN_FAILED;
                            ssoHandle.sendMessage(msg);
                            autoLogin();
                        }

                    }
                });
            } else {
                // With the switch off, the listener still gets a failure callback, which is posted
                // to the main thread rather than called directly.
                Message msg = ssoHandle.obtainMessage();
                msg.what = GET_SSOTOKEN_FAILED;
                ssoHandle.sendMessage(msg);
                autoLogin();
                TvBuyLog.e(TAG, "\u4e0d\u8fdb\u884c23\u65b9\u767b\u5f55");

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Logs in with the fetched sso token.
     *
     * @param loginBySsoTokenListener
     */
    public void loginWithSsotoken(final Context context, LoginBySsoTokenListener loginBySsoTokenListener
            , final boolean needSendReceiver) {
        // Replaces the listener before any result is posted, so results still queued for an
        // earlier call also go to this listener.
        this.loginBySsoTokenListener = loginBySsoTokenListener;
        // Without a fetched UserInfo the listener is called directly on the calling thread, and
        // SsoHandle sends no message.
        if (userInfo == null) {
            if (loginBySsoTokenListener != null) {
                TvBuyLog.i(TAG, "userInfo == null  loginBySsoTokenFailed");
                loginBySsoTokenListener.loginBySsoTokenFailed();
            }
            return;
        }
        String sp_nickname = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "nick", "");
        // Skips the server login when not forced, a nick is stored, and the SSO nick is empty or
        // equal to it. For example, stored "a" and SSO "a" means no login and a failure report;
        // stored "a" and SSO "b", or nothing stored, means the token login runs.
        if (!CommonConstans.isForceSsoLogin() && !StringUtil.isEmpty(sp_nickname) &&
                (StringUtil.isEmpty(userInfo.mNick)
                        || StringUtil.isEmpty(sp_nickname)
                        || sp_nickname.equals(userInfo.mNick))) {
            Message msg = ssoHandle.obtainMessage();
            msg.what = LOGIN_BY_SSOTOKEN_FAILED;
            ssoHandle.sendMessage(msg);
            if (loginService != null) {
                loginService.clear();
            }

        } else {
            if (loginService != null) {
                // If loginService is null here, neither callback runs and no listener hears
                // anything.
                loginService.loginBySsoToken(userInfo.mSsoToken, new LoginCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        TvBuyLog.e(TAG, "loginService:" + s);
                        Message msg = ssoHandle.obtainMessage();
                        msg.what = LOGIN_BY_SSOTOKEN_FAILED;
                        ssoHandle.sendMessage(msg);
                        if (loginService != null) {
                            loginService.clear();
                        }
                    }

                    @Override
                    public void onSuccess(Session session) {
                        TvBuyLog.e(TAG, "loginService:" + session.toString());
                        // The stored nick is updated only once the server login succeeds.
                        SharedPreferencesUtils.setParam(context.getApplicationContext(), "nick", userInfo.mNick);
                        // Passes on the Session from the login; saveSsotken shares its token and
                        // reads it back before success is reported.
                        saveSsotken(context, session, loginBySsoTokenListener, needSendReceiver);
                    }

                });
            }
        }
    }

    /**
     * Shares the session's sso token and reads it back to confirm the login.
     */
    public void saveSsotken(final Context context, final Session session, LoginBySsoTokenListener loginBySsoTokenListener
            , final boolean needSendReceiver) {
        // Results from this call reach the listener through SsoHandle on the main thread, while
        // the sharing and read-back run on the pool thread.
        this.loginBySsoTokenListener = loginBySsoTokenListener;
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Needed when saveSsotken is called before initSSotoken has built a client.
                    if (ssoLogin == null) {
                        initSsoLogin(context);
                    }

                    if (ssoLogin != null && session != null) {
                        try {
                            // The nick is stored only when sharing reports true; an
                            // UnauthorizedAccessException still sends the login broadcast if asked
                            // and then falls through to the read-back.
                            if (ssoLogin.shareSsoToken(session.ssoToken, session.nick, session.avatarUrl, ssoLogin.taobaoAccountType())) {
                                SharedPreferencesUtils.setParam(context.getApplicationContext(), "nick", session.nick);
                            }
                        } catch (SsoManager.UnauthorizedAccessException e) {
                            if (needSendReceiver) {
                                sendLoginReceive(context);
                            }
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            e.printStackTrace();
                        }
                        TvBuyLog.e(TAG, "session.ssoToken:" + (session.ssoToken != null ? "***" : null));
                        TvBuyLog.e(TAG, "\u5b58\u5165");
                        // The read-back decides the result. Its exceptions are caught by the outer
                        // handlers, which post the failure code.
                        ssoLogin.getSsoTokenWithType(ssoLogin.taobaoAccountType(), new SsoResultListener() {
                            @Override
                            public void onSuccess(UserInfo _userInfo) {


                                TvBuyLog.e(TAG, "loginSuccess userInfo:" + _userInfo.mNick);
                                Message msg = ssoHandle.obtainMessage();
                                msg.what = LOGIN_BY_SSOTOKEN_SUCCESS;
                                // The Session from the login is sent, not the UserInfo that was
                                // read back, so listeners receive the server session.
                                msg.obj = session;
                                ssoHandle.sendMessage(msg);

                                if (needSendReceiver) {
                                    sendLoginReceive(context);
                                }
                                // Cleared after success and after failure, so the login service
                                // keeps no state between token logins.
                                if (loginService != null) {
                                    loginService.clear();
                                }

                            }

                            @Override
                            public void onFailed(String errorCode) {

                                TvBuyLog.e(TAG, "onFailed:" + errorCode);
                                Message msg = ssoHandle.obtainMessage();
                                msg.what = LOGIN_BY_SSOTOKEN_FAILED;
                                ssoHandle.sendMessage(msg);

                                if (loginService != null) {
                                    loginService.clear();
                                }
                            }
                        });
                    } else {
                        // With no client or no session, only the service is cleared; no message is
                        // posted, so the listener is not called.
                        if (loginService != null) {
                            loginService.clear();
                        }
                    }

                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                    ssoHandle.sendEmptyMessage(LOGIN_BY_SSOTOKEN_FAILED);
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                    ssoHandle.sendEmptyMessage(LOGIN_BY_SSOTOKEN_FAILED);
                }
            }
        });
    }


    /**
     * Logs out of the shared sso account and forgets the token.
     *
     * @param clearSsotokenListener
     */
    public void clearSsoToken(final ClearSsotokenListener clearSsotokenListener) {
        // Unlike the other results, clearSuccess is called on the pool thread rather than through
        // SsoHandle.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // If no client has been built yet, or the logout throws, clearSuccess is never
                    // called and ssoToken keeps its value.
                    if (ssoLogin != null) {
                        ssoLogin.logout(ssoLogin.taobaoAccountType());
                        ssoToken = null;
                        if (clearSsotokenListener != null) {
                            clearSsotokenListener.clearSuccess();
                        }
                    }
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports login state to a view: after a login signalled from elsewhere it fetches and logs in
     * with the shared token; otherwise it reads the local UserManager state.
     */
    public void showWhetherLogin(final Context context, final LoginContract.ILoginView loginView) {
        if (isHasLatestLogin()) {
            // The flag is cleared first, so later calls use the local state until
            // setHasLatestLogin(true) is called again.
            setHasLatestLogin(false);
            initSSotoken(context, new GetSsotokenListener() {
                @Override
                public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                    loginWithSsotoken(context, new LoginBySsoTokenListener() {
                        @Override
                        public void loginBySsoTokenSuccess(Session session) {
                            if (loginView != null) {
                                loginView.loginSuccess(session.nick);
                            }
                        }

                        @Override
                        public void loginBySsoTokenFailed() {
                            if (loginView != null) {
                                loginView.loginOut(context);
                            }
                        }
                    }, false);
                }

                @Override
                public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                    if (loginView != null) {
                        loginView.loginOut(context);
                    }
                }

                @Override
                public void getSsoTokenFailed() {
                    if (loginView != null) {
                        loginView.loginOut(context);
                    }
                }
            });

        } else {
            // Without a pending flag, no token is fetched; the view shows the nick UserManager
            // already holds, or is logged out.
            if (UserManager.isLogin()) {
                if (loginView != null) {
                    loginView.loginSuccess(UserManager.getNickName());
                }
            } else {
                if (loginView != null) {
                    loginView.loginOut(context);
                }
            }
        }
    }

    /**
     * Requests the 2/3 login switch and stores it locally.
     *
     * @param context
     */
    public void request23LoginSwitch(final Context context) {


        AlibcMtop mtop = AlibcMtop.getInstance();
        // Asks for the global setting named "login2_3" for this device, identified by its UTDID.
        RequestGlobalData requestGlobalData = new RequestGlobalData(
                true,
                "login2_3",
                false,
                TVDeviceUtil.get().getDevice("UTDID"));
        TvBuyLog.e(TAG, "start requestGlobalData :" + requestGlobalData.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int rspCode, NetworkResponse networkResponse) {

                String responseData = networkResponse.jsonData;
                TvBuyLog.e(TAG, "RequestGlobalData response:" + responseData);
                try {
                    JSONObject jsonObject = JSON.parseObject(responseData);
                    // The value is stored as a string under "23loginSwitch", the key that
                    // getLocal23LoginSwitch and is23LoginOn read.
                    String login2_3 = jsonObject.getString("login2_3");
                    SharedPreferencesUtils.setParam(context.getApplicationContext(), "23loginSwitch", login2_3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int rspCode, NetworkResponse networkResponse) {
                // On error only the message is logged, and any switch stored earlier is left in
                // place.
                responseData(networkResponse.errorMsg);
            }

            private void responseData(String data) {
                TvBuyLog.e(TAG, "RequestGlobalData response:" + data);

            }
        }, requestGlobalData);

    }

    /**
     * Reads the stored 2/3 login switch.
     *
     * @param context
     * @return
     */
    private String getLocal23LoginSwitch(Context context) {
        // Defaults to "false" when nothing is stored, unlike is23LoginOn, which defaults to
        // "true"; before the first successful request this method turns SSO off while is23LoginOn
        // reports it on.
        String login23Switch = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "23loginSwitch", "false");
        return login23Switch;
    }

    /**
     * Whether the 2/3 login switch is on.
     *
     * @param context
     * @return
     */
    public boolean is23LoginOn(Context context) {
        // With nothing stored this returns true, because the default "true" equals "true".
        String switchStr = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "23loginSwitch", "true");
        return "true".equals(switchStr);
    }


    /**
     * Delivers sso token results to the current listeners on the main thread.
     */
    private static class SsoHandle extends android.os.Handler {

        /**
         * Bound to the main looper, so every listener callback routed through here runs on the UI
         * thread, whatever thread sent the message.
         */
        public SsoHandle() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Listeners are read from the singleton at delivery time; after clear() they are null
            // and the message is dropped.
            GetSsotokenListener getSsotokenListener = SsotokenManager.getInstance().getSsotokenListener;
            LoginBySsoTokenListener loginBySsoTokenListener = SsotokenManager.getInstance().loginBySsoTokenListener;
            switch (msg.what) {
                case GET_SSOTOKEN_FAILED:
                    if (getSsotokenListener != null) {
                        TvBuyLog.i(TAG, "getSsotokenFailed");
                        getSsotokenListener.getSsoTokenFailed();
                    }
                    break;
                case GET_SSOTOKEN_SUCCESS_TO_LOGIN:
                    // Cast is safe only because GET_SSOTOKEN_SUCCESS_TO_LOGIN is always sent with
                    // a UserInfo in obj; LOGIN_BY_SSOTOKEN_SUCCESS likewise carries a Session.
                    UserInfo _userInfo = (UserInfo) msg.obj;
                    if (getSsotokenListener != null) {
                        TvBuyLog.i(TAG, "getSsotokenSuccessToLogin");
                        getSsotokenListener.getSsotokenSuccessToLogin(_userInfo);
                    }
                    break;
                case LOGIN_BY_SSOTOKEN_FAILED:
                    if (loginBySsoTokenListener != null) {
                        TvBuyLog.i(TAG, "loginBySsoTokenFailed");
                        loginBySsoTokenListener.loginBySsoTokenFailed();
                    }
                    break;
                case LOGIN_BY_SSOTOKEN_SUCCESS:
                    Session session = (Session) msg.obj;
                    if (loginBySsoTokenListener != null) {
                        TvBuyLog.i(TAG, "loginBySsoTokenSuccess");
                        loginBySsoTokenListener.loginBySsoTokenSuccess(session);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Broadcasts a login.
     *
     * @param context
     */
    public void sendLoginReceive(final Context context) {
        TvBuyLog.e(TAG, "sendLoginReceive");
        Intent broadcastIntent = new Intent();
        // Login and logout use the same action string and differ only in this extra (1 for login,
        // 0 for logout); packageName tells receivers which app sent it.
        broadcastIntent.putExtra("action", LOGIN_ACTION);
        broadcastIntent.putExtra("packageName", DeviceUtil.getPackageName());
        broadcastIntent.setAction("com.zalriria.common.login");
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Broadcasts a logout.
     *
     * @param context
     */
    public void sendLogoutReceive(Context context) {
        TvBuyLog.e(TAG, "sendLogoutReceive");
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("action", LOGOUT_ACTION);
        broadcastIntent.putExtra("packageName", DeviceUtil.getPackageName());
        broadcastIntent.setAction("com.zalriria.common.login");
        context.sendBroadcast(broadcastIntent);
    }

    public String getSsoToken() {
        return ssoToken;
    }


    /**
     * This holder shares its simple name with android.os.Handler, which is why SsoHandle names its
     * superclass in full.
     */
    private static class Handler {
        public static final SsotokenManager INSTANCE = new SsotokenManager();
    }

    public boolean isHasLatestLogin() {
        return hasLatestLoginInOtherAPK;
    }

    public void setHasLatestLogin(boolean hasLatestLogin) {
        this.hasLatestLoginInOtherAPK = hasLatestLogin;
    }

    /**
     * Compares the token timestamp with the stored one.
     *
     * @param userInfo
     * @param context
     * @return true if the timestamps differ
     */
    private boolean checkHasLatestLoginByTimestamp(UserInfo userInfo, Context context) {

        if (userInfo == null) {
            return false;
        }
        TvBuyLog.e(TAG, "mTokenTimestamp:" + userInfo.mTokenTimestamp);
        TvBuyLog.e(TAG, "sp\u2014\u2014time:" + ((Long) SharedPreferencesUtils.getParam(context.getApplicationContext(), "ssotokenintime", 0L)));
        // A stored time of 0 is the default when none is saved. For example, token time 1500
        // against nothing stored gives 1500 - 0 = 1500, which is not zero, so the result is true.
        // Long subtraction is zero only for equal values, even on overflow.
        return (userInfo.mTokenTimestamp - (Long) SharedPreferencesUtils.getParam(context.getApplicationContext(), "ssotokenintime", 0L)) != 0;
    }


    /**
     * Stores the token timestamp.
     */
    private void saveLoginTimestamp(UserInfo userInfo, Context context) {
        if (userInfo != null) {
            TvBuyLog.e(TAG, "mTokenTimestamp:" + userInfo.mTokenTimestamp);
            TvBuyLog.e(TAG, "sp\u2014\u2014time:" + ((Long) SharedPreferencesUtils.getParam(context.getApplicationContext(), "ssotokenintime", 0L)));
            // Overwrites the stored time, so a later check with the same UserInfo returns false.
            SharedPreferencesUtils.setParam(context.getApplicationContext(), "ssotokenintime", userInfo.mTokenTimestamp);
        }
    }


    public void clear() {
        if (ssoHandle != null) {
            // A null token removes every pending message and callback, so results still in the
            // queue are dropped and not delivered to the next listeners.
            ssoHandle.removeCallbacksAndMessages(null);
        }
        loginBySsoTokenListener = null;
        getSsotokenListener = null;
    }


    public void autoLogin() {
        // Uses the member SDK's own LoginService, not the loginService field, and runs only when
        // the platform UserManager reports no login.
        if (!com.zalriria.android.tvmeson.login.UserManager.get().isLogin(100)) {
            LoginService loginService = MemberSDK.getService(LoginService.class);
            if (loginService != null) {
                loginService.autoLogin(null);
            }
        }

    }
}
