/*
 * Keeps the app's login state in step with the TV account service. It binds that service through
 * one of two binder slots, chosen by the system type. Once a binder arrives it asks for the
 * authorize status. It then either reports init finished or requests a fresh auth code, which is
 * handed to TopEvnService. Authorization results, errors, logout and cancel reach the app through
 * one shared client callback. The authorized flag, the cached user info and the binders are all
 * held in this one process-wide instance, which unInit tears down.
 */
package com.de.aligame.core.mc.user;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessorBase;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.domain.CoinUserDepositNew;
import com.taobao.api.internal.util.LogUtils;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.client.AliTVAccountClient;
import com.yunos.account.client.AuthorizeErrorConstant;
import com.yunos.account.services.TrackableServiceConnection;

/**
 * 此类的作用：
 * <ol>
 * 1. 与TaoBao认证服务交互，完成登录认证的处理逻辑<br>
 * 2. 维护登录状态<br>
 * </ol>
 */
public class AuthManagerBase {
    public static final String TAG = AuthManagerBase.class.getSimpleName();
    /**
     * Negative origin flags passed as "from" into authorize and on to onAuthSucess. SYNC_INIT_FLAG
     * also marks requests started internally from getAuthCode and is the fallback when no extras
     * come back.
     */
    public static final int SYNC_INIT_FLAG = -9999;
    public static final int SYNC_LOGIN_FLAG = -9998;
    public static final int AUTH_FROM_PAY = -9997;
    public static final int AUTH_FROM_LOGIN_NOT_AUTH = -9996;

    /**
     * Lazily created by getInstance. unInit resets it, so a later getInstance builds a fresh
     * manager with no binders.
     */
    private static AuthManagerBase mInstance = null;
    private McUserBase.ClientCallbackHelper clientCallback = null;
    private AliTVAccountClient mAccountClient = null;

    private IAccountInformation mAccountInfoBinder = null;
    /**
     * Only one of the two binders is used, picked by ClientInfo.is155System; hasBindAccountService
     * checks the same test, so both slots must stay consistent with it.
     */
    private IAccountInformation mAccountInfoBinder155 = null;

    private BaodianUserInfo mUserInfo = null;

    /**
     * Written by status callbacks, by a successful authorize and by logout. checkIsAuthroized
     * forces it false whenever TopEvnService holds no valid auth code, even if the service says
     * authorized.
     */
    private boolean isAuthroized = false;
    /**
     * Origin saved by loginOrAuthorize, starting at -1. syncLoginStatus reuses it when the account
     * service echoes "authorize:" plus this package name.
     */
    private int LOGIN_FROM = -1;

    private AuthManagerBase() {
        LogUtils.v("authmanager", "new AuthManagerBase");
    }

    public static AuthManagerBase getInstance() {
        if (mInstance == null) {
            synchronized (AuthManagerBase.class) {
                if (mInstance == null) {
                    mInstance = new AuthManagerBase();
                }
            }
        }
        return mInstance;
    }


    /**
     * Binds the account service for the current system type. The call to assureServiceAlive then
     * asks the client to rebind if no binder has been set by the time it runs.
     */
    public void init(Context context) {
        if (ClientInfo.is155System()) {
            init155(context);
        } else {
            initYunos(context);
        }
        assureServiceAlive();
    }

    private void initYunos(Context context) {
        mAccountClient = AliTVAccountClient.getInstance();
        mAccountClient.init(context, new TrackableServiceConnection.IServiceConnectStatusCallback() {
            @Override
            public void onServiceConnectStatus(IBinder binder, int status) {
                LogUtils.d(TAG, "binder::" + binder + ",status::" + status);
                boolean nofityError = false;
                switch (status) {
                    case 1: {
                        mAccountInfoBinder = IAccountInformation.Stub.asInterface(binder);
                        nofityError = mAccountInfoBinder == null;
                        LogUtils.d(TAG, "start authrozied when service connected");
                        mAccountClient.setAuthorizeBinder(mAccountInfoBinder);
                        break;
                    }
                    case 2:
                    case 3: {
                        mAccountInfoBinder = null;
                        nofityError = true;
                        break;
                    }
                    case 4: {
                        mAccountInfoBinder = null;
                        nofityError = false;
                        break;
                    }
                    default:
                        break;
                }
                // Whenever a binder is held after this status, the current authorize status is
                // fetched. Otherwise a flagged error detaches the client's binder and reports
                // onInitError once for this event.
                if (hasBindAccountService()) {
                    getAuthCode();
                } else if (nofityError) {
                    mAccountClient.setAuthorizeBinder(null);
                    if (clientCallback != null) {
                        clientCallback.onInitError("初始化绑定账号授权服务失败");
                    }
                }
            }
        });
    }

    /**
     * Same flow as initYunos, but it works only on the 155-system binder slot and the client's
     * setAuthorizeBinder155.
     */
    private void init155(Context context) {
        mAccountClient = AliTVAccountClient.getInstance();
        mAccountClient.init(context, new TrackableServiceConnection.IServiceConnectStatusCallback() {
            @Override
            public void onServiceConnectStatus(IBinder binder, int status) {
                LogUtils.d(TAG, "binder::" + binder + ",status::" + status);
                boolean nofityError = false;
                switch (status) {
                    case 1: {
                        mAccountInfoBinder155 = IAccountInformation.Stub.asInterface(binder);
                        nofityError = mAccountInfoBinder155 == null;
                        LogUtils.d(TAG, "start authrozied when service connected");
                        mAccountClient.setAuthorizeBinder155(mAccountInfoBinder155);
                        break;
                    }
                    case 2:
                    case 3: {
                        mAccountInfoBinder155 = null;
                        nofityError = true;
                        break;
                    }
                    case 4: {
                        mAccountInfoBinder155 = null;
                        nofityError = false;
                        break;
                    }
                    default:
                        break;
                }
                if (hasBindAccountService()) {
                    getAuthCode();
                } else if (nofityError) {
                    mAccountClient.setAuthorizeBinder155(null);
                    if (clientCallback != null) {
                        clientCallback.onInitError("初始化绑定账号授权服务失败");
                    }
                }
            }
        });
    }

    /**
     * Releases the account client and binders, then drops the singleton. The callback field is
     * cleared on the current object, which may differ from the released one if getInstance has not
     * been called.
     */
    public void unInit() {
        if (mInstance != null) {
            mInstance.release();
            mInstance = null;
        }
        clientCallback = null;
    }

    private boolean hasBindAccountService() {
        if (ClientInfo.is155System()) {
            return mAccountInfoBinder155 != null;
        }
        return mAccountInfoBinder != null;
    }

    private void assureServiceAlive() {
        if (mAccountClient != null && !hasBindAccountService()) {
            mAccountClient.reBindService();
        }
    }

    public void setClientCallback(McUserBase.ClientCallbackHelper callback) {
        clientCallback = callback;
    }

    /**
     * Returns -1 without querying while no binder is held, and triggers a rebind so a later call
     * can succeed.
     */
    public int getLoginState() {
        int loginState = -1;
        if (!hasBindAccountService()) {
            assureServiceAlive();
        } else {
            loginState = mAccountClient.getLoginState();
            LogUtils.v(TAG, "getLoginState ========= " + loginState);
        }
        return loginState;
    }

    /**
     * Like checkIsAuthroized, but also fires onAuthSucess with the given origin when authorized;
     * nothing is reported when not authorized.
     */
    public synchronized boolean checkAuthWithCallback(int from){
        boolean isAuth = checkIsAuthroized();
        if(isAuth && clientCallback != null){
            clientCallback.onAuthSucess(from);
        }
        return isAuth;
    }

    /**
     * 查询授权状态，最多等待5秒回调结果
     *
     * @return 是否已授权
     */
    public synchronized boolean checkIsAuthroized() {
        final long start = System.currentTimeMillis();
        boolean ret = false;
        if (!hasBindAccountService()) {
            mAccountClient.reBindService();
        } else {
            // Reset before each request so a result left from an earlier check is not mistaken for
            // this one.
            tmpStatus = null;
            final Object lock = lockObject;
            String appkey = McConfig.getAppKey();
            mAccountClient.getAuthorizStatus(appkey, new AliTVAccountClient.IAuthorizeCallback() {

                @Override
                public void onGetAuthorizeStatus(boolean status) {
                    LogUtils.d(TAG, "isAuthroized <---->authroize status: " + status);
                    synchronized (lock) {
                        tmpStatus = new Object();
                        if (!TopEvnService.getInstance().isAuthCodeValid()) {
                            LogUtils.d(TAG, "BaodianApi's token param is null.");
                            isAuthroized = false;
                        } else {
                            isAuthroized = status;
                        }
                        lock.notifyAll();
                    }
                }

                @Override
                public void onGetAuthorizeCode(int errCode, String code, Bundle bundle) {
                    LogUtils.e(TAG, "Some thing is wrong with getAuthorizeCode()");
                    // This request only expects a status answer, so an auth-code reply here is
                    // treated as a broken contract and raised as an error.
                    throw new IllegalAccessError();

                }
            });
            synchronized (lock) {
                if (tmpStatus == null) {
                    try {
                        lock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "wait auth result Interrupted.");
                        e.printStackTrace();
                    }
                }
                if (tmpStatus != null) {
                    ret = AuthManagerBase.this.isAuthroized;
                }
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.i("authmanager", "check isAuth: " + ret + ", time = " + (end - start));
        return ret;
    }

    private Object lockObject = new Object();
    private Object tmpStatus = null;

    /**
     * Example: with package "com.x", a from of "com.x" re-authorizes with SYNC_LOGIN_FLAG.
     * "authorize:com.x" re-authorizes with the origin last given to loginOrAuthorize. Any other
     * value, including null, only refreshes the status through getAuthCode.
     */
    public void syncLoginStatus(String from) {
        if (from != null && from.equals(McConfig.getGlobalContext().getPackageName())) {
            authorize(SYNC_LOGIN_FLAG);
        } else if (from != null && from.equals("authorize:" + McConfig.getGlobalContext().getPackageName())) {
            authorize(LOGIN_FROM);
        } else {
            getAuthCode();
        }

    }

    /**
     * Asks the service whether this app key is authorized. If it is but no valid auth code is
     * held, it runs authorize with SYNC_INIT_FLAG to fetch one, and init then finishes from that
     * path. In every other case it calls onInitFinish directly. Without a binder it only logs.
     */
    private void getAuthCode() {
        LogUtils.i(TAG, "getAuthCode");
        if (!hasBindAccountService()) {
            LogUtils.i(TAG, "AccoutnService was not bound.");
        } else {
            String appkey = McConfig.getAppKey();
            mAccountClient.getAuthorizStatus(appkey, new AliTVAccountClient.IAuthorizeCallback() {

                @Override
                public void onGetAuthorizeStatus(boolean status) {
                    LogUtils.i(TAG, "getAuthCode: <---->authroize status: " + status);
                    AuthManagerBase.this.isAuthroized = status;
                    if (AuthManagerBase.this.isAuthroized) {
                        if (!TopEvnService.getInstance().isAuthCodeValid()) {
                            LogUtils.i(TAG, "token is null, auth again.");
                            authorize(SYNC_INIT_FLAG);
                        } else {
                            if (clientCallback != null) {
                                if (!clientCallback.isInitFinish()) {
                                    LogUtils.i(TAG, "[1] call init finish with auth code");
                                }
                                clientCallback.onInitFinish();
                            }
                        }
                    } else {
                        if (clientCallback != null) {
                            if (!clientCallback.isInitFinish()) {
                                LogUtils.i(TAG, "call init finish with not auth");
                            }
                            clientCallback.onInitFinish();
                        }
                    }
                }

                @Override
                public void onGetAuthorizeCode(int errCode, String code, Bundle bundle) {
                    LogUtils.e(TAG, "Some thing is wrong with getAuthorizeCode()");
                    throw new IllegalAccessError();

                }
            });
        }

    }

    /**
     * Remembers the origin so a later syncLoginStatus carrying the "authorize:" prefix can repeat
     * the request with it.
     */
    public void loginOrAuthorize(int from) {
        LOGIN_FROM = from;
        authorize(from);
    }

    /**
     * Requests an auth code, sending the origin in a Bundle under FROM_KEY so the service hands it
     * back in extraData. Without a binder it still ends init so the app is not left waiting. Every
     * outcome, including a RemoteException, calls onInitFinish before any auth result is reported.
     */
    private void authorize(int fromflag) {
        if (!hasBindAccountService()) {
            if (clientCallback != null) {
                if (!clientCallback.isInitFinish()) {
                    LogUtils.e(TAG, "call init finish before service connect. [should never happen]");
                }
                clientCallback.onInitFinish();
            }
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt(FROM_KEY, fromflag);
                LogUtils.i(TAG, "get auth code... from: " + fromflag);
                mAccountClient.getAuthorizeCode(McConfig.getAppKey(), bundle, new AliTVAccountClient.IAuthorizeCallback() {

                    @Override
                    public void onGetAuthorizeStatus(boolean status) {
                        LogUtils.e(TAG, "Some thing is wrong with getAuthorizeCode()");
                        throw new IllegalAccessError();

                    }

                    @Override
                    public void onGetAuthorizeCode(int errCode, String authCode, Bundle extraData) {
                        LogUtils.d(TAG, "onAuthorizeEnd. statusCode: " + errCode);
                        LogUtils.d(TAG, "onAuthorizeEnd. token len = " + ((authCode == null) ? 0 : authCode.length()));
                        // -1001：授权成功
                        if (errCode == -1001) {
                            TBSPayUtils.commitLoginSuccessEvent();
                            // Fallback origin when the service returns no extras. If extras come
                            // back without FROM_KEY, Bundle.getInt yields 0 instead.
                            int fromflag = SYNC_INIT_FLAG;
                            if (extraData != null) {
                                fromflag = extraData.getInt(FROM_KEY);
                                LogUtils.d(TAG, "Authorized from:" + fromflag);
                            }
                            // The token is stored before the flag and the callbacks, so
                            // onAuthSucess handlers already see a valid auth code.
                            setAuthCode(authCode);
                            setAuthroized(true);
                            if (clientCallback != null) {
                                if (!clientCallback.isInitFinish()) {
                                    LogUtils.i(TAG, "[2] call init finish with auth code. len = " + (authCode != null ? authCode.length() : 0));
                                }
                                clientCallback.onInitFinish();
                                clientCallback.onAuthSucess(fromflag);
                            }
                        } else {
                            if (clientCallback != null) {
                                if (!clientCallback.isInitFinish()) {
                                    LogUtils.e(TAG, "call init finish with auth failed ");
                                }
                                clientCallback.onInitFinish();
                                // The service's error code is mapped to an SDK code, and its
                                // message is looked up from the original code.
                                clientCallback.onAuthError(McConstants.AccountRespCode.convertMcErrCode(errCode), AuthorizeErrorConstant.getErrorMsg(errCode));
                            }
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                if (clientCallback != null) {
                    clientCallback.onInitFinish();
                    clientCallback.onAuthError(McConstants.AccountRespCode.convertMcErrCode(AuthorizeErrorConstant.ERRCODE_SERVICE_DEAD), AuthorizeErrorConstant.getErrorMsg(AuthorizeErrorConstant.ERRCODE_SERVICE_DEAD));
                }
            }
        }
    }

    /**
     * An empty or null code clears the token; either way the value goes to TopEvnService, whose
     * isAuthCodeValid gates the auth checks.
     */
    private void setAuthCode(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            LogUtils.i("authmanager", "CLEAR ACCESSTOKEN");
        } else {
            LogUtils.i("authmanager", "SET ACCESSTOKEN OK.");
        }
        TopEvnService.getInstance().setAuthCode(authCode);
    }

    private static final String FROM_KEY = "fromFlag";

    /**
     * Auth is checked before starting the worker thread and again on it, so a token cleared in
     * between still yields -2210 rather than a query. When the first check fails, the cached info
     * is also dropped.
     */
    public void getUserInfo(final Listeners.IGetUserinfoListener listener) {
        if (McUserBase.getInstance().quickCheckAuth()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (McUserBase.getInstance().quickCheckAuth()) {
                        getT65idFromBaodian(listener);
                    } else if (listener != null) {
                        listener.onError(-2210);
                    }
                }
            }, "getUserInfo").start();
        } else {
            mUserInfo = null;
            if (listener != null) {
                listener.onError(-2210);
            }
        }
    }

    public BaodianUserInfo getCacheUserInfo() {
        return mUserInfo;
    }

    /**
     * Queries the user info asynchronously, and every outcome updates the cache. An error or an
     * auth expiry clears it and reports the mapped code or -2209.
     */
    private void getT65idFromBaodian(final Listeners.IGetUserinfoListener listener) {
        LogUtils.i(TAG, "get userInfo when auth. last = " //
                + (mUserInfo == null ? "null" : mUserInfo.getUserNick()));
        TopServiceAccessorBase.getInstance().queryUserInfoNewAsync( //
                new TopServiceAccessorBase.ReceiveUserInfoNewCallback() {

                    @Override
                    public void onError(String errCode, String errMsg) {
                        mUserInfo = null;
                        LogUtils.e(TAG, "getUserInfo fail. errCode: " + errCode + " errMsg: " + errMsg);
                        if (listener != null) {
                            listener.onError(McConstants.BaodianRespCode.convertMcErrCode(errCode));
                        }
                    }

                    @Override
                    public void onAuthExpire() {
                        mUserInfo = null;
                        LogUtils.e(TAG, "getUserInfo fail. not auth");
                        if (listener != null) {
                            listener.onError(-2209);
                        }
                    }

                    @Override
                    public void onReceiveUserInfo(CoinUserDepositNew userCoinDeposit) {
                        BaodianUserInfo userInfo = BaodianUserInfo.buildBdUserInfo(userCoinDeposit);
                        if (userInfo != null) {
                            LogUtils.i(TAG, "receive new UserInfo UserNick：" + userInfo.getUserNick());
                        }

                        // Cached and passed on even when buildBdUserInfo returned null, since only
                        // the log line checks for null.
                        mUserInfo = userInfo;
                        if (listener != null) {
                            listener.onSuccess(new Listeners.UserInfo(userInfo));
                        }
                    }

                }
        );
    }


    private void setAuthroized(boolean auth) {
        LogUtils.i(TAG, "setAuthroized:" + auth);
        isAuthroized = auth;
    }

    /**
     * Clears the flag and token before notifying onLogout. The cached user info is dropped only
     * after the callback, so handlers can still read the previous user.
     */
    public void logout() {
        setAuthroized(false);
        setAuthCode(null);
        TBSPayUtils.logout();
        LogUtils.i(TAG, "reset userInfo when logout. last = " //
                + (mUserInfo == null ? "null" : mUserInfo.getUserNick()));
        if (clientCallback != null) {
            clientCallback.onLogout();
        }
        mUserInfo = null;
    }

    private void release() {
        if (mAccountClient != null) {
            mAccountClient.unInit();
            mAccountClient = null;
        }
        mAccountInfoBinder = null;
        mAccountInfoBinder155 = null;

        // After this, checkIsAuthroized on this instance has no lock to wait on; unInit discards
        // the instance right after calling this.
        lockObject = null;
    }

    /**
     * The button name is only logged; the cancel is forwarded to the client callback if one is
     * set.
     */
    public void notifyAuthCancel(String negativeButtonName) {
        LogUtils.i("authmanager", negativeButtonName + " notify auth cancel");
        if (clientCallback != null) {
            clientCallback.onAuthCancel();
        }
    }
}
//end of class
