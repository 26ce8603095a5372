/*
 * Runs one payment on its own thread. run() resets shared state, shows a loading screen, asks
 * McBaodianPay.startPay which way to pay, and then blocks on mPayTaskWaitLock until a callback
 * finishes the task. The chosen path fetches a token, or a QR code when mChannel is 1, and hands
 * it to consume(). consume() opens the QR screen or calls consumeBaodian. Each of notifySuccess,
 * notifyCancel and notifyError informs the IPayListener and then sets mPayFinished and wakes the
 * waiting thread. If a token fetch fails with -2209 or -2210, the auth code is cleared and
 * startPay runs again instead of the task finishing.
 */
package com.de.aligame.core.mc.pay;

import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.ui.common.LoadingActivity;
import com.taobao.api.internal.util.LogUtils;

/**
 * 消费任务
 *
 */
public class PayTask extends Thread {
    private static final String TAG = "consume";

    private PayType mPayType = null;
    private TokenBean mTokenBean = null;
    private String mTitle;
    private int mAmount;

    private boolean mCancelable = true;
    private boolean mCanceled = false;
    /**
     * Monitor that run() waits on. mPayFinished is written and read only while holding it.
     */
    private Object mPayTaskWaitLock = new Object();
    private boolean mPayFinished = false;

    private McBaodianPay mPay;
    private Listeners.IPayListener mListener;
    private int mChannel = 0; // 1:走新的二维码流程
    private String mOrder;
    /**
     * Order id generated for the token request on the token path. consumeBaodian reuses it so both
     * calls carry the same id.
     */
    private String mTokenOrderId;

    public PayTask(String title, int amount, Listeners.IPayListener listener) {
        // This name is replaced below by the title alone, or by an empty string when the title is
        // empty.
        super("paytask: " + title + ", " + amount);
        mTitle = title;
        mAmount = amount;
        mPay = McBaodianPay.getInstance();
        mPay.init();
        mListener = listener;

        setName(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * The order value feeds getOrderId, and channel 1 selects the QR-code flow.
     */
    public PayTask(String title, int amount, Listeners.IPayListener listener, int channel, String order) {
        this(title, amount, listener);
        mChannel = channel;
        mOrder = order;
    }

    /**
     * 启动支付任务
     */
    public void pay() {
        int runningCnt = 1;
        if (runningCnt == 1) {
            if (mPay == null) {
                notifyError("init pay", -2211, "授权失败其他错误");
            }

            // Runs run() on a new thread. As with any Thread, calling pay a second time makes
            // start() throw IllegalThreadStateException.
            start();
        } else {
            notifyError("hasRunningTask", 0, "正在获取消费信息, 您按的太快啦");
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public int getAmount() {
        return mAmount;
    }

    /**
     * 取消消费
     * @return cancel是否成功
     */
    public synchronized boolean cancel() {
    	// Dismisses the loading screen in every case. Returns true whether this call cancels or an
    	// earlier call already did. The cancel takes effect only at the next checkCanceled inside
    	// consume.
    	LoadingActivity.dismiss();//取消支付
        if (!mCanceled && isCancelable()) { // 如果已经被取消或者不能取消就返回失败
            mCanceled = true;
        }
        return mCanceled;
    }

    private static final String DEFAULT_NOTIFY_URL = "http://localhost/coin/mockGateWay.htm";

    /**
     * 订单号，未指定时使用当前时间
     */
    protected String getOrderId() {
        // With no order set, a call when currentTimeMillis returns 12345 yields "12345". Each call
        // makes a fresh value, so the token path captures it once.
        return TextUtils.isEmpty(mOrder) ? String.valueOf(System.currentTimeMillis()) : mOrder;
    }

    /**
     * 模拟的通知地址
     */
    protected String getNotifyUrl() {
        return DEFAULT_NOTIFY_URL;
    }

    private synchronized boolean isCancelable() {
        return mCancelable;
    }

    /**
     * 
     * @return 如果已经被取消则返回true
     */
    private synchronized boolean checkCanceled() {
        // As a side effect, reports the cancel to the listener, which also finishes the task, so
        // callers must stop when this returns true.
        if (mCanceled) {
            notifyCancel("消费者");
        }
        return mCanceled;
    }

    /**
     * Saves the order id in mTokenOrderId before the request, so that consumeBaodian later uses
     * the id the token was issued for.
     */
    private void getConsumeTokenAndConsume(final PayType paytype) {
    	GetTokenParams params = new GetTokenParams();
    	params.setAmount(mAmount);
    	params.setOption(0);
    	mTokenOrderId = getOrderId();
    	params.setOrderId(mTokenOrderId);
    	params.setTitle(mTitle);
    	params.setNotifyUrl(getNotifyUrl());
    	
        mPay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {
            public void onSuccess(TokenBean tokenBean) {
                LoadingActivity.dismiss();
                
                LogUtils.d(TAG, "get Token. RetCode = " + tokenBean.getErrCode());
                mTokenBean = tokenBean;
                // The token is recorded with TBSPayUtils before consume uses it.
                TBSPayUtils.updateToken(mTokenBean.getToken());
                consume(mTokenBean.getToken(), paytype);
            }

            @Override
            public void onError(int errCode, String errMsg) {
            	// Auth errors do not finish the task. Clearing the auth code and calling startPay
            	// restarts the choice of payment, which may now ask the user to authorize.
            	if ((errCode == -2210) || (errCode == -2209)) { // 没有授权
                                                                                  // 则直接重新授权
                    TopEvnService.getInstance().setAuthCode(""); // 不管是无权限还是无授权的情况，都走第一步去授权好了
                    startPay();
                } else {
                    notifyError("getToken", errCode, errMsg);
                }
            }
        });
    }

    /**
     * mChannel为1时走新的二维码流程
     * 
     * @param paytype
     * @param mChannel
     */
    private void getConsumeTokenAndConsume(final PayType paytype, int mChannel) {
    	// Unlike the one-argument overload, this does not set mTokenOrderId.
    	GetTokenParams params = new GetTokenParams();
    	params.setAmount(mAmount);
    	params.setOption(0);
    	params.setOrderId(getOrderId());
    	params.setTitle(mTitle);
    	params.setNotifyUrl(getNotifyUrl());

        // Channel 1 requests a QR code and an outer order number through getCousumeTokenNew. Any
        // other value takes the same token path as the one-argument overload.
        if (mChannel == 1) {
            mPay.getCousumeTokenNew(params, new McBaodianPay.IGetConsumeTokenListener() {
                public void onSuccess(TokenBean tokenBean) {
                    LoadingActivity.dismiss();

                    LogUtils.d(TAG, "get Token. RetCode = " + tokenBean.getErrCode());
                    mTokenBean = tokenBean;
                    // On this path the outer order number, not a token, is recorded with
                    // TBSPayUtils.
                    TBSPayUtils.updateToken(tokenBean.getOutOrderNo());
                    consume(tokenBean.getmQrCode(), tokenBean.getOutOrderNo(), paytype);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                	if ((errCode == -2210) || (errCode == -2209)) { // 没有授权
                                                                                      // 则直接重新授权
                        TopEvnService.getInstance().setAuthCode(""); // 不管是无权限还是无授权的情况，都走第一步去授权好了
                        startPay();
                    } else {
                        notifyError("getToken", errCode, errMsg);
                    }
                }
            });
        } else {
            mPay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {
                public void onSuccess(TokenBean tokenBean) {
                    LoadingActivity.dismiss();

                    LogUtils.d(TAG, "get Token. RetCode = " + tokenBean.getErrCode());
                    mTokenBean = tokenBean;
                    TBSPayUtils.updateToken(mTokenBean.getToken());
                    consume(mTokenBean.getToken(), paytype);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                	if ((errCode == -2210) || (errCode == -2209)) { // 没有授权
                                                                                      // 则直接重新授权
                        TopEvnService.getInstance().setAuthCode(""); // 不管是无权限还是无授权的情况，都走第一步去授权好了
                        startPay();
                    } else {
                        notifyError("getToken", errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * 使用二维码和外部订单号消费
     * 
     * @param qrCode
     * @param outOrderNo
     * @param payType
     */
    private void consume(String qrCode, String outOrderNo, PayType payType) {

        // Does nothing once the task is canceled, because checkCanceled has already ended it.
        if (!checkCanceled()) {
            mPayType = payType;
            if (PayType.TYPE_QR_CODE.equals(mPayType)) {
                mPay.startQRPayNew(qrCode, outOrderNo, new McBaodianPay.IConsumeListener() {
                    @Override
                    public void onSuccess() {
                        notifySuccess("二维码");
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        notifyError("二维码", errCode, "[QR]" + errMsg);
                    }

                    @Override
                    public void onBaodianPay() {
                        LogUtils.d(TAG, mTitle + ", pay by baodian from QR page");
                        // Choosing Baodian on the QR screen does not finish the task; it starts a
                        // new Baodian-type token fetch.
                        payByBaodian();
                    }

                    @Override
                    public void onCancel(String from) {
                        notifyCancel(from);
                    }
                });
            }
        }
    }

    /**
     * 使用token消费
     * 
     * @param tokenStr
     * @param payType
     */
    private void consume(String tokenStr, PayType payType) {

        if (!checkCanceled()) {
            mPayType = payType;
            if (PayType.TYPE_QR_CODE.equals(mPayType)) {
                mPay.startQRPay(tokenStr, new McBaodianPay.IConsumeListener() {
                    @Override
                    public void onSuccess() {
                        notifySuccess("二维码");
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        notifyError("二维码", errCode, "[QR]" + errMsg);
                    }

                    @Override
                    public void onBaodianPay() {
                        LogUtils.d(TAG, mTitle + ", pay by baodian from QR page");
                        payByBaodian();
                    }

                    @Override
                    public void onCancel(String from) {
                        notifyCancel(from);
                    }
                });
            } else {
                // Passes mTokenOrderId, the id under which the token was requested.
                mPay.consumeBaodian(tokenStr, mTitle, getNotifyUrl(), mTokenOrderId, new McBaodianPay.IConsumeListener() {

                    @Override
                    public void onSuccess() {
                        notifySuccess("宝点");
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        notifyError("宝点", errCode, "[BD]" + errMsg);
                    }

                    @Override
                    public void onBaodianPay() {
                        // never call

                    }

                    @Override
                    public void onCancel(String from) {
                        notifyCancel(from);
                    }
                });
            }
        }
    }

    /**
     * 使用二维码支付
     * 
     * @param mChannel
     */
    private void payByQrCode(int mChannel) {
        getConsumeTokenAndConsume(PayType.TYPE_QR_CODE, mChannel);
    }

    /**
     * 使用二维码支付
     */
    private void payByQrCode() {
        getConsumeTokenAndConsume(PayType.TYPE_QR_CODE);
    }

    /**
     * 使用宝点支付
     */
    private void payByBaodian() {

        // Without authorization the task ends with -2210 and does not re-authorize, unlike the
        // token-error path.
        boolean hasAuth = McUser.getInstance().quickCheckAuth();
        if (!hasAuth) {
            notifyError("payByBaodian", -2210, "未授权");
        } else {
            getConsumeTokenAndConsume(PayType.TYPE_BAODIAN);
        }
    }

    /**
     * 发起支付
     */
    private void startPay() {
        // Both payment callbacks lead to a token fetch. An auth cancel ends the task as a cancel.
        mPay.startPay(new McBaodianPay.OnStartPayListener() {

            @Override
            public void onQrCodePay() {
                LogUtils.d(TAG, "pay by QrCode");
                if (mChannel == 1) {
                    payByQrCode(mChannel);
                } else {
                    payByQrCode();
                }

            }

            @Override
            public void onBaodianPay() {
                LogUtils.d(TAG, "pay by Baodian");
                payByBaodian();
            }

            @Override
            public void onAuthCancel() {
                LogUtils.d(TAG, "pay onAuthCancel");
                notifyCancel("auth cancel");
            }
        });
    }

    @Override
    public void run() {
        // Resets the shared static flag, so a true value left by an earlier task cannot turn this
        // task's auth cancel into an immediate end.
        McBaodianPay.CANCEL_TO_HOME_AT_LOGIN_NOT_AUTH = false;
        LogUtils.d(TAG, "start pay : " + mTitle);

        // Clears any token recorded by a previous payment.
        TBSPayUtils.updateToken(null);

        LoadingActivity.launch("正在获取消费信息");
        // startPay can return before the payment completes; the outcome arrives through its
        // callbacks.
        startPay();
        // 等待回调通知
        synchronized (mPayTaskWaitLock) {
            try {
                // Checking the flag under the same lock covers a notify that arrives before wait,
                // and the loop covers spurious wakeups.
                while (!mPayFinished) {
                    mPayTaskWaitLock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait without calling the listener.
                LogUtils.d(TAG, "paytask is killed.");
                e.printStackTrace();
            }
        }

        LogUtils.d(TAG, "paytask finish");
    }

    /**
     * Dismisses the loading screen and releases run(). mPayFinished stays true, so any later wait
     * returns at once.
     */
    private void onFinishPayTask() {
        LoadingActivity.dismiss();

        // 不再等待回调
        synchronized (mPayTaskWaitLock) {
            mPayFinished = true;
            mPayTaskWaitLock.notify();
        }
    }

    private void notifySuccess(String desc) {
        LogUtils.i(TAG, desc + "支付成功: " + mTitle);
        if (mListener != null) {
            mListener.onSuccess(mTitle, mAmount);
        }
        onFinishPayTask();
    }

    private void notifyCancel(String desc) {
        LogUtils.i(TAG, "[" + desc + "]取消支付: " + mTitle);

        if (mListener != null) {
            mListener.onCancel(mTitle, mAmount);
        }

        onFinishPayTask();
    }

    private void notifyError(String desc, int code, String msg) {
        // The listener receives only the message; the desc and code appear only in this log line.
        LogUtils.e(TAG, String.format("%s支付失败: consume %s error. code = %d, msg = %s", desc, mTitle, code, msg));
        if (mListener != null) {
            mListener.onError(mTitle, mAmount, msg);
        }
        onFinishPayTask();
    }

    private static enum PayType {
        TYPE_QR_CODE, // 使用二维码支付
        TYPE_BAODIAN // 使用宝点支付
    }
}
