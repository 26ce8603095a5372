/*
 * Shows a full-screen QR code for paying an order in one of four modes: a pay code, an agreement
 * (auth) code, two tabs switched with left and right keys, or a fallback code built from TAO_QR.
 * The Builder copies settings onto the dialog, show() calls initUI(), and generateQRCode(tabIndex)
 * either draws a code it already holds or fetches one, drawing it later in onQrCodeResult or
 * onReceivedAlipayAuthStateNotify. While attached to a window, a one-thread scheduler polls the
 * order status every five seconds and reports a final status to QRDialogDelegate two seconds later
 * through mHandler. Errors from fetching or agreement pay change `type` and redraw, and handler
 * messages repeat a scan-line sweep every six seconds while a code is shown.
 */
package com.zalriria.android.trade_lib.alipay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.QrUtil;
import com.zalriria.android.trade_lib.alipay.request.RequestAgreementPay;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;
import com.zalriria.android.trade_lib.alipay.request.ShortUrlRequest;
import com.zalriria.android.trade_lib.alipay.result.TradeStatus;
import com.zalriria.android.trade_lib.alipay.task.AlipayAuthTask;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.bean.AliPayAccount;
import com.zalriria.android.trade_lib.bean.OrderQRResult;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.google.zxing.WriterException;
import com.ut.mini.UTPageHitHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * The dialog is its own listener for the auth task, the QR code fetch and its Handler, so all
 * three callbacks read and write the same fields: type, tabIndex, payCode and authQrCode.
 */
public class AlipayQRDialog extends FullScreenDialog
        implements AlipayAuthTask.AlipayAuthTaskListener, AlipayManager.AlipayQrCodeCallback, Handler.Callback {

    /**
     * Values of `type`. With TYPE_BOTH, tabIndex 0 shows the pay code and tabIndex 1 shows the
     * auth code.
     */
    public static final int TYPE_PAY = 0;
    public static final int TYPE_AUTH = 1;
    public static final int TYPE_BOTH = 2;
    public static final int TYPE_ERROR = 3;// 报错时用的

    private String TAG = "TaobaoQRDialog";

    /**
     * 180000 ms, or three minutes; isExpire compares the time since timeMillis against it.
     */
    private static final long EXPIRE_TIME = 3 * 60 * 1000;

    /**
     * generateErrorQRCode always encodes this fixed URL, whatever the order.
     */
    private static final String TAO_QR = "http://h5.m.taobao.com/mlapp/olist.html?OrderListType=wait_to_pay";//手动到淘宝订单列表付款

    private ImageView qrCodeImageView;
    private TextView qrMessage;
    private TextView qrTitle;
    private View qrTabLayout;

    private TextView qrScanTip;

    /**
     * Covers the code when the order can't be paid. While it is VISIBLE, back dismisses at once
     * and left and right keys are swallowed.
     */
    private View mask;
    private TextView maskText;

    private ImageView scanAnim;

    private QRDialogDelegate mDelegate;

    private String alipayUserId;

    /**
     * Replaced by Builder.create, then changed at run time by showTaobaoQR, changeToQRPay and
     * changeToAuthPay; every generate method checks it before drawing.
     */
    private int type = TYPE_PAY;
    /**
     * Non-null once an auth task has started. generateAuthCode returns early while it is set, and
     * dismiss cancels it and sets it back to null.
     */
    private AlipayAuthTask authTask;
    private String taobaoOrderId;
    /**
     * QR content for the pay code. When empty, generatePayCode fetches one; onQrCodeResult then
     * stores the short URL, or the full URL if shortening fails.
     */
    private String payCode;

    /**
     * One worker thread, so polls run one at a time and off the thread that owns the views.
     * onDetachedFromWindow shuts it down and nulls it.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Each run checks the order once. Unless a final status returns early, the run schedules
     * itself again five seconds later; view work is posted to mHandler because this code runs on
     * the scheduler thread.
     */
    private Runnable checkOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // This call blocks the scheduler thread. A failed response skips every branch and
            // falls through to the reschedule at the end.
            Response<TradeStatus> response = AlipayManager.asyncCheckOrderStatus(taobaoOrderId);
            if (response.isSuccess()) {
                TradeStatus tradeStatus = response.getData();
                if ("8".equals(tradeStatus.payStatus)) {//订单已失效
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With the mask shown, the next back press cancels without asking for
                            // confirmation.
                            mask.setVisibility(View.VISIBLE);
                            stopScanAnimation();
                            Map<String, String> map = new HashMap<>();
                            map.put("spm-cnt", "a2o0j.pay.Invalidorder");
                            SdkDelegateConfig.getUtDelegate().utExposeHit("expose_Invalid_order", map);
                        }
                    });
                    // Returning skips the reschedule, so polling ends here.
                    return;
                } else if ("2".equals(tradeStatus.payStatus)) {//付款成功
                    if (!isPrepay || tradeStatus.isCurrentPayStatus()) {//非预下单 或者 预下单确定付款且为预下单
                        if (mDelegate != null) {
                            // The delayed runnable checks mDelegate again because
                            // onDetachedFromWindow may null it during the two seconds.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDelegate != null) {
                                        mDelegate.onPaymentSuccess();
                                    }
                                }
                            }, 2000);
                        }
                        // Only this path ends polling for status 2. A prepay order whose status is
                        // not current falls past it and is polled again in five seconds.
                        return;
                    }
                } else if ("6".equals(tradeStatus.payStatus)) {//支付完成
                    // Unlike status 2, this branch does not look at isPrepay and always ends
                    // polling.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDelegate != null) {
                                mDelegate.onPaymentSuccess();
                            }
                        }
                    }, 2000);
                    return;
                }
            }
            // Reached on a failed response, on any other status, or on a prepay status 2 that
            // isn't current. Polls then repeat at 5 s, 10 s, 15 s and so on.
            scheduler.schedule(this, 5, TimeUnit.SECONDS);
        }
    };


    /**
     * Set by Builder.setPrepay. It guards the status-2 branch above and, together with mutiple,
     * sets the second argument passed to getAlipayQRCode.
     */
    private boolean isPrepay = false;

    /**
     * Stamped in show() before initUI runs.
     */
    private long timeMillis = 0;

    /**
     * Passed unchanged to AlipayManager.pay in doAuthPay.
     */
    private boolean isStep2Pay = false;

    /**
     * When true, getAlipayQRCode receives false even for a prepay order.
     */
    private boolean mutiple = false;

    /**
     * Either 0 or 1, and only read as a tab in TYPE_BOTH. The left key sets 0 and the right key
     * sets 1; changeToQRPay and changeToAuthPay reset it to 0.
     */
    private int tabIndex = 0;

    private double price;

    /**
     * Chooses which message onQrCodeError shows before it falls back to another code.
     */
    private boolean fromOrder = false;

    /**
     * The `what` of the handler message that starts one sweep of the scan line.
     */
    final int MSG_START_SCAN_ANIM = 861222;

    /**
     * The page that was current when the dialog attached. onDetachedFromWindow reports it as
     * current again.
     */
    private String prePage = null;

    /**
     * Matches from "¥ " followed by digits to the end of the line, because (.)* is greedy. For
     * example, in "订单合计 ¥ 12.5" it matches "¥ 12.5".
     */
    Pattern pricePattern = Pattern.compile("¥ \\d+(.)*\\d*");

    Pattern aliPayPattern = Pattern.compile("【支付宝】");

    /**
     * Holds the text from step 0 of the auth task. Once it is set, generateAuthCode draws it at
     * once and starts no new task.
     */
    private String authQrCode = null;

    /**
     * Built with this dialog as its callback, so MSG_START_SCAN_ANIM reaches handleMessage. It
     * runs on the looper of the thread that builds the dialog, and it also runs work posted from
     * the scheduler thread.
     */
    private Handler mHandler = new Handler(this);

    public AlipayQRDialog(Context context) {
        super(context);
    }

    /**
     * Back never goes to the superclass. With the mask shown, it cancels and dismisses at once;
     * otherwise it asks first through confirmCancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mask.getVisibility() == View.VISIBLE) {
                if (mDelegate != null) {
                    mDelegate.onPaymentCancel();
                }
                dismiss();
                return true;
            }
            confirmCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirm dialog and logs that it appeared. The callback logs which button was chosen;
     * only on cancel does it notify the delegate and dismiss, so choosing to continue leaves this
     * dialog as it was.
     */
    private void confirmCancel() {
        ConfirmCancelPayDialog dialog = new ConfirmCancelPayDialog(getContext());
        dialog.setDialogCallback(new ConfirmCancelPayDialog.DialogCallback() {
            @Override
            public void onResult(boolean isCancel) {
                Map<String, String> map = new HashMap<>();
                map.put("spm-cnt", "a2o0j.pay.exist");
                SdkDelegateConfig.getUtDelegate().utbcContronl(isCancel ? "click_existpop_exist" : "click_existpop_continue", map);
                if (isCancel) {
                    if(mDelegate != null){
                        mDelegate.onPaymentCancel();
                    }
                    dismiss();
                }
            }
        });
        dialog.show(true);

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2o0j.pay.exist");
        SdkDelegateConfig.getUtDelegate().utExposeHit("expose_exist_alipayqrcode", map);
    }

    /**
     * Callback for getAlipayQRCode. If codeUrl is null, nothing is stored and no code is drawn.
     */
    @Override
    public void onQrCodeResult(final OrderQRResult result) {
        if (result.codeUrl != null) {
            if(result.codeUrl.startsWith("//")){
                result.codeUrl = "https:" + result.codeUrl;
            }
            // Both outcomes store a code and redraw. Success stores the short URL, and an error
            // stores the full URL, so a failed shortening still leaves a code that can be scanned.
            RequestHelper.asyncRequest(new ShortUrlRequest(result.codeUrl), new RequestHelper.RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    payCode = data;
                    generatePayCode();
                }

                @Override
                public void onError(String code, String error) {
                    payCode = result.codeUrl;
                    generatePayCode();
                }
            });

        }
    }

    /**
     * The can-not-pay code shows its error text on the mask, but only if the mask is not already
     * up. Any other error falls back according to mode: TYPE_PAY shows the fallback code,
     * TYPE_BOTH on tab 0 switches to auth only, and every other case changes nothing.
     */
    @Override
    public void onQrCodeError(String code, String error) {
        if ("errcode_exist_can_not_pay_order".equalsIgnoreCase(code)) {
            if (mask.getVisibility() != View.VISIBLE) {
                mask.setVisibility(View.VISIBLE);
                maskText.setText(error);
                stopScanAnimation();
            }
            return;
        }

        String message = fromOrder ? "订单待付款" : "已为你成功下单";
        if (type == TYPE_PAY) {
            showTaobaoQR(message);
        } else if (type == TYPE_BOTH && tabIndex == 0) {
            changeToAuthPay(message);
        }
    }

    /**
     * Moves to TYPE_ERROR, hides the tabs, shows the message and draws the fallback code. Nothing
     * in this class sets the type back afterwards.
     */
    private void showTaobaoQR(String message) {
        type = TYPE_ERROR;
        qrTabLayout.setVisibility(View.GONE);

        qrMessage.setText(message);
        qrMessage.setVisibility(View.VISIBLE);
        generateErrorQRCode();

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2o0j.pay.taobaoorder");
        SdkDelegateConfig.getUtDelegate().utExposeHit("expose_taobao_order", map);
    }

    public void setDelegate(QRDialogDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Inflates the layout and caches the views that every other method reads.
     */
    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvtrade_lib_order_payment_dialog_alipayqrcode, null);
        qrTitle = (TextView) view.findViewById(com.yunos.voice.R.id.tv_qrcode_title);
        qrMessage = (TextView) view.findViewById(com.yunos.voice.R.id.message);
        qrCodeImageView = (ImageView) view.findViewById(com.yunos.voice.R.id.qrcode_image);
        qrTabLayout = view.findViewById(R.id.qrtab);
        mask = view.findViewById(com.yunos.voice.R.id.mask);
        maskText = (TextView) view.findViewById(R.id.maskTxt);
        qrScanTip = (TextView) view.findViewById(R.id.scan_tip);
        scanAnim = (ImageView) view.findViewById(R.id.scan_anim);

        return view;
    }

    public void show() {
        show(true);
    }

    /**
     * Stamps the start time, then builds the UI. Exceptions from initUI are printed and swallowed,
     * so the dialog stays shown even if setup fails partway.
     */
    public void show(boolean share) {
        super.show(share);
        try {
            timeMillis = System.currentTimeMillis();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets tab and message visibility for the mode and logs an exposure, then draws the code for
     * the current tab. A type outside the four constants skips the switch, and generateQRCode then
     * draws nothing.
     */
    private void initUI() {
        switch (type) {
            case TYPE_PAY:
                qrTabLayout.setVisibility(View.GONE);
                qrMessage.setVisibility(View.VISIBLE);

                Map<String, String> map = new HashMap<>();
                map.put("spm-cnt", "a2o0j.pay.alipayqrcode");
                SdkDelegateConfig.getUtDelegate().utExposeHit("expose_alipayqrcode", map);
                break;
            case TYPE_BOTH:
                qrTabLayout.setVisibility(View.VISIBLE);
                qrMessage.setVisibility(View.GONE);
                qrTabLayout.setBackgroundResource(tabIndex == 0 ? R.drawable.tvtrade_lib_tab_pay : R.drawable.tvtrade_lib_tab_authpay);

                map = new HashMap<>();
                map.put("spm-cnt", "a2o0j.pay.mixpayway");
                SdkDelegateConfig.getUtDelegate().utExposeHit("expose_mixpayway", map);
                break;
            case TYPE_AUTH:
                qrTabLayout.setVisibility(View.GONE);
                qrMessage.setVisibility(View.VISIBLE);

                map = new HashMap<>();
                map.put("spm-cnt", "a2o0j.pay.agreementpay");
                SdkDelegateConfig.getUtDelegate().utExposeHit("expose_open_agreementpay", map);
                break;
            case TYPE_ERROR:
                qrTabLayout.setVisibility(View.GONE);
                qrMessage.setVisibility(View.VISIBLE);
                // generateErrorQRCode, reached through generateQRCode below, sets the same tip
                // again.
                qrScanTip.setText("请打开【淘宝】扫码继续付款");

                map = new HashMap<>();
                map.put("spm-cnt", "a2o0j.pay.taobaoorder");
                SdkDelegateConfig.getUtDelegate().utExposeHit("expose_taobao_order", map);
                break;
        }
        generateQRCode(tabIndex);
    }

    /**
     * Acts only in TYPE_BOTH and only on key down. Left selects tab 0 and right selects tab 1, and
     * pressing the key of the tab already shown changes nothing. While the mask is up these keys
     * are consumed; otherwise the event still goes on to the superclass after a switch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (type == TYPE_BOTH && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(mask.getVisibility() == View.VISIBLE){
                    return true;
                }
                int pos = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? 0 : 1;
                if (tabIndex != pos) {
                    // Stops the old tab's sweep and its pending restart. Drawing the new code
                    // starts the sweep again.
                    stopScanAnimation();
                    tabIndex = pos;
                    qrTabLayout.setBackgroundResource(tabIndex == 0 ? R.drawable.tvtrade_lib_tab_pay : R.drawable.tvtrade_lib_tab_authpay);
                    generateQRCode(tabIndex);

                    Map<String, String> map = new HashMap<>();
                    map.put("spm-cnt",
                            tabIndex == 0 ? "a2o0j.pay.mixpayway.alipayqrcode" : "a2o0j.pay.mixpayway.agreementpay");

                    SdkDelegateConfig.getUtDelegate().utbcContronl(tabIndex == 1 ? "focus_open_agreementpay" : "focus_alipayqrcode", map);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Picks the generator for the mode. `tab` matters only for TYPE_BOTH.
     */
    private void generateQRCode(int tab) {
        switch (type) {
            case TYPE_AUTH:
                generateAuthCode();
                break;
            case TYPE_PAY:
                generatePayCode();
                break;
            case TYPE_BOTH:
                if(tab == 0){
                    generatePayCode();
                }else{
                    generateAuthCode();
                }
                break;
            case TYPE_ERROR:
                generateErrorQRCode();
                break;
        }
    }

    /**
     * Encodes TAO_QR with QrUtil.create2DCode at the 320dp size, with an icon and the 48dp
     * dimension, then schedules the sweep. If encoding fails, the error is printed and the image
     * view keeps whatever it showed before.
     */
    private void generateErrorQRCode() {
        qrScanTip.setVisibility(View.VISIBLE);
        qrScanTip.setText("请打开【淘宝】扫码继续付款");
        try {
            int size = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_320);
            int padding = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_48);
            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tvtrade_lib_iv_payment_icon_taobao);
            Bitmap bitmap = QrUtil.create2DCode(TAO_QR, size, size, icon, padding, padding);
            qrCodeImageView.setImageBitmap(bitmap);
            startScanAnimation();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the pay code is the one on screen. A cached authQrCode is drawn at once;
     * otherwise one AlipayAuthTask is started, after looking up the user id if none was given, and
     * the code is drawn later in onReceivedAlipayAuthStateNotify.
     */
    private void generateAuthCode() {
        if (type == TYPE_PAY) {
            return;
        }

        if (type == TYPE_BOTH && tabIndex == 0) {
            return;
        }

        // 已拿到开通码时直接展示，否则先发起授权
        if (!TextUtils.isEmpty(authQrCode)) {
            qrScanTip.setVisibility(View.VISIBLE);
            qrScanTip.setText("请打开【支付宝】扫码开通并付款");
            try {
                int size = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_320);
                int padding = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_48);
                Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tvtrade_lib_iv_payment_icon_alipay);
                Bitmap bitmap = QrUtil.create2DCode(authQrCode, size, size, icon, padding, padding);
                qrCodeImageView.setImageBitmap(bitmap);
                startScanAnimation();
            } catch (WriterException e) {
                e.printStackTrace();
            }
            TvCommonUT.utCustomHit("Expore_Pay_Disuse");
            return;
        }

        // A task that has already started will deliver its code through the listener. Switching
        // tabs back and forth before step 0 arrives therefore starts only one task.
        if(authTask != null){
            return;
        }

        if(!TextUtils.isEmpty(alipayUserId)){
            startAuth();
        }else{
            // The auth task starts whether the account lookup succeeds or fails; after a failure,
            // it starts without a user id.
            AlipayManager.getAlipayAccount(new AlipayManager.BaseCallback<AliPayAccount>() {
                @Override
                public void onSuccess(AliPayAccount data) {
                    alipayUserId = data.getAccountNo();
                    startAuth();
                }

                @Override
                public void onError(String code, String error) {
                    startAuth();
                }
            });
        }
    }

    /**
     * Runs the task on the shared AsyncTask pool with this dialog as listener. Its only caller
     * checks authTask first, so at most one task is started until dismiss clears it.
     */
    private void startAuth(){
        authTask = new AlipayAuthTask();
        authTask.setAlipayUserId(alipayUserId);
        authTask.setListener(this);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acts only when the pay code is the one on screen. With a payCode it draws it; without one it
     * fetches a code, which comes back through onQrCodeResult and calls this method again with
     * payCode set. The second argument is true only for a prepay order that is not multiple:
     * isPrepay true and mutiple false gives true, and any other pair gives false.
     */
    private void generatePayCode() {
        if (type == TYPE_PAY || (type == TYPE_BOTH && tabIndex == 0)) {
            if (!TextUtils.isEmpty(payCode)) {
                qrScanTip.setText("请打开【支付宝】扫码付款");
                qrScanTip.setVisibility(View.VISIBLE);
                try {
                    int size = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_320);
                    int padding = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_48);
                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tvtrade_lib_iv_payment_icon_alipay);
                    Bitmap bitmap = QrUtil.create2DCode(payCode, size, size, icon, padding, padding);
                    qrCodeImageView.setImageBitmap(bitmap);
                    startScanAnimation();
                } catch (WriterException e) {
                    e.printStackTrace();
                    // In this pay path the disuse hit is logged only when encoding fails, while
                    // the auth paths log it after every draw attempt.
                    TvCommonUT.utCustomHit("Expore_Pay_Disuse");
                }
            } else {
                AlipayManager.getAlipayQRCode(taobaoOrderId, (isPrepay && !mutiple), this);
            }
        }
    }

    /**
     * Cancels the running sweep and any pending start, so the line stays hidden until
     * startScanAnimation is called again.
     */
    private void stopScanAnimation() {
        scanAnim.clearAnimation();
        scanAnim.setVisibility(View.INVISIBLE);

        mHandler.removeMessages(MSG_START_SCAN_ANIM);
    }

    /**
     * Removing any pending start first leaves at most one queued, so repeated redraws don't stack
     * sweeps. The first sweep begins six seconds later.
     */
    private void startScanAnimation() {
        mHandler.removeMessages(MSG_START_SCAN_ANIM);
        mHandler.sendEmptyMessageDelayed(MSG_START_SCAN_ANIM, 6 * 1000);
    }

    /**
     * Anything thrown by the superclass dismiss is printed and swallowed, so the auth task is
     * always cancelled and cleared afterwards.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (authTask != null) {
            authTask.cancel(true);
        }
        authTask = null;
    }

    /**
     * Step 0 with status 0 carries the auth QR text. It is cached even when the auth code is not
     * on screen, and drawn only when it is. Step 1 with status 0 starts agreement pay; any other
     * step or status is ignored.
     */
    @Override
    public void onReceivedAlipayAuthStateNotify(AlipayAuthTask.AlipayAuthTaskResult result) {
        if (result.getStep() == 0
                && result.getStatus() == 0) {
            authQrCode = (String) result.getObject();
            if (type == TYPE_AUTH || (type == TYPE_BOTH && tabIndex == 1)) {
                qrScanTip.setText("请打开【支付宝】扫码开通并付款");
                qrScanTip.setVisibility(View.VISIBLE);
                try {
                    int size = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_320);
                    int padding = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_48);
                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tvtrade_lib_iv_payment_icon_alipay);
                    Bitmap bitmap = QrUtil.create2DCode(authQrCode, size, size, icon, padding, padding);
                    qrCodeImageView.setImageBitmap(bitmap);
                    startScanAnimation();
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                TvCommonUT.utCustomHit("Expore_Pay_Disuse");
            }
        } else if (result.getStep() == 1) {
            if (result.getStatus() == 0) {
                doAuthPay();
            }
        }
    }

    /**
     * Starts two calls for the same order: the RequestAgreementPay request and AlipayManager.pay.
     * Either one can report success to the delegate, and either one can switch the dialog to the
     * pay code on certain errors.
     */
    private void doAuthPay() {
        RequestHelper.asyncRequest(new RequestAgreementPay(taobaoOrderId),
                new RequestHelper.RequestCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        boolean success = data.optBoolean("success", false);
                        // If the request succeeds with no delegate, the dialog stays open. With a
                        // delegate, the delegate is told first and then the dialog is dismissed.
                        if (success && mDelegate != null) {
                            mDelegate.onPaymentSuccess();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        String errResult = null;
                        if ("PAY_QUOTA_EXCEED".equals(errorCode)) {
                            errResult = "当日购物金额超出免密支付额度";
                        } else if ("USER_BALANCE_NOT_ENOUGH".equals(errorCode)) {
                            errResult = "您的支付宝账户余额不足";
                        } else if ("NOT_SUPPORT".equalsIgnoreCase(errorCode)) {
                            errResult = "该订单暂不支持电视端支付";
                        }
                        // Only these three codes switch to QR pay, and the text shown is the
                        // matching errResult. Any other error leaves the view as it is.
                        if (errResult != null) {
                            changeToQRPay(errResult);
                        }
                    }
                });

        AlipayManager.pay(taobaoOrderId, isStep2Pay, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                if (mDelegate != null) {
                    mDelegate.onPaymentSuccess();
                }
            }

            @Override
            public void onPayFailure(String code, String msg) {
                // Here only two codes switch the view, and the text shown is the failure message
                // itself.
                if ("PAY_QUOTA_EXCEED".equals(code) || "NOT_SUPPORT".equals(code)) {
                    changeToQRPay(msg);
                }
            }
        });
    }

    /**
     * Leaves tab or auth mode for the single pay code and shows msg as the message.
     * generatePayCode then draws the pay code, or fetches it if none is held, because type is now
     * TYPE_PAY.
     */
    private void changeToQRPay(String msg) {
        type = TYPE_PAY;
        tabIndex = 0;

        qrTabLayout.setVisibility(View.GONE);
        qrMessage.setVisibility(View.VISIBLE);
        qrMessage.setText(msg);
        qrScanTip.setText("请打开【支付宝】扫码付款");

        generatePayCode();

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2o0j.pay.alipayqrcode");
        SdkDelegateConfig.getUtDelegate().utExposeHit("expose_alipayqrcode", map);
    }

    /**
     * Switches to auth only and shows msg. generateAuthCode then draws the cached code or starts
     * the task; tabIndex 0 doesn't stop it because its tab check applies only to TYPE_BOTH.
     */
    private void changeToAuthPay(String msg) {
        type = TYPE_AUTH;
        tabIndex = 0;

        qrTabLayout.setVisibility(View.GONE);
        qrMessage.setVisibility(View.VISIBLE);
        qrMessage.setText(msg);
        qrScanTip.setText("请打开【支付宝】扫码开通并付款");

        generateAuthCode();

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2o0j.pay.agreementpay");
        SdkDelegateConfig.getUtDelegate().utExposeHit("expose_open_agreementpay", map);
    }

    /**
     * Starts order polling with no delay, saves the current page so detach can restore it, then
     * reports this dialog's page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduler != null && checkOrderRunnable != null)
            scheduler.schedule(checkOrderRunnable, 0, TimeUnit.SECONDS);

        prePage = UTPageHitHelper.getInstance().getCurrentPageName();
        SdkDelegateConfig.getUtDelegate().pageDisAppear(prePage);
        SdkDelegateConfig.getUtDelegate().utPageAppear("page_garvotra_pay", "page_garvotra_pay");
    }

    /**
     * Nulls the delegate so that delayed success posts find no one to call, shuts the scheduler
     * down and drops it, then reports the saved page as current again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mDelegate = null;

        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = null;

        Map<String, String> map = SdkDelegateConfig.getUtDelegate().getMap();
        map.put("spm-cnt", "a2o0j.pay");
        SdkDelegateConfig.getUtDelegate().utUpdatePageProperties("page_garvotra_pay", map);
        SdkDelegateConfig.getUtDelegate().pageDisAppear("page_garvotra_pay");
        SdkDelegateConfig.getUtDelegate().utPageAppear(prePage, prePage);
    }

    /**
     * The same page name that onAttachedToWindow and onDetachedFromWindow report.
     */
    public String getPageName() {
        return "page_garvotra_pay";
    }

    public String getSPM() {
        return "a2o0j.pay";
    }

    /**
     * Gives every pricePattern match a color and scales its text size by 38/34, about 1.12 times.
     * For example, "订单合计 ¥ 12.5" gets both spans over "¥ 12.5", and text with no match comes back
     * with no spans.
     */
    private SpannableStringBuilder spanPrice(String msg) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        Matcher matcher = pricePattern.matcher(msg);
        for (boolean find = matcher.find(); find; find = matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ssb.setSpan(new ForegroundColorSpan(0xFFFF5500), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(38f / 34f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    private SpannableStringBuilder spanAlipay(String msg) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        Matcher matcher = aliPayPattern.matcher(msg);
        for (boolean find = matcher.find(); find; find = matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ssb.setSpan(new ForegroundColorSpan(0xFF00A0E9), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    private boolean isExpire() {
        return System.currentTimeMillis() - timeMillis > EXPIRE_TIME;
    }

    /**
     * Holds settings until create() copies them onto a new dialog, so the setters can be called in
     * any order.
     */
    public static class Builder {
        private boolean step2Pay = false;
        private Context context;
        private double orderPrice;
        private String message;
        private boolean isPrePay = false;
        private boolean fromOrder = false;
        private boolean multiplePay = false;
        private int qrType = 0;
        private String alipayUserId;
        private String taobaoOrderId;
        private String payCode;
        /**
         * Formats the title with at most two decimals: 12.5 gives "订单合计 ¥ 12.5" and 12.0 gives
         * "订单合计 ¥ 12".
         */
        private DecimalFormat format = new DecimalFormat("订单合计 ¥ #.##");

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAlipayUserId(String alipayUserId) {
            this.alipayUserId = alipayUserId;
            return this;
        }

        public Builder setPayCode(String payCode) {
            this.payCode = payCode;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            this.multiplePay = multiple;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setStep2Pay(boolean isStep2Pay) {
            this.step2Pay = isStep2Pay;
            return this;
        }

        /**
         * Any value outside the four constants becomes TYPE_ERROR; for example, 7 ends up showing
         * the fallback code.
         */
        public Builder setQrType(int type) {
            if(type != TYPE_AUTH && type != TYPE_PAY && type != TYPE_BOTH && type != TYPE_ERROR){
                type = TYPE_ERROR;
            }
            this.qrType = type;
            return this;
        }

        public Builder setTaobaoOrderId(String taobaoOrderId) {
            this.taobaoOrderId = taobaoOrderId;
            return this;
        }

        public Builder setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
            return this;
        }

        public Builder setPrepay(boolean prepay) {
            isPrePay = prepay;
            return this;
        }

        public Builder setFromOrder(boolean fromOrder) {
            this.fromOrder = fromOrder;
            return this;
        }

        /**
         * Sets the title to the formatted, spanned price and sets the message, copies every
         * setting onto the dialog, and turns off cancelable. The caller must still call show() to
         * draw the code.
         */
        public AlipayQRDialog create() {
            AlipayQRDialog dialog = new AlipayQRDialog(context);
            String price = format.format(orderPrice);
            dialog.qrTitle.setText(dialog.spanPrice(price));
            dialog.qrMessage.setText(message);
            dialog.type = qrType;
            dialog.alipayUserId = alipayUserId;
            dialog.taobaoOrderId = taobaoOrderId;
            dialog.price = orderPrice;
            dialog.isPrepay = isPrePay;
            dialog.payCode = payCode;
            dialog.fromOrder = fromOrder;
            dialog.isStep2Pay = step2Pay;
            dialog.mutiple = multiplePay;
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Success can come from the polling runnable, from the agreement pay request or from
     * AlipayManager.pay. Cancel comes from back, either straight away with the mask up or from the
     * confirm dialog.
     */
    public interface QRDialogDelegate {

        public void onPaymentSuccess();

        public void onPaymentCancel();

    }

    /**
     * Runs one sweep: the scan line slides down by the image height minus its own height over two
     * seconds. For example, a 320-pixel image and a 20-pixel line give a 300-pixel move. When a
     * sweep ends, the line hides and the next sweep is queued six seconds later, so sweeps repeat
     * until stopScanAnimation removes the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_START_SCAN_ANIM) {
            ViewGroup.LayoutParams ivLayoutParams = qrCodeImageView.getLayoutParams();
            int i = ivLayoutParams.height - scanAnim.getLayoutParams().height;
            // All four type arguments are 0, which is Animation.ABSOLUTE, so `i` is a distance in
            // pixels.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, i);
            animation.setDuration(2000);
            animation.setFillAfter(false);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scanAnim.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanAnim.setVisibility(View.INVISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_START_SCAN_ANIM, 6 * 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanAnim.setVisibility(View.VISIBLE);
            scanAnim.startAnimation(animation);
        }
        return false;
    }
}
