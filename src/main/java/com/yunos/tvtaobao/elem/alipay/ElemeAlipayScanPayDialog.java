/*
 * Shows a scan-to-pay dialog with a price line and a QR code built from a URL supplied through the
 * Builder, then polls the order's status until it leaves the waiting state. show draws the code
 * and sends the first getOrderDetail request, with this dialog as the callback. onSuccess and
 * onError schedule another request 2000 ms later while the dialog is showing; any other status
 * ends polling through success, which reports to the delegate and dismisses. Leaving the window
 * removes pending polls and drops the delegate.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.OrderDetailResponse;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemeAlipayScanPayDialog extends Dialog implements ICallBack<OrderDetailResponse> {
    private String TAG = "ElemeAlipayQRDialog";
    private TextView mQRTitle1;
    private TextView mQRTitle2;
    private TextView msg3;
    private ImageView qrCodeImageView;

    private QRDialogDelegate mDelegate;

    public ElemeAlipayScanPayDialog(Context context) {
        super(context);
        // Replaces the Handler made by the field initializer, which runs before this constructor
        // body; both use the current thread's looper.
        handler = new Handler();
    }

    public ElemeAlipayScanPayDialog(Context context, int theme) {
        super(context, theme);
        handler = new Handler();
    }

    private String qrCode;

    private String orderId;

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * WAIT_PAY means keep polling: the next query is scheduled 2000 ms later, but only while the
     * dialog is showing, so a hidden dialog ends the chain. Any other status ends polling. Only
     * STATUS_NEXT counts as paid, so every other value reports false to the delegate.
     */
    @Override
    public void onSuccess(OrderDetailResponse result) {
        if ("WAIT_PAY".equals(result.order_detail_base_info.order_status)) {
            if (isShowing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQuery();
                    }
                }, 2000);
            }
        } else {
            boolean isSuccess = "STATUS_NEXT".equals(result.order_detail_base_info.order_status);
            success(isSuccess);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startQuery();
                }
            }, 2000);
        }
    }

    public void setDelegate(QRDialogDelegate delegate) {
        mDelegate = delegate;
    }

    private String geoHash;

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }


    /**
     * Draws the code from the Builder's URL and starts the first status query at once; exceptions
     * are printed and swallowed.
     */
    @Override
    public void show() {
        try {
            super.show();
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Popup_Pay", Utils.getProperties());
            updateQrCode(qrCode);
            startQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the order with the session's current user id and the stored orderId; the result
     * comes back through onSuccess or onError.
     */
    private void startQuery() {
        ElemeSession.getInstance().getOrderDetail(ElemeSession.getInstance().getElemeUserId(), orderId, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Removing all pending callbacks stops the scheduled re-queries, and clearing the delegate
     * keeps a late result from reporting.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDelegate = null;
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Renders a 347 dp square QR code with the payment logo sized 55 dp and shows it; an encoding
     * failure is only printed.
     */
    private void updateQrCode(final String qrcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.payment_icon_alipay);
                    Bitmap bitmap = QRCodeManager.create2DCode(qrcode,
                            UtilsDistance.dp2px(getContext(), 347),
                            UtilsDistance.dp2px(getContext(), 347),
                            logoBitmap,
                            UtilsDistance.dp2px(getContext(), 55),
                            UtilsDistance.dp2px(getContext(), 55));
                    qrCodeImageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted so the delegate call and dismiss run on the handler's thread whichever thread
     * delivered the result; status is the paid flag worked out in onSuccess.
     */
    public void success(final boolean status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.QRDialogSuccess(ElemeAlipayScanPayDialog.this, status);
                }
                dismiss();
            }
        });
    }

    /**
     * Uses the same greedy price pattern as the sign-check dialog, so the span runs from "¥ "
     * through the rest of the line.
     */
    private SpannableStringBuilder spanPrice(String string) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        String regex = "¥ \\d+(.)*\\d*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            style.setSpan(new ForegroundColorSpan(0xFFFF5500), start, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    private SpannableStringBuilder spanAlipay(String string) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        String regex = "【支付宝】";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            style.setSpan(new ForegroundColorSpan(0xFF00A0E9), start, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    public static class Builder {
        private Context context;
        private double orderPrice;
        private String qrUrl;
        private String orderId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setQrUrl(String qrUrl) {
            this.qrUrl = qrUrl;
            return this;
        }

        /**
         * Fills the views and texts like the sign-check dialog's Builder but with a scan message,
         * and hands orderId and the QR URL to the dialog. Both must be set before create, since
         * show reads them.
         */
        public ElemeAlipayScanPayDialog create() {
            final ElemeAlipayScanPayDialog dialog = new ElemeAlipayScanPayDialog(context, R.style.payment_QRdialog);
            dialog.setContentView(R.layout.payment_dialog_alipayscanqrcode);
            dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
            dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
            dialog.msg3 = (TextView) dialog.findViewById(R.id.msg3);
            dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);
            String msg1 = String.format("订单合计 ¥ %s 元", StringUtil.subZeroAndDot(String.valueOf(orderPrice)));

            dialog.msg3.setText("扫码支付");

            dialog.mQRTitle1.setText(dialog.spanPrice(msg1));
            dialog.mQRTitle2.setText(dialog.spanAlipay("请使用【支付宝】完成付款"));

            dialog.setOrderId(orderId);
            dialog.setQrCode(qrUrl);

            dialog.setCancelable(false);
            return dialog;
        }
    }


    /**
     * Only closes the dialog; pending re-queries are removed when it leaves the window.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Lets SoundPoolUtil react to each key event before normal dialog handling.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    public interface QRDialogDelegate {
        void QRDialogSuccess(ElemeAlipayScanPayDialog dialog, boolean success);
    }
}
