/*
 * Polls a payment result every 2000 ms on a Timer thread and reports the outcome to a Handler as a
 * message. startPolling queries by token and startPollingNew by out-order number, and each
 * schedules a wrapper task on the shared Timer that runs task or taskNew. isQueryResult is set
 * while a query is in flight so that overlapping ticks skip. A reply that means "try again" clears
 * it, and stopPolling sets it and also cancels the Timer. Message 1001 carries a success response,
 * 1002 carries a failed response, and 1003 signals an error or an expired login and carries no
 * data.
 */
package com.de.aligame.core.ui.common;

import android.os.Handler;
import android.os.Message;

import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.tvservice.ConsumeType;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.domain.CoinConsumeOrder;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.response.TvpayOrderQueryResponse;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PollingService {
    private String token;
    private String mOutOrderNo;
    private Handler mHandler;

    /**
     * Guards the in-flight check in task and taskNew. It is static, so every instance shares it.
     */
    private static volatile Object mLock = new byte[0];

    private Timer mTimer;

    /**
     * True while a query is outstanding or after polling stops. A tick that sees true returns
     * without querying.
     */
    private AtomicBoolean isQueryResult = new AtomicBoolean(false);

    public PollingService(Handler handle) {

        mHandler = handle;
    }

    /**
     * A TimerTask may be scheduled only once, so each start schedules a new TimerTask that runs
     * this one; polling can then start again after stopPolling.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (isQueryResult.get()) {
                    LogUtils.v("consume", "正在查询结果");
                    return;
                }
            }

            LogUtils.v("consume", "开始查询结果");
            qureyResult();
        }
    };

    /**
     * Uses the same skip rule as task, but queries by out-order number through qureyResultNew.
     */
    private TimerTask taskNew = new TimerTask() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (isQueryResult.get()) {
                    LogUtils.v("consume", "正在查询结果");
                    return;
                }
            }

            LogUtils.v("consume", "开始查询结果");
            qureyResultNew();
        }
    };

    public void startPolling(String token) {
        this.token = token;
        // Cleared first so the first tick, which runs at once with delay 0, sends a query even
        // after stopPolling set the flag.
        isQueryResult.set(false);

        // A new Timer is created after stopPolling, because a cancelled Timer accepts no new
        // tasks.
        if (mTimer == null)
            mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0, 2000);

        LogUtils.v("consume", "开始轮询。。。。。。");
    }

    public void startPollingNew(String outOrderNo) {
        this.mOutOrderNo = outOrderNo;
        // Same as startPolling, but stores the out-order number that qureyResultNew uses.
        isQueryResult.set(false);

        if (mTimer == null)
            mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                taskNew.run();
            }
        }, 0, 2000);

        LogUtils.v("consume", "开始轮询。。。。。。");
    }

    public void stopPolling() {
        // Setting the flag makes any tick still running return without querying. Cancel stops the
        // Timer and its scheduled tasks, and setting it to null lets the next start create a fresh
        // one.
        isQueryResult.set(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        LogUtils.e("consume", "取消轮询。。。。");
    }

    private void qureyResult() {
        // Set before the call so ticks skip while the reply is pending. Every callback branch that
        // keeps polling clears it again.
        isQueryResult.set(true);
        TopServiceAccessor.getInstance().queryPayResult(token,
                new TopServiceAccessor.QueryConsumeResultCallback() {

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        LogUtils.e("consume", "get consume result " + errorCode + "  " + errorMsg);
                        isQueryResult.set(false);
                        // Error code "-1" keeps polling: the flag is cleared and the next tick
                        // retries. Any other code stops polling and posts 1003 when a Handler is
                        // set.
                        if (!errorCode.equals("-1")) {
                            stopPolling();
                            if (mHandler == null)
                                return;

                            Message msg = mHandler.obtainMessage();
                            msg.what = 1003;
                            msg.sendToTarget();
                        }
                    }

                    public void onAuthExpire() {
                        LogUtils.e("consume", "get consume result onAuthExpire");
                        isQueryResult.set(false);
                        stopPolling();
                        if (mHandler == null)
                            return;

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1003;
                        msg.sendToTarget();
                    };

                    @Override
                    public void onResult(CoinConsumeOrder response) {
                        String result = response.getResult();

                        LogUtils.e("consume", "get consume result " + result);

                        // Without a Handler nothing is reported, so the flag is cleared and the
                        // next tick queries again.
                        if (mHandler == null) {
                            isQueryResult.set(false);
                            return;
                        }

                        // SUCCESS stops polling, posts 1001 with the order and then commits the
                        // token. FAIL stops polling and posts 1002. Any other result clears the
                        // flag, so polling continues.
                        if ("SUCCESS".equalsIgnoreCase(result)) {
                            stopPolling();

                            Message msg = mHandler.obtainMessage();
                            msg.what = 1001;
                            msg.obj = response;
                            msg.sendToTarget();

                            // Runs after the message is queued, and its callbacks ignore every
                            // outcome.
                            commit2Server(token);
                        } else if ("FAIL".equalsIgnoreCase(result)) {
                            stopPolling();

                            Message msg = mHandler.obtainMessage();
                            msg.what = 1002;
                            msg.obj = response;
                            msg.sendToTarget();
                        } else {
                            isQueryResult.set(false);
                        }
                    }
                });
    }

    private void qureyResultNew() {
        // Follows the same flow as qureyResult, but the reply carries an outer result code and an
        // inner pay status.
        isQueryResult.set(true);
        TopServiceAccessor.getInstance().queryPayResult(null, "trade", null, "false", mOutOrderNo,
                new TopServiceAccessor.QueryConsumeResultCallbackNew() {

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        LogUtils.e("consume", "get consume result " + errorCode + "  " + errorMsg);
                        isQueryResult.set(false);
                        if (!errorCode.equals("-1")) {
                            stopPolling();
                            if (mHandler == null)
                                return;

                            Message msg = mHandler.obtainMessage();
                            msg.what = 1003;
                            msg.sendToTarget();
                        }
                    }

                    public void onAuthExpire() {
                        LogUtils.e("consume", "get consume result onAuthExpire");
                        isQueryResult.set(false);
                        stopPolling();
                        if (mHandler == null)
                            return;

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1003;
                        msg.sendToTarget();
                    };

                    @Override
                    public void onResult(TvpayOrderQueryResponse.TopResultDo response) {
                        String resultCode = response.getCode();
                        LogUtils.e("consume", "get consume result " + resultCode);

                        if (mHandler == null) {
                            isQueryResult.set(false);
                            return;
                        }

                        // Only a SUCCESS code leads to the pay status check: PAYMENT_SUCCESS posts
                        // 1001, INIT keeps polling, and any other status posts 1002. A code other
                        // than SUCCESS also stops polling and posts 1002 with the response.
                        if ("SUCCESS".equalsIgnoreCase(resultCode)) {
                            String payStatus = response.getData().getStatus();
                            LogUtils.e("consume", "get consume payStatus " + payStatus);
                            if ("PAYMENT_SUCCESS".equalsIgnoreCase(payStatus)) {
                                stopPolling();

                                Message msg = mHandler.obtainMessage();
                                msg.what = 1001;
                                msg.obj = response;
                                msg.sendToTarget();
                            } else if ("INIT".equalsIgnoreCase(payStatus)) {
                                isQueryResult.set(false);
                            } else {
                                stopPolling();

                                Message msg = mHandler.obtainMessage();
                                msg.what = 1002;
                                msg.obj = response;
                                msg.sendToTarget();
                            }
                        } else {
                            stopPolling();

                            Message msg = mHandler.obtainMessage();
                            msg.what = 1002;
                            msg.obj = response;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    private void commit2Server(String token) {
        // Reports the paid order under ConsumeType.PAY_BTN_TYPE_QR_COD with client info built from
        // an empty string. Every callback is empty, so no outcome of this call reaches the
        // Handler.
        TopServiceAccessor.getInstance().consumeCommon(token, ConsumeType.PAY_BTN_TYPE_QR_COD,
                ClientInfo.getJsonString(""), new TopServiceAccessor.ConsumeResultCallback() {

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onReceiveConsumeResponse(CoinConsumeOrder response) {

                    }

                    @Override
                    public void onAuthExpire() {

                    }
                });
    }
}
