/*
 * Drives QR-code login through QRCodeService and the TYID account manager. setRannumCodeTimer
 * binds the service and, once it connects, fetches a QR code whose url, t and at are sent to
 * myHandle. bindWhileGetQRToken stores those values, binds again and starts a timer that polls for
 * a scan token every 2.5 seconds. A successful poll hands the token to getAccessTokenByAuto, which
 * logs in, updates GlobalVar and notifies the handler; expired, failed or stalled polls go through
 * restartQqCode, which cancels the shared GlobalVar.autoLoginTimer, unbinds the token connection
 * and fetches a fresh code. The int flags below are shared between the timer thread and the
 * service and manager callbacks.
 */
package com.yunos.account.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.LoginCallback;
import com.yunos.account.R;
import com.yunos.account.callback.AccountLoginCallData;
import com.yunos.account.callback.QRCodeCall;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.LoginCode;
import com.yunos.account.lib.MyHandle;
import com.yunos.account.lib.PublicLib;

import java.util.Timer;
import java.util.TimerTask;

public class AccountAutoYunLogin {

    private static final String TAG = "AccountAutoYunLogin";
    private TYIDManager mTYIDManager = null;

    private MyHandle myHandle = null;
    private Context mContext = null;
    /**
     * Timer ticks since the current token poll began; whileGetQRToken resets it and the tick logic
     * compares it against 10 and 20.
     */
    private int rcodeTryTimes = 0;
    /**
     * QR-code fetch attempts since setRannumCodeTimer; an empty result is retried only while this
     * is below 8, and restartQqCode does not reset it.
     */
    private int rcodeGetTimes = 0;
    private int rcodeExpiredTime = 300;
    /**
     * 1 when no token or login request is outstanding, 0 while one is; polling ticks that see 0
     * send nothing.
     */
    private int finishPostHttp = 1;
    /**
     * network stays 1 until a login attempt returns a negative code, and networknum counts
     * negative codes so the timeout toast is not shown for every one.
     */
    private int network = 1;
    private int networknum = 0;
    private int qrcodeScale = 0;

    /**
     * Set by whichever connection connects last; both connections bind the same QRCodeService.
     */
    private QRCodeService mService = null;
    private boolean mBound = false;
    /**
     * Stored by bindWhileGetQRToken and read back in qrTokenConn.onServiceConnected, because
     * bindService delivers the connection later.
     */
    private String mCode;
    private long mTime;
    private String mAt;

    private ServiceConnection qrCodeConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            QRCodeService.RannumCodeBinder mbinder = (QRCodeService.RannumCodeBinder) service;
            mService = mbinder.getService();
            mBound = true;
            // Only a context that implements LoginCallback is given this connection through
            // setQrCodeConn.
            if (mContext != null && mContext instanceof LoginCallback) {
                LoginCallback loginCallback = (LoginCallback) mContext;
                loginCallback.setQrCodeConn(qrCodeConn);
            }

            // The first QR-code fetch starts here rather than in bindWhileGetQrcode, because
            // mService is null until the service connects.
            tryGetQrcodeHandler();
            Config.Logger.debug(TAG, " tryGetQrcodeHandler onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    private ServiceConnection qrTokenConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            QRCodeService.RannumCodeBinder mbinder = (QRCodeService.RannumCodeBinder) service;
            mService = mbinder.getService();
            mBound = true;
            if (mContext != null && mContext instanceof LoginCallback) {
                LoginCallback loginCallback = (LoginCallback) mContext;
                loginCallback.setQrTokenConn(qrTokenConn);
            }
            // If the service connects again after a disconnect, polling restarts with the same
            // stored values.
            whileGetQRToken(mCode, mTime, mAt, myHandle);
        }

        /** Called when a connection to the Service has been lost. */
        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;

            // Unlike qrCodeConn, a lost token connection is also withdrawn from the context.
            if (mContext != null && mContext instanceof LoginCallback) {
                LoginCallback loginCallback = (LoginCallback) mContext;
                loginCallback.setQrTokenConn(null);
            }
        }
    };

    /**
     *
     * constructor
     * @param myHandle
     * @param mContext
     */
    public AccountAutoYunLogin(MyHandle myHandle, Context mContext) {
        super();
        this.myHandle = myHandle;
        this.mContext = mContext;
    }

    /**
     *
     * set Rannum code timer
     */
    public void setRannumCodeTimer(){

        Config.Logger.debug(TAG, " start Thread  setRannumCodeTimer");

        // Resets the retry budget of tryGetQrcodeHandler; the fetch itself starts only once
        // qrCodeConn connects.
        rcodeGetTimes = 0;
        bindWhileGetQrcode();
    }

    public void bindWhileGetQrcode() {
        Intent qrCodeService = new Intent(mContext, QRCodeService.class);
        mContext.bindService(qrCodeService, qrCodeConn, Context.BIND_AUTO_CREATE);
    }

    public void bindWhileGetQRToken(String code, long t, String at,
            MyHandle handler) {
        Intent qrTokenService = new Intent(mContext, QRCodeService.class);
        // Must be stored before bindService, since qrTokenConn reads these fields when the
        // connection arrives.
        mCode = code;
        mTime = t;
        mAt = at;
        myHandle = handler;
        mContext.bindService(qrTokenService, qrTokenConn, Context.BIND_AUTO_CREATE);
    }


    /**
     *
     *get rannumCode handler
     */
    public void tryGetQrcodeHandler() {

        Config.Logger.debug(TAG, "setRannumCodeTimer tryGetQrcodeHandler " + rcodeGetTimes);

        // Counted before the fetch, so the check below sees 1 on the first attempt: failures retry
        // at values 1 to 7, and the eighth attempt is the last.
        rcodeGetTimes++;

        qrcodeScale = 0;

        getTaobaoQrCodeHandler(new AccountLoginCallData() {
            @Override
            public void handleHttpReturn(String barCode, long t,
                    String at) {
                // A usable code needs a url, a positive t and an at; a missing bundle arrives as
                // null, -1, null, and t falls back to -1 when the bundle lacks it.
                if (barCode != null && t > 0 && at != null) {

                    Config.Logger.debug(TAG, "getTaobaoQrCodeHandler data=" + barCode + "|| time="
                            + t + " at= " + at);
                    // Forwards url, t and at to myHandle through PublicLib.sendMessage with the
                    // arguments 5 and 200.
                    PublicLib.sendMessage(myHandle, 5, 200, barCode, t,
                        at);
                } else if (rcodeGetTimes < 8) {
                    try {
                        // Sleeps on the thread that delivered the service result before fetching
                        // again.
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    restartQqCode();
                }
            }
        });
    }

    /**
     *
     * get getTaobaoQrCodeHandler
     * @param loginCallback
     */
    public void getTaobaoQrCodeHandler(final AccountLoginCallData loginCallback) {

        // Without a connected service the request is only logged and loginCallback is never
        // called, so no retry follows.
        if (mService != null) {
            mService.getQRCode(new QRCodeCall() {

                @Override
                public void onResult(final Bundle result) {
                    if (result == null) {
                        loginCallback.handleHttpReturn(null, -1, null);
                        return;
                    }
                    boolean success = result.getBoolean("success", false);
                    if (success) {
                        final String barCode = result.getString("url");
                        final long t = result.getLong("t", -1);
                        String at = result.getString("at");
                        Config.Logger.debug(TAG, "getTaobaoQrCod [" + barCode + "]");
                        loginCallback.handleHttpReturn(barCode, t, at);
                    } else {
                        // A bundle with success set to false retries after 3 seconds through
                        // restartQqCode directly, without checking rcodeGetTimes, though the count
                        // still rises on each retry.
                        try {
                            Thread.sleep(3000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        restartQqCode();
                    }
                }
            });
        } else {
            Config.Logger.error(TAG, "Can not start QRCodeService");
        }
    }

    /**
     * post http /get token to login
     *
     * @param barCode
     * @param t
     * @param at
     * @param myHandle2
     */
    public void whileGetQRToken(final String barCode, final long t,
            final String at, final MyHandle myHandle2) {

        Config.Logger.debug(TAG, " whileGetQRToken begin " + barCode);

        // Only one polling timer may run, so the shared timer is cancelled before a new one is
        // created; if cancelling throws, no polling starts.
        try {

            if (GlobalVar.autoLoginTimer != null) {
                GlobalVar.autoLoginTimer.cancel();
            }

        }
        catch (Exception e) {
            Config.Logger.warn(TAG, "cancel timer exception: " + e);
            return;
        }

        rcodeTryTimes = 0;
        GlobalVar.autoLoginTimer = new Timer();
        // The first tick comes after 2 seconds, then one every 2.5 seconds on the Timer's own
        // thread, so tick n runs about 2000 + (n-1)*2500 ms after scheduling.
        GlobalVar.autoLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                rcodeTryTimes++;

                // A request is still outstanding, so this tick sends nothing; from tick 11, about
                // 27 seconds in, each such tick refreshes the QR code.
                if (finishPostHttp == 0) {//defense too many good/not post http request
                    Config.Logger.debug(TAG, "finishPostHttp no finished");
                    if (rcodeTryTimes > 10) {
                        restartQqCode();
                    }
                } else if (mService != null && t > 0 && at != null) {
                    // Marked busy before the call so that later ticks skip until onResult sets it
                    // back to 1.
                    finishPostHttp = 0;
                    mService.getQRToken(new QRCodeCall() {

                        @Override
                        public void onResult(Bundle result) {
                            finishPostHttp = 1;
                            if (result == null) {
                                Config.Logger.error(TAG, "whileGetQRToken result is null");
                            } else {
                                // A missing code becomes the empty string, which matches no
                                // LoginCode case and falls into the last branch.
                                String sCode = result.getString("code", "");
                                if (sCode.equalsIgnoreCase(LoginCode.LOGIN_SUCCESS.getCode())) {
                                    network = 1;
                                    networknum = 0;
                                    String token = result.getString("token");
                                    // getAccessTokenByAuto sets finishPostHttp back to 0, so ticks
                                    // pause while the login runs; the timer itself is cancelled
                                    // only on success there.
                                    getAccessTokenByAuto(token,
                                            myHandle2);
                                } else if (sCode.equalsIgnoreCase(LoginCode.LOGIN_SCAN_SUCCESS.getCode())) {
                                    // Scanned but not yet confirmed, so polling continues
                                    // unchanged.
                                    Config.Logger.debug(TAG, " whileGetQRToken code = " + LoginCode.LOGIN_SCAN_SUCCESS.getMessage());
                                } else if (sCode.equalsIgnoreCase(LoginCode.LOGIN_SCAN_FIELD.getCode())
                                        || sCode.equalsIgnoreCase(LoginCode.LOGIN_EXPIRED.getCode())
                                        || sCode.equalsIgnoreCase(LoginCode.LOGIN_FAILED.getCode())) {

                                    // A failed scan or an expired or failed code needs a new QR
                                    // code.
                                    restartQqCode();

                                } else if (sCode.equalsIgnoreCase(LoginCode.LOGIN_NETWORK_ISSUE.getCode())) {

                                    // Network trouble only logs; the next tick polls again.
                                    Config.Logger.debug(TAG, "whileGetQRToken failed, login have network issue");
                                } else {
                                    network = 1;
                                    networknum = 0;
                                    // Other codes keep polling until tick 21, about 52 seconds in
                                    // (2000 + 20*2500 ms), and then refresh the code.
                                    if (rcodeTryTimes > 20) {
                                        restartQqCode();
                                    }
                                }
                            }
                        }
                    }, t, at);

                } else {
                    Config.Logger.debug(TAG, " Can not start QRCodeService or time is null. t =" + t);
                }
            }
        }, 2000, 2500);
    }

    /**
     *
     * restart QqCode
     */
    private void restartQqCode()
    {
        // Stops polling, asks the context to drop the token connection, and fetches a new code
        // through the retained mService; the code connection stays bound.
        Config.Logger.debug(TAG, "restart to refresh QrCode!");
        if (GlobalVar.autoLoginTimer != null) {
            GlobalVar.autoLoginTimer.cancel();
        }

        if (mContext != null && mContext instanceof LoginCallback) {
            LoginCallback loginCallback = (LoginCallback) mContext;
            loginCallback.unbindTokenService();
        }

        // rcodeGetTimes is not reset here, so the limit of 8 empty results counts across restarts
        // since the last setRannumCodeTimer.
        tryGetQrcodeHandler();
    }

    /**
     *
     * getAccessTokenByAuto
     * @param token
     * @param myHandler
     */
    public void getAccessTokenByAuto(final String token,
            final MyHandle myHandler) {
        Config.Logger.debug(TAG, " go to getAccessTokenByAuto ");
        try {
            mTYIDManager = TYIDManager.get(mContext);
            // Blocks polling ticks while the barcode login is outstanding; the callback and the
            // catch below set it back to 1.
            finishPostHttp = 0;

            mTYIDManager.yunosLoginByBarCode(token, new TYIDManagerCallback<Bundle>() {
                @Override
                public void run(TYIDManagerFuture<Bundle> future) {
                    finishPostHttp = 1;
                    Bundle result = null;
                    try {
                        // If getResult throws, finishPostHttp is already 1 and nothing else
                        // changes, so polling resumes on the next tick.
                        result = future.getResult();
                    }
                    catch (Exception e) {
                        Config.Logger.debug(TAG, "get exception:" + e);
                        return;
                    }

                    int retCode = result.getInt("code");
                    Config.Logger.debug(TAG, " getAccessTokenByAuto retCode = " + retCode);
                    // Codes 200 and 71009 are both handled as a completed login.
                    if (retCode == 200 || retCode == 71009) {

                        network = 1;
                        networknum = 0;

                        // Polling stops here, since no further token is needed.
                        if (GlobalVar.autoLoginTimer != null) {
                            GlobalVar.autoLoginTimer.cancel();//cancel last qrcode
                        }

                        // The GlobalVar updates, the broadcast and the toast run only if the
                        // manager then reports login state 200.
                        if (mTYIDManager.yunosGetLoginState() == 200) {
                            String loginAccount = mTYIDManager.yunosGetLoginId();
                            GlobalVar.loginStatus = 1;
                            AccountLoginYun aly = new AccountLoginYun(myHandler, mContext);
                            GlobalVar.loginCurrentUser = loginAccount;
                            aly.loginSuccess(1);

                            Config.Logger.debug(TAG, " loginSuccess ");
                            PublicLib.sendLoginBroadcast(mContext, true);

                            PublicLib.toastSuccess(mContext);

                        }
                        // Sends what 1 with status 200 to the handler passed in, whether or not
                        // the state check passed.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 200);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);

                    } else if (retCode < 0) {

                        // With network starting at 1, negatives 1, 12 and 23 show the toast:
                        // networknum must exceed 10 and is reset to 0 before being incremented
                        // again.
                        if (network == 1) {
                            PublicLib.toastMessage(
                                mContext,
                                mContext.getResources().getString(
                                    R.string.msg_timeout_rannum));

                        } else {
                            if (networknum > 10) {
                                PublicLib.toastMessage(
                                    mContext,
                                    mContext.getResources().getString(
                                        R.string.msg_timeout_rannum));
                                networknum = 0;
                            }
                        }

                        network = 0;
                        networknum++;

                    } else if (retCode == 71018) //active failed
                    {

                        // Activation and bind failures only toast; the timer keeps running and the
                        // QR code is kept.
                        PublicLib.toastMessage(
                            mContext,
                            mContext.getResources().getString(
                                R.string.msg_active_failed));

                    } else if (retCode == 72007) //bind failed
                    {
                        PublicLib.toastMessage(
                            mContext,
                            mContext.getResources().getString(
                                R.string.msg_bind_failed));
                    } else {

                        // Any other code counts as a plain login failure: the counters reset, the
                        // user is told, and a new QR code is fetched.
                        network = 1;
                        networknum = 0;

                        PublicLib.toastMessage(
                            mContext,
                            mContext.getResources().getString(
                                R.string.msg_login_failed));

                        restartQqCode();
                    }
                }
            }, myHandle);

            return;
        }
        catch (Exception e) {
            // If starting the login throws, the busy flag is cleared so that polling ticks resume.
            finishPostHttp = 1;
            Config.Logger.debug(TAG, " getAccessTokenByAuto Exception"
                    + e.getMessage());
            return;
        }
    }

}
