/*
 * Drives a QR-code login: it fetches a barcode through TYIDManager, hands its URL to the caller,
 * then polls for a login token until the phone completes the login, the caller cancels, or polling
 * gives up. qrCodeLoginHandle resets the flags and calls refreshQRCodeImage, which runs on the
 * shared pool; after a successful fetch it stores lgToken (or t and at), reports 10006 with the
 * URL, and continues into getQrToken on the same worker thread. Each poll result goes through
 * processQrCodeToken, which forwards the status, changes the poll interval, refetches an expired
 * code synchronously, or logs in through syncLoginByBarCode. The volatile flags autoLoginCancel
 * and mIsLoginSuccess, set by clearQrCodeLoginManager and by the login step, are what end the
 * loops.
 */
package com.yunos.account.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.qrcode.QRCodeManager;
import com.aliyun.ams.qrcode.QrcodeBaseManager;
import com.aliyun.ams.qrcode.QrcodeGetLoginStatusTask;
import com.aliyun.ams.qrcode.QrcodeIterateManager;
import com.aliyun.ams.shake.ShakeUtils;
import com.aliyun.ams.shake.TaobaoShakeManager;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class QRCodeLoginManager {
    private final static String TAG = "QRCodeLoginManager";
    /**
     * Lifetime allowed to a displayed code under the lgToken scheme, in ms: 150 * 1000 = 150 s
     * after lastRefreshTime, a LOGIN_START poll triggers a refetch.
     */
    private final static int QRCODE_SCAN_PARTICLE_SIZE = 150 * 1000;
    /**
     * The same limit for the t/at scheme: 50 * 1000 = 50 s.
     */
    private final static int QRCODE_SCAN_PARTICLE_SIZE_OLD = 50 * 1000;
    /**
     * In ms; used both as the poll interval after LOGIN_SCAN_SUCCESS and as the wait between
     * attempts while TYIDManager is unavailable.
     */
    private final static int QRCODE_MOBILE_SCAN_SUCCESS = 2000;
    /**
     * Default poll interval in ms; sleepTime starts here and returns to it when a poll answers
     * -1000 or -1001.
     */
    private final static int QRCODE_GET_LOGIN_STATUS = 5000;
    /**
     * Delay between token polls in getQrToken; processQrCodeToken switches it between 5000 and
     * 2000 ms.
     */
    private long sleepTime = QRCODE_GET_LOGIN_STATUS;
    /**
     * Time value "t" from the barcode bundle under the t/at scheme, -1 if absent; it is passed to
     * every token request, under either scheme.
     */
    private long loginTime = 0;
    private String loginAt = null;//登录态标识
    private String mQrcodelgToken = null;//登录态标识
    /**
     * Wall-clock time of the last successful barcode fetch; processQrCodeToken measures the age of
     * the displayed code from it.
     */
    private long lastRefreshTime = 0;
    /**
     * Set to true only by syncLoginByBarCode, after the login state reads 200; getQrToken stops
     * polling when it sees it.
     */
    private volatile boolean mIsLoginSuccess = false;
    /**
     * Set by clearQrCodeLoginManager and cleared by qrCodeLoginHandle; both fetch loops and the
     * poll loop test it between iterations, so a cancel takes effect once the current call or
     * sleep returns.
     */
    private volatile boolean autoLoginCancel = false;
    private Context mContext = null;
    private ThreadPoolExecutor mExecutor;
    private Handler mHandler = null;
    private Future<String> mTaobaoFuture;
    /**
     * volatile because it is written on the pool thread in refreshQRCodeImage and read on the
     * caller's thread in clearQrCodeLoginManager.
     */
    private volatile TYIDManagerFuture<Bundle> mGetQrcodeFuture;
    private Future<Void> mShakeFuture;
    /**
     * Extra fetch attempts left after a failed barcode fetch; refreshQRCodeImage decrements the
     * field itself, so the count is used up across sessions unless the four-argument
     * qrCodeLoginHandle sets it again.
     */
    private int mRetryCount = 0;
    /**
     * Pause between failed barcode fetches, in ms.
     */
    private int mRetryInterval = 0;
    public QRCodeLoginManager(Context context){
        this(context, null);
    }
    /**
     * The handler is passed on to yunosGetBarCode, and the one-argument constructor passes null.
     * Construction also calls setQrcodeMethod, which contacts TYIDManager on the calling thread.
     */
    public QRCodeLoginManager(Context context,Handler handler){
        mIsLoginSuccess = false;
        mContext = context;
        mHandler = handler;
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
        setQrcodeMethod();
    }
    /**
     * 异步获取二维码并轮询扫码登录结果，结果通过回调接口通知客户端
     * @param qrCodeResult 回调接口，用于客户端感知处理的结果
     */
    public void qrCodeLoginHandle(ImageView qrCodeImageView, QRCodeLoginCallback qrCodeResult){
        // Resetting both flags lets a manager be reused after clearQrCodeLoginManager.
        autoLoginCancel = false;
        mIsLoginSuccess = false;
        // Returns at once; the fetch and the polling run on the pool and report through
        // qrCodeResult. The exception is a missing TYIDManager, which is reported as 501 on this
        // thread.
        refreshQRCodeImage(qrCodeResult);
    }
    public void qrCodeLoginHandle(ImageView qrCodeImageView,QRCodeLoginCallback qrCodeResult,int retryCount,int retryInterval){
        // Both values stay in the fields and are consumed by the fetch loop in refreshQRCodeImage.
        mRetryCount = retryCount;
        mRetryInterval = retryInterval;
        qrCodeLoginHandle(qrCodeImageView,qrCodeResult);
    }
    /**
     * 退出当前扫码登录界面对应的资源回收
     */
    public void clearQrCodeLoginManager() {
        // Set before cancelling, so a loop that is not interrupted still sees the flag and exits
        // at its next check.
        autoLoginCancel = true;
        mIsLoginSuccess = false;
        if (mShakeFuture != null) {
            mShakeFuture.cancel(true);
        }
        if (mGetQrcodeFuture != null) {
            LogUtils.Logger.debug(TAG, "clearQrCodeLoginManager");
            mGetQrcodeFuture.cancel(true);
        }
        if (mTaobaoFuture != null) {
            mTaobaoFuture.cancel(true);
        }
        // purge removes cancelled tasks that are still queued in the shared pool, so they stop
        // taking up queue space.
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().purge();
    }
    /**
     * 异步获取二维码，成功后轮询获取登录Token
     */
    private void refreshQRCodeImage(final QRCodeLoginCallback qrCodeResult) {
        if(LogUtils.isDebug()) {
            LogUtils.Logger.debug(TAG, "go to refreshQRCodeImage");
        }
        // Resolved on the caller's thread; if it is null, nothing is submitted and 501 is reported
        // below.
        final TYIDManager tyidManager = getTyidManager();
        if(tyidManager!=null) {
            mTaobaoFuture = mExecutor.submit(new QrcodeGetLoginStatusTask() {
                @Override
                public void doWork() {
                    // bundle and success outlive the loop, and the last attempt's values decide
                    // what is reported after it.
                    Bundle bundle = null;
                    boolean success = false;
                    // With retryCount 3 there are at most 4 fetches, and each failure, but the
                    // last, is followed by a sleep of mRetryInterval ms. With
                    // retryCount 0 there is still one fetch. A success ends the loop at once.
                    do {
                        // Stored in the field on each attempt so that clearQrCodeLoginManager can
                        // cancel the request in flight.
                        mGetQrcodeFuture = tyidManager.yunosGetBarCode(null, mHandler);
                        if (mGetQrcodeFuture != null) {
                            LogUtils.Logger.debug(TAG, "yunosGetBarCode thread name is " + Thread.currentThread().getName());
                            try {
                                bundle = mGetQrcodeFuture.getResult();
                                success = bundle.getBoolean("success", false);
                                LogUtils.Logger.debug(TAG, "success is " + success);
                            } catch (TYIDException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (success) {
                            break;
                        } else if (mRetryCount > 0) {
                            mRetryCount--;
                            // Worked out only for the log line; 500 stands when no bundle came
                            // back or the old-scheme code string is not numeric.
                            int code = 500;
                            if(bundle != null && isNewQrcodeLogin()){
                                code = bundle.getInt("code");
                            }else if (bundle != null) {
                                String qrCodeCode = bundle.getString("code");
                                try {
                                    code = Integer.valueOf(qrCodeCode);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtils.Logger.error(TAG, "mRetryCount is " + mRetryCount + ",code is " + code);
                            try {
                                // An interrupt here, such as cancel(true) on mTaobaoFuture, ends
                                // retrying, and the result is then decided by the last bundle.
                                Thread.sleep(mRetryInterval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        } else if (mRetryCount <= 0) {
                            break;
                        }
                    } while (!autoLoginCancel);
                    if (bundle != null){
                        if (success) {
                            // Marks the start of this code's lifetime for the expiry checks in
                            // processQrCodeToken.
                            lastRefreshTime = System.currentTimeMillis();
                            String qrcodeUrl = bundle.getString("url");

                            //新QRCode方案
                            if(isNewQrcodeLogin()){
                                mQrcodelgToken = bundle.getString("lgToken");
                            }else {
                                loginTime = bundle.getLong("t", -1);
                                loginAt = bundle.getString("at");
                                LogUtils.Logger.debug(TAG, "loginTime is " + loginTime + ",loginAt:" + loginAt);
                            }
                            // Reported under 10006, the same value as
                            // QRCodeLoginStatus.LOGIN_SUCCESS, with the code's URL as the message.
                            qrCodeResult.onQRCodeLoginResult(10006, qrcodeUrl);
                            // Polling continues on this same pool thread, so mTaobaoFuture stays
                            // running until getQrToken returns.
                            getQrToken(qrCodeResult);
                        } else {
                            // 500 is the fallback for the old scheme: Integer.valueOf throws
                            // NumberFormatException on a missing or non-numeric string, and that
                            // exception is caught below.
                            int code = 500;
                            //新QRCode方案
                            if(isNewQrcodeLogin()){
                                code = bundle.getInt("code");
                            }else {
                                String qrCodeCode = bundle.getString("code");
                                try {
                                    code = Integer.valueOf(qrCodeCode);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtils.Logger.debug(TAG, "code is " + code + ",qrCodeResult is " + qrCodeResult);
                            qrCodeResult.onQRCodeLoginResult(code, String.valueOf(code));
                        }
                    }else {
                        // Reached when no bundle exists at all, for example when every
                        // yunosGetBarCode call returned null.
                        qrCodeResult.onQRCodeLoginResult(500, String.valueOf(500));
                    }
                }
            });
        }else {
            // 501 means TYIDManager could not be obtained; getQrToken and syncLoginByBarCode use
            // the same value.
            qrCodeResult.onQRCodeLoginResult(501, null);
        }
    }

    /**
     * Refetches the barcode on the current thread and is called from processQrCodeToken while
     * polling. Unlike refreshQRCodeImage, it passes no Handler, ignores the retry settings, makes
     * at most two attempts, and reports only success (10006 with the new URL), while failures are
     * only printed. The new lgToken or t/at values replace the old ones, so getQrToken's next poll
     * asks about the new code.
     */
    private void syncRefreshQRCodeImage(final QRCodeLoginCallback qrCodeResult)
    {
        if(LogUtils.isDebug()) {
            LogUtils.Logger.debug(TAG, "go to syncRefreshQRCodeImage");
        }
        TYIDManager tyidManager = getTyidManager();
        if(tyidManager!=null) {
            // At most two fetches.
            int count = 2;
            TYIDManagerFuture<Bundle> yfuture;
            do {
                // This future is local, so clearQrCodeLoginManager does not cancel it;
                // autoLoginCancel only prevents the second attempt.
                yfuture = tyidManager.yunosGetBarCode(null,null);
                // Decremented before the result is known, so an attempt that throws also uses up a
                // turn: 2 becomes 1, then 0.
                count --;
                Bundle bundle;
                try {
                    bundle = yfuture.getResult();
                    boolean success = bundle.getBoolean("success", false);
                    LogUtils.Logger.debug(TAG, "go to syncRefreshQRCodeImage success is " + success);
                    if (success) {
                        lastRefreshTime = System.currentTimeMillis();
                        String qrcodeUrl = bundle.getString("url");

                        //新QRCode方案
                        if(isNewQrcodeLogin()){
                            mQrcodelgToken = bundle.getString("lgToken");
                        }else {
                            loginTime = bundle.getLong("t", -1);
                            loginAt = bundle.getString("at");
                        }
                        qrCodeResult.onQRCodeLoginResult(10006, qrcodeUrl);
                        break;
                    }
                } catch (TYIDException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (count > 0 && !autoLoginCancel);
        }else {
            qrCodeResult.onQRCodeLoginResult(501,null);
        }
    }
    /**
     * 二维码获取成功后，轮询获取登录Token
     */
    private void getQrToken(QRCodeLoginCallback qrCodeResult){
        if(LogUtils.isDebug()) {
            LogUtils.Logger.debug(TAG, "go to getQrToken");
        }
        LogUtils.Logger.debug(TAG,"enter autoLoginThread:"+Thread.currentThread().getId()+",autoLoginCancel is " + autoLoginCancel);
        // count only limits the passes made while TYIDManager is unavailable: after 5 such passes,
        // each with a 501 callback and a 2 s wait, polling stops. Normal polls never decrement it.
        int count = 5;
        Bundle bundle;
        // Runs while the last fetch left a token: a non-empty lgToken, or under the t/at scheme a
        // positive time and a non-empty at. ?: binds looser than &&, so the && applies only to the
        // t/at branch.
        while (isNewQrcodeLogin()?!TextUtils.isEmpty(mQrcodelgToken):loginTime>0 && !TextUtils.isEmpty(loginAt)) {
            TYIDManager tyidManager = getTyidManager();
            if(tyidManager==null){
                count --;
                qrCodeResult.onQRCodeLoginResult(501, null);
                LogUtils.Logger.debug(TAG, "count is " + count);
                try {
                    Thread.sleep(QRCODE_MOBILE_SCAN_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                try {
                    if(isNewQrcodeLogin()){
                        // loginTime is passed under the lgToken scheme too, holding whatever value
                        // it currently has.
                        TYIDManagerFuture<Bundle> yfuture = tyidManager.yunosGetQrCodeToken(loginTime,mQrcodelgToken,null,null);
                        bundle = yfuture.getResult();
                    }else {
                        TYIDManagerFuture<Bundle> yfuture = tyidManager.yunosGetQrCodeToken(loginTime,loginAt,null,null);
                        bundle = yfuture.getResult();
                    }
                }catch (NoSuchMethodError e){
                    LogUtils.Logger.error(TAG,"getQrToken e is " + e.toString());
                    if(isTyidServiceSupported()){
                        LogUtils.Logger.error(TAG,"maybe an old version system, use common api.");
                        bundle = syncGetQrTokenByCommonApi();
                    }else {
                        LogUtils.Logger.error(TAG,"tyidservice is not support, use http");
                        bundle = syncGetQrTokenByHttpRequest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.Logger.error(TAG, "tyidservice is not support, use http");
                    bundle = syncGetQrTokenByHttpRequest();
                }
                // May refetch the code, change sleepTime, or log in; getQrToken reads success from
                // mIsLoginSuccess rather than from the return value.
                processQrCodeToken(bundle,qrCodeResult);
                LogUtils.Logger.debug(TAG, "mIsLoginSuccess is " + mIsLoginSuccess);
                if (mIsLoginSuccess) {
                    break;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Checked after every pass, so a cancel that arrives during a poll ends the loop once
            // that poll has finished.
            if (autoLoginCancel||count <= 0) {
                break;
            }
        }
        LogUtils.Logger.debug(TAG,"leave autoLoginThread:"+Thread.currentThread().getId());
    }

    /**
     * Dispatches one poll result by its string code. Traces: "10006" logs in with the bundle's
     * token; "10000" is forwarded and, once the code is too old, the code is refetched; "10001" is
     * forwarded and polling speeds up to 2 s; "-1000" or "-1001" are forwarded and restore 5 s;
     * any other code is forwarded and refetched at once. A null bundle or an empty code does
     * nothing.
     */
    private boolean processQrCodeToken(Bundle bundle,QRCodeLoginCallback qrCodeResult){
        boolean ret = false;
        if (bundle != null) {
            String resultCode = bundle.getString("code");
            if (!TextUtils.isEmpty(resultCode)) {
                if (resultCode.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_SUCCESS.getCode())) {
                    String token = bundle.getString("token");
                    LogUtils.Logger.debug(TAG,"yunosGetQrCodeToken success, code ="+resultCode);
                    if(syncLoginByBarCode(token,qrCodeResult)){
                        ret = true;
                    }
                } else {
                    if(LogUtils.isDebug()) {
                        LogUtils.Logger.debug(TAG, "yunosGetQrCodeToken get other code = " + resultCode);
                    }
                    // Integer.parseInt throws NumberFormatException on a non-numeric code; nothing
                    // here or in getQrToken catches it.
                    qrCodeResult.onQRCodeLoginResult(Integer.parseInt(resultCode), QRCodeLoginStatus.getMessage(Integer.parseInt(resultCode)));
                    //新QRCode扫描二维码超时重置
                    if(resultCode.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_START.getCode())){
                        // Age of the displayed code in ms; for example, 160 000 ms after the last
                        // fetch is over the 150 000 limit, so a new code is fetched on this thread
                        // before the next poll.
                        long scanTimeUsed = System.currentTimeMillis() - lastRefreshTime;
                        if(isNewQrcodeLogin()) {
                            if (scanTimeUsed > QRCODE_SCAN_PARTICLE_SIZE) {
                                syncRefreshQRCodeImage(qrCodeResult);
                            }
                        }else {
                            if (scanTimeUsed > QRCODE_SCAN_PARTICLE_SIZE_OLD) {//二维码过期，刷新二维码
                                syncRefreshQRCodeImage(qrCodeResult);
                            }
                        }
                    }else if(resultCode.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_SCAN_SUCCESS.getCode())){
                        sleepTime = QRCODE_MOBILE_SCAN_SUCCESS;
                    }else if(!resultCode.equalsIgnoreCase("-1001") && !resultCode.equalsIgnoreCase("-1000")){
                        syncRefreshQRCodeImage(qrCodeResult);
                    }else {
                        sleepTime = QRCODE_GET_LOGIN_STATUS;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Bypasses TYIDManager and asks a QR-code manager class directly for the token, creating a new
     * manager object on each call.
     */
    private Bundle syncGetQrTokenByHttpRequest(){
        Bundle bundle;
        if(isNewQrcodeLogin()){
            QrcodeBaseManager mQRCodeManager = new QrcodeIterateManager(mContext);
            bundle = mQRCodeManager.getQRToken(loginTime,mQrcodelgToken);
        }else {
            QrcodeBaseManager mQRCodeManager = new QRCodeManager(mContext);
            bundle = mQRCodeManager.getQRToken(loginTime,loginAt);
        }
        return bundle;
    }

    /**
     * Sends the same token request by name through yunosCommonApi, with "time" and "at"
     * parameters; under the lgToken scheme the lgToken goes under the "at" key. Returns null if
     * TYIDManager is missing, the future is null, or the call throws.
     */
    private Bundle syncGetQrTokenByCommonApi()
    {
        TYIDManagerFuture<Bundle> yfuture;
        Bundle bundle = null;
        TYIDManager tyidManager = getTyidManager();
        if(tyidManager!=null) {
            HashMap<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("api", "yunosGetQrCodeToken");
            apiParams.put("time", String.valueOf(loginTime));
            //新QRCode方案
            if(isNewQrcodeLogin()){
                apiParams.put("at", mQrcodelgToken);
            }else {
                apiParams.put("at", loginAt);
            }
            try {
                yfuture = tyidManager.yunosCommonApi(null, apiParams, "yunosGetQrCodeToken", null);
                if (yfuture != null) {
                    bundle = yfuture.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    /**
     * Logs in with the scanned token. It returns false only when TYIDManager is missing, the
     * result bundle is null, or an exception is thrown.
     */
    private boolean syncLoginByBarCode(String token,QRCodeLoginCallback qrCodeResult){
        TYIDManagerFuture<Bundle> yfuture;
        Bundle bundle = null;
        boolean ret = true;
        TYIDManager tyidManager = getTyidManager();
        if(tyidManager!=null) {
            yfuture = tyidManager.yunosLoginByBarCode(token, null, null);
            try {
                bundle = yfuture.getResult();
                if (bundle != null) {
                    int resultCode = bundle.getInt("code");
                    // Both 200 and 71009 count as an accepted call; the login is then confirmed by
                    // yunosGetLoginState returning 200 before mIsLoginSuccess is set.
                    if (resultCode == 200 || resultCode == 71009) {
                        // If the state is not 200, nothing is reported and getQrToken goes on
                        // polling.
                        if (tyidManager.yunosGetLoginState() == 200) {
                            String loginAccount = tyidManager.yunosGetLoginId();
                            LogUtils.Logger.debug(TAG, "user " + loginAccount + " login succeess");
                            mIsLoginSuccess = true;
                            qrCodeResult.onQRCodeLoginResult(resultCode, "login by barcode success");
                        }
                    } else {
                        LogUtils.Logger.debug(TAG, "yunosLoginByBarCode failed");
                        qrCodeResult.onQRCodeLoginResult(resultCode, "login by barcode failed");
                    }
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }else {
            qrCodeResult.onQRCodeLoginResult(501, null);
            ret = false;
        }
        return ret;
    }
    /**
     * Returns true, so a NoSuchMethodError in getQrToken always leads to the common-API fallback.
     */
    private boolean isTyidServiceSupported()
    {
        return true;
    }
    /**
     * Returns true, so each branch on it takes the lgToken path, the integer "code" and the 150 s
     * expiry window.
     */
    private boolean isNewQrcodeLogin(){
        return true;
    }
    /**
     * Sends the yunosSetQrcodeMethod request, encoded by PublicLib.getMethodToString, through
     * peekToken on the calling thread; the returned string is only logged.
     */
    private void setQrcodeMethod(){
        TYIDManager tyidManager = getTyidManager();
        if(tyidManager!=null) {
            HashMap<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("api", "yunosSetQrcodeMethod");
            String result = tyidManager.peekToken(PublicLib.getMethodToString(apiParams));
            LogUtils.Logger.debug(TAG, "setQrcodeMethod result is " + result);
        }
    }
    /**
     * 摇一摇走路由的过程
     * @param callback 播放声波回调函数
     */
    public void yunosStartWaveAction(final String qrCode, final TaobaoShakeManager.OnPlaySonicwaveCallback callback,final String isOpenMac,final String isOpenWave){
        LogUtils.Logger.debug(TAG,"isOpenWave is " + isOpenWave + ",isOpenMac is " + isOpenMac);
        // The shake flow starts only if at least one flag reads true through ShakeUtils.isTrue;
        // otherwise mShakeFuture keeps its previous value.
        if(ShakeUtils.isTrue(isOpenWave) || ShakeUtils.isTrue(isOpenMac)) {
            final TaobaoShakeManager shakeManager = new TaobaoShakeManager(mContext);
            LogUtils.Logger.debug(TAG,"shakeManager is " + shakeManager);
            // Run on the shared pool so that clearQrCodeLoginManager can cancel it through
            // mShakeFuture.
            mShakeFuture = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if(shakeManager!=null) {
                        shakeManager.startShakeAction(qrCode, callback, isOpenMac, isOpenWave);
                    }
                    return null;
                }
            });
        }
    }
    /**
     * Turns a TYIDException from TYIDManager.get into null; callers either report 501 or skip
     * their request when they get null.
     */
    private TYIDManager getTyidManager()
    {
        TYIDManager tyidManager = null;
        try {
            tyidManager = TYIDManager.get(mContext);
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return tyidManager;
    }
}
