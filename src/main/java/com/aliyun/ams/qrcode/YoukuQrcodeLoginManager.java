/*
 * Runs a QR-code login to Youku through TYIDManager.yunosCommonApi. One call fetches a QR code URL
 * and its login params. A polling loop then asks for a token with those params, and any cookie it
 * receives is traded for a login. qrCodeLoginYouku submits this whole chain to a shared thread
 * pool, and after that every step runs in order on that one worker thread, blocking on each
 * future's getResult. The caller learns of the URL, progress and every result code only through
 * QRCodeLoginCallback.onQRCodeLoginResult, while the volatile flags and the fields for login
 * params, sleep time and refresh time are shared between the steps.
 */
package com.aliyun.ams.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import com.yunos.account.login.QRCodeLoginCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态二维码扫码登录优酷
 */
public class YoukuQrcodeLoginManager {

	private static final String TAG = YoukuQrcodeLoginManager.class.getSimpleName();

    /**
     * Minimum age of the current QR code, 150000 ms, before an unauthorized status in
     * processQrCodeToken fetches a new one.
     */
    private static final int QRCODE_SCAN_PARTICLE_SIZE = 1000 * 150;
    /**
     * Default poll interval of 3000 ms; processQrCodeToken also restores it on codes -1000 and
     * -1001.
     */
    private static final int QRCODE_GET_LOGIN_STATUS = 1000 * 3;
    /**
     * Poll interval of 2000 ms used once the mobile-scan status arrives; it stays in force until
     * another code resets it, and starting a new login does not reset it.
     */
    private static final int QRCODE_MOBILE_SCAN_SUCCESS = 1000 * 2;

    /**
     * Set true only by clearQrCodeLoginManager and false at each login start; both loops test it
     * only after an iteration, so a cancel takes effect after the current request and sleep.
     */
    private volatile boolean mAutoLoginCancel = false;
    /**
     * Set true only by yunosLoginYktk on success; the token polling loop stops on it.
     */
    private volatile boolean mIsLoginSuccess = false;
    /**
     * Wall-clock time of the last successful QR fetch, compared against QRCODE_SCAN_PARTICLE_SIZE.
     */
    private long mLastRefreshTime = 0;
    /**
     * An instance field, so an interval changed during one login carries into the next.
     */
    private long mSleepTime = QRCODE_GET_LOGIN_STATUS;

    private Context mContext;
    /**
     * Login params from the most recent QR fetch, sent as "data" on every token poll; a refresh
     * replaces them, so the next poll uses the new code.
     */
    private JSONObject mIsLoginParams;
    /**
     * Volatile because the worker writes it while clearQrCodeLoginManager cancels it from another
     * thread; it holds only the latest request of the first fetch loop.
     */
    private volatile TYIDManagerFuture<Bundle> mGetQrcodeFuture;
    private ThreadPoolExecutor mExecutor;
    /**
     * Future of the submitted task, cancelled with interrupt by clearQrCodeLoginManager.
     */
    private Future<String> mQrCodeLoginYouku = null;

    private int mRetryCount = 0;
    private int mRetryInterval = 0;

    /**
     * 优酷所有登录状态错误码
     */
    public static final int QRCODE_YOUKU_GET_FAILED = -2000;

    public static final int ACCOUNT_SERVER_ERROR = -1;
    public static final int YOUKU_SERVER_ERROR = 1;
    public static final int TRADE_SERVER_ERROR = 2;
    public static final int HAVANA_SERVER_ERROR = 3;
    public static final int PARAM_ILLEGAL = 4;
    public static final int ACCESS_TOKEN_UNAUTHORIZED = 5;
    public static final int USER_IS_UPGRADED = 6;
    public static final int USER_NOT_LOGIN = 7;
    /**
     * Takes the place of the server's LOGIN_CODE_INVALID_STATUS code before it is reported.
     */
    public static final int YOUKU_QRCODE_INVALID = -2001;

    // 构造方法
    public YoukuQrcodeLoginManager(Context context) {
        mContext = context;
        // clearQrCodeLoginManager purges this same default executor.
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
    }

    /**
     * new 优酷扫码登录流程
     * 
     * @param qrCodeResult 优酷扫码登录回调接口函数，需要应用自行实现
     * @param retryCount 获取二维码失败重试次数
     * @param retryInterval 获取二维码失败重试间隔,单位毫秒
     */
    public void qrCodeLoginYouku(QRCodeLoginCallback qrCodeResult, int retryCount, int retryInterval) {
        // Stored in fields; the one-argument overload uses whatever values are stored, which are 0
        // on a new instance.
        mRetryCount = retryCount;
        mRetryInterval = retryInterval;
        qrCodeLoginYouku(qrCodeResult);
    }

    /**
     * new 优酷扫码登录流程
     * 
     * @param qrCodeResult 优酷扫码登录回调接口函数，需要应用自行实现
     */
    public void qrCodeLoginYouku(final QRCodeLoginCallback qrCodeResult) {
        // Reset before submitting so that a cancel or success from an earlier run does not end the
        // new run at once.
        mAutoLoginCancel = false;
        mIsLoginSuccess = false;
        // Obtained on the calling thread; if it is null, 501 is reported synchronously on that
        // thread and nothing is submitted.
        final TYIDManager tyidManager = getTyidManager();

        if (null != tyidManager) {
            // 发起网络请求
        	mQrCodeLoginYouku = mExecutor.submit(new QrcodeGetLoginStatusTask() {

                @Override
                public void doWork() {
                    // Starts at 500 so that an attempt that never yields a bundle counts as a
                    // failure; it keeps its last value between attempts.
                    int code = 500;
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    Bundle result = null;

                    apiParams.put("api", "yunosGetYoukuQrCode");

                    do {
                        // Kept in a field so that clearQrCodeLoginManager can cancel a wait that
                        // is blocked on this request.
                        mGetQrcodeFuture = tyidManager.yunosCommonApi(null, apiParams, "yunosGetYoukuQrCode", null);
                        if (null != mGetQrcodeFuture) {
                            try {
                                // 同步等待结果
                                result = mGetQrcodeFuture.getResult();
                                if (null != result) {
                                    code = result.getInt("code");
                                }
                            } catch (TYIDException e) {// 操作被取消或执行异常
                                e.printStackTrace();
                            } catch (IOException e) {// 网络异常
                                e.printStackTrace();
                            }
                        }
                        // 业务执行是否成功，正常业务成功码是200
                        if (200 == code) {
                            break;
                        } else {
                            // mRetryCount carries over between calls, and the one-argument
                            // overload does not reset it. With retryCount 2 the request runs at
                            // most three times, and no wait follows the last failure. With 0 it
                            // runs once.
                            if (mRetryCount > 0) {
                                mRetryCount--;
                                LogUtils.Logger.error(TAG, "mRetryCount is " + mRetryCount + ",code is " + code);
                                try {
                                    Thread.sleep(mRetryInterval);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    } while (!mAutoLoginCancel);

                    // 接口调用成功，解析业务执行结果
                    if (result != null) {
                        // result and code come from the last attempt, so a non-null result with a
                        // non-200 code falls to the error branches below.
                        if (200 == code) {
                            // Records the fetch time, so an unauthorized status within the next
                            // 150 s does not trigger a new fetch.
                            mLastRefreshTime = System.currentTimeMillis();
                            // yunos_raw_data是服务器返回的业务请求结果，是json格式的String
                            String rawData = result.getString("yunos_raw_data");
                            LogUtils.Logger.debug(TAG, "Iterate getQRCode url is " + rawData);

                            if (!TextUtils.isEmpty(rawData)) {
                                try {
                                    JSONObject resultJson = new JSONObject(rawData);
                                    // getString throws if "data" is missing; the catch below then
                                    // ends the task without any callback.
                                    String data = resultJson.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject qrCodedata = new JSONObject(data);
                                        String qrCodeUrl = qrCodedata.optString("qrurl");
                                        // optJSONObject yields null when the key is absent, and
                                        // qrTokenLoginYouku then returns at once.
                                        mIsLoginParams = qrCodedata.optJSONObject("isLoginParams");
                                        LogUtils.Logger.debug(TAG, "qrCodeUrl " + qrCodeUrl + ",isLoginParams "
                                                + mIsLoginParams);
                                        // 返回二维码地址
                                        qrCodeResult.onQRCodeLoginResult(10006, qrCodeUrl);
                                        // Polling runs on this same worker, so the submitted task
                                        // does not finish until polling ends.
                                        qrTokenLoginYouku(qrCodeResult);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (-102 == code) {
                            // Only -102 is mapped to QRCODE_YOUKU_GET_FAILED (-2000); any other
                            // code is passed through with its own number as the message.
                            qrCodeResult.onQRCodeLoginResult(QRCODE_YOUKU_GET_FAILED, String.valueOf(code));
                        } else {
                            qrCodeResult.onQRCodeLoginResult(code, String.valueOf(code));
                        }
                    } else {// 断网等异常
                        // Reached when no attempt returned a bundle, for example when every future
                        // was null or threw.
                        qrCodeResult.onQRCodeLoginResult(500, String.valueOf(500));
                    }
                }
            });
        } else {
            // Here the callback runs on the caller's thread, not on the pool.
            qrCodeResult.onQRCodeLoginResult(501, null);
        }
    }

    /**
     * Polls the token endpoint until a login succeeds, a cancel or interrupt occurs, or
     * TYIDManager is null five times. count drops only on a null manager, so normal polls go on
     * without limit: five null managers give five 501 callbacks and about 10 s of sleeps before
     * the loop exits.
     */
    private void qrTokenLoginYouku(final QRCodeLoginCallback qrCodeResult) {
        // With no params the method returns without a callback.
        if (null != mIsLoginParams) {
            LogUtils.Logger.debug(TAG, "doWork mAutoLoginCancel" + mAutoLoginCancel);
            int count = 5;// 获取TYIDManager失败时的最大重试次数
            do {
                // 发起网络请求
                final TYIDManager tyidManager = getTyidManager();
                if (null == tyidManager) {
                    count--;
                    qrCodeResult.onQRCodeLoginResult(501, null);
                    LogUtils.Logger.debug(TAG, "count is " + count);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    Bundle result = null;

                    apiParams.put("api", "yunosGetYoukuQrToken");
                    // mIsLoginParams is read again on each iteration, so params replaced by
                    // syncQrCodeLoginYouku inside processQrCodeToken are sent on the next poll.
                    apiParams.put("data", mIsLoginParams.toString());

                    TYIDManagerFuture<Bundle> futureData = tyidManager.yunosCommonApi(null, apiParams,
                            "yunosGetYoukuQrToken", null);

                    if (futureData != null) {
                        try {
                            result = futureData.getResult();
                            if (result != null) {
                                // The return value is ignored; success is detected through
                                // mIsLoginSuccess, which yunosLoginYktk sets.
                                processQrCodeToken(result, qrCodeResult);
                                LogUtils.Logger.debug(TAG, "doWork mIsLoginSuccess is " + mIsLoginSuccess);
                                if (mIsLoginSuccess) {
                                    break;
                                }
                            }
                        } catch (TYIDException e) {// 操作被取消或执行异常
                            e.printStackTrace();
                        } catch (IOException e) {// 网络异常
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Uses mSleepTime, which processQrCodeToken may have just changed; an
                        // interrupt, such as cancel(true) from clearQrCodeLoginManager, ends the
                        // loop.
                        Thread.sleep(mSleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // 取消或退出，结束
            } while (!mAutoLoginCancel && count > 0);
        }
    }

    /**
     * On code 0 it logs in with the returned cookie; any other code is remapped, reported, and
     * either changes the poll interval or fetches a new QR code. It returns true only when
     * yunosLoginYktk succeeds.
     */
    private boolean processQrCodeToken(Bundle bundle, QRCodeLoginCallback qrCodeResult) {
        boolean isLoginSucess = false;
        if (bundle != null) {
            int code = bundle.getInt("code");
            if (code == 0) {// 调用成功
                String data = bundle.getString("data");
                LogUtils.Logger.debug(TAG, "yunosGetQrCodeToken success data = " + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        // optString returns an empty string when "cookie" is missing, and that
                        // value is still sent to the login call.
                        String yktk = dataJson.optString("cookie");
                        if (yunosLoginYktk(yktk, qrCodeResult)) {
                            isLoginSucess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 调用失败
                if (LogUtils.isDebug()) {
                    LogUtils.Logger.debug(TAG, "yunosGetQrCodeToken get other code = " + code);
                }

                // After this remap, every comparison below sees YOUKU_QRCODE_INVALID rather than
                // the server code.
                if(code == YoukuQRCodeLoginStatus.LOGIN_CODE_INVALID_STATUS.getCode()) {
                    code = YOUKU_QRCODE_INVALID;
                }

                // LOGIN_CODE_MUST_STATUS is not reported, but it still reaches the branches below.
                if (code != YoukuQRCodeLoginStatus.LOGIN_CODE_MUST_STATUS.getCode()) {
                    qrCodeResult.onQRCodeLoginResult(code, YoukuQRCodeLoginStatus.getMessage(code));
                }

                if (code == YoukuQRCodeLoginStatus.LOGIN_CODE_UNUNTHORIZED_STATUS.getCode()) {
                    // For example, with a fetch at t=0, an unauthorized status at t=100 s keeps
                    // polling the same code, while one at t=151 s fetches a new code.
                    if (System.currentTimeMillis() - mLastRefreshTime > QRCODE_SCAN_PARTICLE_SIZE) {
                        syncQrCodeLoginYouku(qrCodeResult);
                    }
                } else if (code == YoukuQRCodeLoginStatus.LOGIN_MOBILE_SCAN_STATUS.getCode()) {
                    mSleepTime = QRCODE_MOBILE_SCAN_SUCCESS;
                } else if (code == -1000 || code == -1001) {
                    mSleepTime = QRCODE_GET_LOGIN_STATUS;
                } else {
                    // Any code not matched above fetches a new QR code synchronously on this
                    // thread, and polling then goes on with the new params.
                    syncQrCodeLoginYouku(qrCodeResult);
                }
            }
        }
        return isLoginSucess;
    }

    /**
     * Trades the cookie for a login. It returns true only when the call returns 200 and the raw
     * data's "code" is 0, empty, or not readable.
     */
    private boolean yunosLoginYktk(String yktk, QRCodeLoginCallback qrCodeResult) {
        final TYIDManager tyidManager = getTyidManager();
        if (null != tyidManager) {
            HashMap<String, String> apiParams = new HashMap<String, String>();
            Bundle result = null;

            apiParams.put("api", "yunosLoginYk");
            apiParams.put("yktk", yktk);

            TYIDManagerFuture<Bundle> futureData = tyidManager.yunosCommonApi(null, apiParams, "yunosLoginYk", null);
            if (futureData == null) {
                return false;
            }

            try {
                result = futureData.getResult();
                if (null != result) {
                    int code = result.getInt("code");
                    // The code is reported with an empty message and false is returned, so polling
                    // continues.
                    if (code != 200) {// 调用失败
                        LogUtils.Logger.debug(TAG, "yunosLoginYktk failed");
                        qrCodeResult.onQRCodeLoginResult(code, "");
                    } else {
                        String rawData = result.getString("yunos_raw_data");// 调用成功
                        LogUtils.Logger.debug(TAG, "yunosLoginYktk success rawData " + rawData);
                        if (!TextUtils.isEmpty(rawData)) {
                            try {
                                JSONObject resultJson = new JSONObject(rawData);
                                if (resultJson != null) {
                                    String resultCode = resultJson.getString("code");
                                    LogUtils.Logger.debug(TAG, "yunosLoginYktk success resultCode " + resultCode);
                                    if (!TextUtils.isEmpty(resultCode)) {
                                        if (Integer.valueOf(resultCode) != 0) {
                                            // A nonzero business code is reported with the
                                            // server's msg, and a new QR code is fetched for the
                                            // user to scan.
                                            qrCodeResult.onQRCodeLoginResult(Integer.valueOf(resultCode), resultJson.getString("msg"));
                                            syncQrCodeLoginYouku(qrCodeResult);
                                            return false;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Also reached when rawData is empty or fails to parse, and those cases
                        // are treated as success too.
                        mIsLoginSuccess = true;
                        qrCodeResult.onQRCodeLoginResult(code, rawData);
                        return true;
                    }
                }
            } catch (TYIDException e) {// 操作被取消或执行异常
                e.printStackTrace();
            } catch (IOException e) {// 网络异常
                e.printStackTrace();
            }

        } else {
            qrCodeResult.onQRCodeLoginResult(501, null);
        }

        return false;
    }

    /**
     * Performs the same fetch as the first loop, but once and without retries or -102 mapping. It
     * does not start polling; it only updates mIsLoginParams and mLastRefreshTime and reports the
     * new URL, which the running poll loop then uses. Its future is not stored in
     * mGetQrcodeFuture.
     */
    private void syncQrCodeLoginYouku(final QRCodeLoginCallback qrCodeResult) {
        // 发起网络请求
        final TYIDManager tyidManager = getTyidManager();
        if (null != tyidManager) {
            HashMap<String, String> apiParams = new HashMap<String, String>();
            Bundle result = null;

            apiParams.put("api", "yunosGetYoukuQrCode");
            TYIDManagerFuture<Bundle> futureData = tyidManager.yunosCommonApi(null, apiParams,
                    "yunosGetYoukuQrCode", null);
            try {
                // 同步等待结果
                if (futureData == null) {
                    return;
                }
                result = futureData.getResult();
                if (null != result) {
                    int code = result.getInt("code");
                    if (200 == code) {
                        // Restarts the 150 s window checked on an unauthorized status.
                        mLastRefreshTime = System.currentTimeMillis();
                        // yunos_raw_data是服务器返回的业务请求结果，是json格式的String
                        String rawData = result.getString("yunos_raw_data");
                        LogUtils.Logger.debug(TAG, "Iterate getQRCode url is " + rawData);

                        if (!TextUtils.isEmpty(rawData)) {
                            try {
                                JSONObject resultJson = new JSONObject(rawData);
                                String data = resultJson.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject qrCodedata = new JSONObject(data);
                                    String qrCodeUrl = qrCodedata.optString("qrurl");
                                    mIsLoginParams = qrCodedata.optJSONObject("isLoginParams");
                                    LogUtils.Logger.debug(TAG, "qrCodeUrl " + qrCodeUrl + ",isLoginParams "
                                            + mIsLoginParams);
                                    // 返回二维码地址
                                    qrCodeResult.onQRCodeLoginResult(10006, qrCodeUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        qrCodeResult.onQRCodeLoginResult(code, String.valueOf(code));
                    }
                }
            } catch (TYIDException e) {// 操作被取消或执行异常
                e.printStackTrace();
            } catch (IOException e) {// 网络异常
                e.printStackTrace();
            }
        } else {
            qrCodeResult.onQRCodeLoginResult(501, null);
        }
    }

    /**
     * 
     * 清理数据，网络连接等资源
     *
     */
    public void clearQrCodeLoginManager() {
        // mIsLoginSuccess is reset here and also when a new login starts.
        mAutoLoginCancel = true;
        mIsLoginSuccess = false;
        
        // The flag stops both loops at their next check, while cancel(true) interrupts the worker
        // so that a pending sleep ends its loop.
        if (mGetQrcodeFuture != null) {
            LogUtils.Logger.debug(TAG, "GetQrcodeFuture clearQrCodeLoginManager");
            mGetQrcodeFuture.cancel(true);
        }
        
        if (mQrCodeLoginYouku != null) {
            mQrCodeLoginYouku.cancel(true);
        }
        
        // purge drops cancelled tasks still waiting in the shared executor's queue, such as a
        // submitted login that has not started.
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().purge();
    }

    /**
     * Returns null when TYIDManager.get throws; every caller reports 501 for null.
     */
    private TYIDManager getTyidManager() {
        TYIDManager tyidManager = null;
        try {
            tyidManager = TYIDManager.get(mContext);
        } catch (TYIDException e) {
            e.printStackTrace();
        }

        return tyidManager;
    }
}
