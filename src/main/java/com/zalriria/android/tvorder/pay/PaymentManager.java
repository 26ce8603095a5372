/*
 * Runs payment for an order through AlipayManager and picks the flow from the order check result.
 * For signed orders that support agreement pay, doPay tries agreement pay through doAuthPay first.
 * Orders with more than one shop get a confirm dialog, and all other orders, or a failed agreement
 * pay, fall back to a QR payment dialog. Each path ends in the caller's PaymentCallback, which may
 * be null and then receives nothing. Every amount string is parsed after removing the ￥ sign.
 */
package com.zalriria.android.tvorder.pay;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Locale;

import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.result.OrderCheckResult;
import com.zalriria.android.trade_lib.alipay.task.AgreementTask;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.tvorder.request.RequestHelper;
import com.zalriria.android.tvorder.view.GroupPayConfirmDialog;

public final class PaymentManager {

    public interface  PaymentCallback {
        void onPaymentSuccess(String goInType);

        void onPaymentFailure(String errorCode, String message);
    }

    /**
     * Checks the order, then branches on its sign state, agreement support and shop count. A
     * failed check shows the error dialog with QR type 3 and the amount as given.
     */
    public static void doPay(final Activity activity, final String taoOrderId, final String amount, final boolean isPrepay, final boolean isGiftWrap, final PaymentCallback callback) {
        AlipayManager.checkOrder(taoOrderId, new AlipayManager.BaseCallback<OrderCheckResult>() {
            @Override
            public void onSuccess(final OrderCheckResult orderCheckResult) {
                final boolean isSupportAgreementPay = orderCheckResult.isSupportAgreementPay;
                final boolean isSign = orderCheckResult.isSign;
                // Kept so that the agreement path and its fallback dialog both know about a
                // multi-shop order, for example two entries in shopList.
                final boolean isMultiple = (orderCheckResult.shopList!=null && orderCheckResult.shopList.size()>1);
                // Agreement pay is tried before the shop-count check, so a signed multi-shop order
                // goes this way, and the confirm dialog is reached only when this test fails.
                if (orderCheckResult.isSign && orderCheckResult.isSupportAgreementPay) {
                    doAuthPay(activity, taoOrderId, amount, isMultiple, isPrepay, isGiftWrap, new PaymentCallback() {
                        @Override
                        public void onPaymentSuccess(String goInType) {
                            if (callback != null) {
                                callback.onPaymentSuccess(goInType);
                            }
                        }

                        @Override
                        public void onPaymentFailure(String errorCode, String message) {
                            // Any agreement failure falls back to the QR dialog with the agreement
                            // menu off (QR type 0). The dialog shows the failure message, or
                            // 协议支付失败 when the message is empty.
                            message = TextUtils.isEmpty(message) ? "协议支付失败" : message;
                            showAlipayDialog(activity, true , false, taoOrderId, amount, isMultiple, isPrepay, isGiftWrap, message, callback);
                        }
                    });
                } else if(orderCheckResult.shopList!=null && orderCheckResult.shopList.size()>1 ){
                    showCombinePayConfirmDialog(activity, taoOrderId, amount, isPrepay, isGiftWrap, orderCheckResult,callback);
                }else{
                    // Reached by unsigned orders and by signed orders without agreement support.
                    // The agreement error message is shown only for a signed order whose message
                    // is non-empty; otherwise 订单待付款 is shown. The QR type is 2 when agreement pay
                    // is supported, else 0.
                    showAlipayDialog(activity, true , isSupportAgreementPay, taoOrderId, amount, isMultiple, isPrepay, isGiftWrap, isSign&&!TextUtils.isEmpty(orderCheckResult.supportAgreementPayErrorMessage) ? orderCheckResult.supportAgreementPayErrorMessage : "订单待付款", callback);
                }
            }

            @Override
            public void onError(String s, String s1) {
                showPayErrorDialog(activity, taoOrderId, amount, isGiftWrap, "订单待付款",callback);
            }
        });
    }

    /**
     * Checks agreement authorization asynchronously. A success with a non-null agreement id opens
     * the QR dialog with only the agreement menu (QR type 1) and no message. A success without an
     * id, or a reported error, goes to onPaymentFailure. An unsuccessful check goes to the private
     * overload, which pays the order directly.
     */
    public static void doAuthPay(final Activity activity, final String taoOrderId,final String amount, final boolean multiple, final boolean isPrepay, final boolean isGiftWrap, final PaymentCallback callback) {
        AlipayManager.checkAuthAsync(new AgreementTask.AgreementTaskListener() {
                    @Override
                    public void checkAuthCallback(boolean success, String errorCode, String availbleAgreementId) {
                        if (success) {
                            if (availbleAgreementId != null) {
                               showAlipayDialog(activity, false, true ,taoOrderId, amount, multiple, isPrepay, isGiftWrap ,null , callback);
                            } else if (callback != null) {
                                callback.onPaymentFailure(errorCode, null);
                            }
                        } else {
                            doAuthPay(errorCode,taoOrderId, availbleAgreementId, isGiftWrap,callback);
                        }
                    }

                    @Override
                    public void errorCallBack(int i, String s, String s1) {
                        if (callback != null) {
                            callback.onPaymentFailure(s, s1);
                        }

                    }
                }
        );
    }

    /**
     * Calls AlipayManager.pay only when both the error code and the order id are non-empty;
     * otherwise it reports failure with that error code. On a successful pay, the callback
     * receives the agreement id as goInType first, and then the pay-success render request is
     * sent.
     */
    private static void doAuthPay(final String errorCode, final String taoOrderId,final String availbleAgreementId, final boolean isGiftWrap, final PaymentCallback callback) {
            if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(taoOrderId)) {
                AlipayManager.pay(taoOrderId,isGiftWrap, new AlipayTask.AlipayTaskListener() {
                    @Override
                    public void onPaySuccess() {
                        if (callback != null) {
                            callback.onPaymentSuccess(availbleAgreementId);
                        }

                        RequestHelper.requestRenderPaySuccess(taoOrderId, null);
                    }

                    @Override
                    public void onPayFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onPaymentFailure(errorCode, errorMessage);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onPaymentFailure(errorCode, null);
            }
    }

    /**
     * Shows the per-shop split. After confirmation it opens the QR dialog in multi-shop mode for
     * the summed shop amounts, not for the amount passed in.
     */
    private static void showCombinePayConfirmDialog(final Activity activity, final String taoOrderId, final String amount, final boolean isPrepay , final boolean isGiftWrap , final OrderCheckResult orderCheckResult , final PaymentCallback callback){
            GroupPayConfirmDialog confirmDialog = new GroupPayConfirmDialog(activity);
            confirmDialog.setOrderInfo(orderCheckResult.shopList);
            confirmDialog.setCallback(new GroupPayConfirmDialog.DialogCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // Shop amounts are summed as ints and divided by 100. For example, 1234
                        // and 500 give 1734, formatted as 17.34; Locale.US keeps the dot as the
                        // decimal separator.
                        int sumPrice = 0;
                        for(OrderCheckResult.ShopInfo info :orderCheckResult.shopList){
                            sumPrice += info.amount;
                        }
                        // The agreement menu is offered only when agreement pay is supported but
                        // the order is not signed.
                        showAlipayDialog(activity, true , orderCheckResult.isSupportAgreementPay && !orderCheckResult.isSign, taoOrderId,
                                String.format(Locale.US, "%.2f",sumPrice/100.0f), true, isPrepay, isGiftWrap,orderCheckResult.isSign&&!TextUtils.isEmpty(orderCheckResult.supportAgreementPayErrorMessage) ? orderCheckResult.supportAgreementPayErrorMessage : "订单待付款", callback);
                    } else {
                       if (callback != null) {
                           // Declining the split reports USER_CANCEL, which differs from the QR
                           // dialog's ERROR_CANCEL.
                           callback.onPaymentFailure("USER_CANCEL", "支付取消");
                       }
                    }
                }
            });
            confirmDialog.show();
    }

    /**
     * Builds and shows the QR payment dialog. The QR type is 2 when both flags are true, 1 when
     * only openAgreePayMenu is true, and 0 otherwise; isGiftWrap sets the dialog's step-2 pay
     * option.
     */
    public static void showAlipayDialog(final Activity activity, boolean showByOrderAli ,boolean openAgreePayMenu  , final String taoOrderId ,  String amount, boolean multiple, boolean isPrepay, boolean isGiftWrap, String payText, final PaymentCallback callback) {
            double price = 0;
            // amount must be non-null. Every ￥ is removed, so ￥12.50 parses to 12.5, and a string
            // that cannot be parsed leaves the price at 0.
            String priceStr = amount.replace("￥", "");
            try{
                price = Double.parseDouble(priceStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            final AlipayQRDialog dialog = new AlipayQRDialog.Builder(activity)
                    .setFromOrder(true)
                    .setMultiple(multiple)
                    .setQrType(showByOrderAli&&openAgreePayMenu ? 2 : openAgreePayMenu ? 1 : 0)
                    .setPrepay(isPrepay)
                    .setStep2Pay(isGiftWrap)
                    .setMessage(payText)
                    .setTaobaoOrderId(taoOrderId)
                    .setOrderPrice(price)
                    .create();
            dialog.setDelegate(new AlipayQRDialog.QRDialogDelegate() {
                @Override
                public void onPaymentSuccess() {
                    // Success dismisses the dialog before reporting a null goInType; cancel
                    // reports ERROR_CANCEL and does not dismiss the dialog here.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onPaymentSuccess(null);
                    }
                }

                @Override
                public void onPaymentCancel() {
                    if (callback != null) {
                        callback.onPaymentFailure("ERROR_CANCEL", "取消支付");
                    }
                }
            });
        dialog.show(true);
    }

    /**
     * Sets up the dialog like showAlipayDialog, but with a fixed QR type 3 and no multiple or
     * prepay settings; doPay uses it when the order check fails.
     */
    public static void showPayErrorDialog(final Activity activity, final String taoOrderId,  String amount, boolean isGiftWrap, String payText, final PaymentCallback callback){
        double price = 0;
        String priceStr = amount.replace("￥", "");
        try{
            price = Double.parseDouble(priceStr);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        final AlipayQRDialog dialog = new AlipayQRDialog.Builder(activity)
                .setFromOrder(true)
                .setQrType(3)
                .setStep2Pay(isGiftWrap)
                .setMessage(payText)
                .setTaobaoOrderId(taoOrderId)
                .setOrderPrice(price)
                .create();
        dialog.setDelegate(new AlipayQRDialog.QRDialogDelegate() {
            @Override
            public void onPaymentSuccess() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPaymentSuccess(null);
                }
            }

            @Override
            public void onPaymentCancel() {
                if (callback != null) {
                    callback.onPaymentFailure("ERROR_CANCEL", "取消支付");
                }
            }
        });
        dialog.show(true);
    }
}
