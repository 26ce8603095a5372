/*
 * Polling runs on a main-looper Handler. show stamps shownAt and schedules queryRunnable 3 s
 * later. Each round sends one checkOrderStatus per order id and counts the answers down in
 * pending. After the last answer of a round, the delegate is told if every order is paid and the
 * dialog still shows; otherwise queryAgain schedules another round. dismiss drops the queued run.
 * The Builder fills the layout's two titles and image, and hides two message views.
 */
package com.zalriria.android.tvtrade_full.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.result.TradeStatus;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * Pay on the phone: shows the QR code to open the order list in mobile Taobao, a title and the order
 * total. While shown it polls the pay state of the created orders (every 3 s, at most 150 s); once
 * every order is paid ("2") or done ("6") the delegate hears of it.
 */
public class TaobaoQRDialog extends Dialog {
    private static final long QUERY_DELAY_MILLIS = 3 * 1000;
    private static final long EXPIRE_TIME = 150 * 1000;

    public interface QRDialogDelegate {
        void QRDialogSuccess(TaobaoQRDialog dialog, boolean isTaobaoPay);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> bizOrderIds = new ArrayList<>();
    private QRDialogDelegate delegate;
    /**
     * Start of the polling window, reset by every show.
     */
    private long shownAt;
    /**
     * Answers still outstanding in the current round; while above zero, no new round starts.
     */
    private int pending;

    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryOrders();
        }
    };

    public TaobaoQRDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The ids are copied into the dialog's own list. They must be set before show, since with no
     * ids queryAgain schedules nothing.
     */
    public void setBizOrderIds(List<String> orderIds) {
        bizOrderIds.clear();
        if (orderIds != null) {
            bizOrderIds.addAll(orderIds);
        }
    }

    public void setDelegate(QRDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void show() {
        super.show();
        shownAt = System.currentTimeMillis();
        // The first round runs 3 s after showing, not at once.
        queryAgain();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(queryRunnable);
        super.dismiss();
    }

    private void queryAgain() {
        // Removing first keeps at most one queued run.
        handler.removeCallbacks(queryRunnable);
        // Expiry is only checked when scheduling. Traced: a round ending 149 s after show still
        // posts a run at about 152 s; the next scheduling check then finds more than 150 s passed
        // and stops.
        if (bizOrderIds.isEmpty() || System.currentTimeMillis() - shownAt > EXPIRE_TIME) {
            return;
        }
        handler.postDelayed(queryRunnable, QUERY_DELAY_MILLIS);
    }

    private void queryOrders() {
        // A dismissed dialog stops polling here. A round still waiting for answers will call
        // queryAgain itself when its last answer arrives.
        if (!isShowing() || pending > 0) {
            return;
        }
        // A snapshot, so a setBizOrderIds call during a round can't change how many answers are
        // counted.
        final List<String> ids = new ArrayList<>(bizOrderIds);
        pending = ids.size();
        // A one-element array, so the anonymous callbacks can all clear one shared flag.
        final boolean[] allPaid = {true};
        for (String id : ids) {
            AlipayManager.checkOrderStatus(id, new RequestHelper.RequestCallback<TradeStatus>() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    allPaid[0] = false;
                    done();
                }

                @Override
                public void onSuccess(TradeStatus result) {
                    // A null result, or any payStatus other than "2" or "6", makes the whole round
                    // unpaid.
                    if (result == null || !("2".equals(result.payStatus) || "6".equals(result.payStatus))) {
                        allPaid[0] = false;
                    }
                    done();
                }

                private void done() {
                    // Only the last answer of a round goes on. Traced with 3 ids: pending goes 3,
                    // 2, 1, 0, and only the answer that reaches 0 decides.
                    if (--pending > 0) {
                        return;
                    }
                    // After a success nothing reschedules, so polling stops there. The delegate is
                    // always told true for isTaobaoPay.
                    if (allPaid[0] && isShowing()) {
                        if (delegate != null) {
                            delegate.QRDialogSuccess(TaobaoQRDialog.this, true);
                        }
                    } else {
                        // Any unpaid or failed order leads to another round while the window
                        // lasts.
                        queryAgain();
                    }
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private Bitmap qrCodeBitmap;
        private CharSequence title;
        private CharSequence qrCodeText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setQrCodeBitmap(Bitmap bitmap) {
            this.qrCodeBitmap = bitmap;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setQRCodeText(CharSequence text) {
            this.qrCodeText = text;
            return this;
        }

        public TaobaoQRDialog create() {
            TaobaoQRDialog dialog = new TaobaoQRDialog(context, R.style.payment_QRdialog);
            dialog.setContentView(R.layout.payment_dialog_taobaoqrcode);
            ((TextView) dialog.findViewById(R.id.tv_qrcode_title_1)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_qrcode_title_2)).setText(qrCodeText);
            ImageView qr = (ImageView) dialog.findViewById(R.id.qrcode_image);
            // Without a bitmap, the image view keeps whatever the layout gives it.
            if (qrCodeBitmap != null) {
                qr.setImageBitmap(qrCodeBitmap);
            }
            dialog.findViewById(R.id.message1).setVisibility(View.GONE);
            dialog.findViewById(R.id.errordesc).setVisibility(View.GONE);
            // Cancelable is true unless the builder was told otherwise.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
