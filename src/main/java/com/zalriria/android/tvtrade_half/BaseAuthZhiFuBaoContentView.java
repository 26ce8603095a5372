/*
 * Shows an Alipay QR code for a pending payment and moves on to the final pay screen. onResume
 * reads the payment arguments and starts an AlipayAuthTask, which reports back through
 * onReceivedAlipayAuthStateNotify. A QR from step 0 is drawn into the subclass's view, and a step
 * 1 success opens the final pay screen. If the QR cannot be made, switchToDirectPay asks for a
 * short URL for the pay code, draws that (or the raw code) as a QR, and starts polling the order
 * status every five seconds on a one-thread scheduler. Status results are passed to the
 * main-thread handler. onDetach stops the task, drops pending handler posts and shuts the
 * scheduler down.
 */
package com.zalriria.android.tvtrade_half;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;
import com.zalriria.android.trade_lib.alipay.request.ShortUrlRequest;
import com.zalriria.android.trade_lib.alipay.result.TradeStatus;
import com.zalriria.android.trade_lib.alipay.task.AlipayAuthTask;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the QR ImageView and may supply a tip view to hide in direct-pay mode.
 */
public abstract class BaseAuthZhiFuBaoContentView extends ContentView implements AlipayAuthTask.AlipayAuthTaskListener{

    protected String mKeyPayPrice;
    protected String mKeyPayParams;
    protected String mKeyPayAlipayId;
    protected String mKeyPayOrderId;
    protected String mKeyPayAccount;
    protected String payCode;//付款码

    private AlipayAuthTask authTask;
    protected String itemId;

    /**
     * Bound to the main looper so that work started on the scheduler thread touches UI and
     * tracking on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by switchToDirectPay; the polling runnable checks the order status only while it is
     * true.
     */
    private boolean directPay = false;
    /**
     * Keeps polling to a single chain, even if switchToDirectPay runs more than once.
     */
    private boolean orderCheckStarted = false;
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Each run schedules itself again after 5 seconds, unless a status ends the loop with a
     * return. Status "8" sends an exposure event; "2" opens the final pay screen after 1000 ms and
     * "6" after 2000 ms, both with true as the last argument.
     */
    private Runnable checkOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if(directPay) {
                // Runs on the scheduler thread; the returned Response is read directly.
                Response<TradeStatus> response = AlipayManager.asyncCheckOrderStatus(mKeyPayOrderId);
                if(response.isSuccess()) {
                    TradeStatus status = response.getData();
                    // 8表示无效订单
                    if("8".equals(status.payStatus)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,String> spm = new HashMap<String,String>();
                                spm.put("spm-cnt", "a2o0j.pay.Invalidorder");
                                SdkDelegateConfig.getUtDelegate().utExposeHit("expose_Invalid_order", spm);
                            }
                        });
                        return;
                    }
                    if("2".equals(status.payStatus)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TradeHalfWrapper.getInstance(mContext)
                                        .showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayAlipayId, mKeyPayOrderId, mKeyPayAccount, itemId, true);
                            }
                        }, 1000);
                        return;
                    } else if("6".equals(status.payStatus)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TradeHalfWrapper.getInstance(mContext)
                                        .showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayAlipayId, mKeyPayOrderId, mKeyPayAccount, itemId, true);
                            }
                        }, 2000);
                        return;
                    }
                }
                // A failed request or any other status checks again in 5 seconds.
                scheduler.schedule(this, 5, TimeUnit.SECONDS);
            } else {
                // Outside direct-pay mode the loop only reschedules itself, without checking.
                scheduler.schedule(this, 5, TimeUnit.SECONDS);
            }
        }
    };

    @Override
    public void onResume() {
        Bundle args = getArguments();

        // The arguments must be set, because they are read without a null check.
        mKeyPayPrice = args.getString("mKeyPayPrice");
        mKeyPayParams = args.getString("mKeyPayParams");
        mKeyPayAlipayId =args.getString("mKeyPayAlipayId");
        mKeyPayOrderId = args.getString("mKeyPayOrderId");
        mKeyPayAccount = args.getString("mKeyPayAccount");
        payCode = args.getString("payCode");
        // A new QR task starts on every resume, before super.onResume.
        generateQRCode();
        super.onResume();
    }


    /**
     * 逻辑处理
     */
    private void generateQRCode() {
        // Cancelling the previous task means only one task reports back to this view after
        // repeated resumes.
        if (authTask != null) {
            authTask.cancel(true);
        }
        authTask = new AlipayAuthTask();
        authTask.setNotifyAuthQRError(true);
        authTask.setAlipayUserId(mKeyPayAlipayId);
        authTask.setListener(this);
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other serial AsyncTasks.
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onReceivedAlipayAuthStateNotify(AlipayAuthTask.AlipayAuthTaskResult result) {
        // step 0: 获取二维码, step 1: 支付状态通知; status 0: 成功, 1: 失败
        if (result.getStep() == 0
                && result.getStatus() == 0) {

            String qrCodeObj = (String) result.getObject();
            try {
                // Adding 0.5 before the int cast rounds the pixel size to the nearest whole
                // number. For example, 288.4 gives 288 and 288.6 gives 289.
                int dp240 = (int) (mContext.getResources().getDimension(R.dimen.values_dp_288) + 0.5f);
                Bitmap qrCodeBitmap = QRCodeManager.create2DCode(qrCodeObj, dp240, dp240, null);
                ImageView qrView = getQRView();
                if(qrView != null){
                    qrView.setImageBitmap(qrCodeBitmap);
                }else{
                    // A missing QR view, or a failure while drawing, sends an exposure event
                    // instead.
                    TvTradeHalfUT.utZhifubaoViewDisuseExpose();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TvTradeHalfUT.utZhifubaoViewDisuseExpose();
            }
        }else if (result.getStep() == 0
                && result.getStatus() == 1) {
            //生成二维码失败降级支付
            switchToDirectPay();
        } else if (result.getStep() == 1
                && result.getStatus() == 0) {
            // Step 1 success passes false as the last argument, while the polling path passes
            // true. Step and status pairs not handled here are ignored.
            TradeHalfWrapper.getInstance(mContext)
                    .showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayAlipayId, mKeyPayOrderId, mKeyPayAccount, itemId, false);
        }
    }

    protected void switchToDirectPay() {
        // Set before the short-URL request, so that any polling it starts really checks the
        // status.
        directPay = true;
        // The tip view is hidden in direct-pay mode; any Throwable while doing so is swallowed.
        if(getAuthTipView() != null){
            try {
                getAuthTipView().setVisibility(View.INVISIBLE);
            }catch (Throwable e){
            }
        }
        // With an empty pay code, no QR is shown and no polling starts.
        if(!TextUtils.isEmpty(payCode)) {
            RequestHelper.asyncRequest(new ShortUrlRequest(payCode), new RequestHelper.RequestCallback<String>() {
                @Override
                public void onSuccess(String shortUrl) {
                    // On success the short URL is encoded instead of the raw pay code.
                    showQRCode(shortUrl);
                    startOrderCheck();
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    // On error, the raw pay code is shown and polling is started.
                    showQRCode(null);
                    startOrderCheck();
                }
            });
        }
    }

    private void startOrderCheck() {
        // The guard makes later calls do nothing once polling has started, and also after onDetach
        // has cleared the scheduler.
        if(!orderCheckStarted && scheduler != null && checkOrderRunnable != null) {
            orderCheckStarted = true;
            scheduler.schedule(checkOrderRunnable, 5, TimeUnit.SECONDS);    // check order status
        }
    }

    private void showQRCode(String shortUrl) {
        // An empty short URL falls back to the raw pay code.
        String qrcodeContent = TextUtils.isEmpty(shortUrl) ? payCode : shortUrl;
        Bitmap qrCodeBitmap = null;
        try {
            int dp240 = (int) (mContext.getResources().getDimension(R.dimen.values_dp_288) + 0.5f);
            qrCodeBitmap = QRCodeManager.create2DCode(qrcodeContent, dp240, dp240, null);
            ImageView qrView = getQRView();
            if(qrView != null){
                // Unlike the auth path, a missing view here sends no exposure event.
                qrView.setImageBitmap(qrCodeBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onDetach() {
        // The task is stopped first so it sends no more notifications. Removing the handler posts
        // cancels pending showFinalPay calls, and shutdownNow drops any scheduled status checks.
        if (authTask != null) {
            authTask.stop();
            authTask.cancel(true);
            authTask = null;
        }
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = null;
        super.onDetach();
    }

    public abstract ImageView getQRView();
    /**
     * The default of null means switchToDirectPay has no tip view to hide.
     */
    protected View getAuthTipView(){
        return null;
    }
}
