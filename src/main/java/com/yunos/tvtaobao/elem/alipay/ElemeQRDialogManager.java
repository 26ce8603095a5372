/*
 * Drives the Eleme payment flows from one shared instance. elemeOrderPay first asks whether Alipay
 * signing is in place. If it is, it charges directly through orderPay; otherwise it shows the
 * Alipay QR dialog, whose success hands back to orderPay. getAlipaySignOpenQrCode supplies sign
 * URLs and their lifetime to ElemeAlipaySignCheckTask. showTaobaoPayDialog shows the Taobao QR
 * dialog and, when it completes, moves the user to the order list; results reach callers through
 * the listener interfaces declared here.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.view.CustomConfirmDialog;
import com.yunos.zalriria.takeoutbundle.activity.TakeOutOrderListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeQRDialogManager {

    /**
     * Receives a sign URL with its lifetime in milliseconds, or an error message.
     */
    public interface ElemeAliPaySignResultListener {
        void showElemeAliPaySign(String signUrl, long expireTime);

        void orderPay();

        void error(String error);

    }

    /**
     * The boolean in error carries the isSign value of the attempt, so callers can tell a failed
     * direct charge (true) from a failure on the dialog path or a failed sign query (false).
     */
    public interface ElemeAliPayResultListener {
        void success();

        void error(String error, boolean aliPaySign);
    }

    public interface ElemeTaobaoPayResultListener {
        void success();
    }

    private static ElemeQRDialogManager instance;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build their own.
     */
    public static synchronized ElemeQRDialogManager getInstance() {
        if (instance == null) {
            instance = new ElemeQRDialogManager();
        }
        return instance;
    }


    /**
     * A non-empty result array from the sign query means signing exists, so the order is charged
     * at once with isSign true. A missing or empty array opens the sign QR dialog with isSign
     * false. A failed query reports to the listener with false and shows nothing.
     */
    public void elemeOrderPay(final Context context, final List<String> orderIds, final double totalPrice, final ElemeAliPayResultListener listener) {
        ElemeSession.getInstance().qryElemeAlipaySign(new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray responseResult = null;
                try {
                    // If data is null the exception is caught and responseResult stays null, which
                    // takes the dialog path.
                    responseResult = data.optJSONArray("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(null == responseResult || responseResult.length() == 0){
                    showAliPaySignDialog(context, totalPrice, orderIds, false, listener);
                } else {
                    orderPay(orderIds, true, listener);
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.error(error.getMessage(), false);
            }
        });
    }






    /**
     * Reads signParam as a string that holds JSON and takes its signUrl. The lifetime passed on is
     * always a fixed 15 minutes (900000 ms). A missing or malformed signParam or signUrl is
     * reported through error with a fixed message instead of being thrown.
     */
    public void getAlipaySignOpenQrCode(String geoHash, final ElemeAliPaySignResultListener listener){
        ElemeSession.getInstance().elemeAlipaySignOpenQrCode(new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject signParam = new JSONObject(data.optString("signParam"));
                    String signUrl = signParam.getString("signUrl");
                    listener.showElemeAliPaySign(signUrl, 15 * 60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("获取支付宝二维码地址失败");
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.error(error.getMessage());
            }
        });
    }


    /**
     * Returns the gap between two timestamps in the pattern shown; for example, start 10:00:00 and
     * end 10:15:00 on the same day gives 900000 ms. If either one fails to parse, it falls back to
     * the check task's 5-minute default.
     */
    private long getExpireTime(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            long startMillis = startDate.getTime();
            long endMillis = endDate.getTime();
            return endMillis - startMillis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ElemeAlipaySignCheckTask.EXPIRATION_MILLIS;
    }
    /**
     * 下单扣款
     * @param orderIds
     * @param isSign
     * @param listener
     */
    public void orderPay(List<String> orderIds, final boolean isSign, final ElemeAliPayResultListener listener) {
        ElemeSession.getInstance().elemeAliDirectPay(orderIds, new ICallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseObject) {
                try {
                    // optString also turns a boolean true into the string true, so a success field
                    // of either type counts. Anything else passes the server's msg to error, and a
                    // thrown exception gives a fixed message.
                    if ("true".equals(responseObject.optString("success"))) {
                        listener.success();
                    } else {
                        listener.error(responseObject.optString("msg"), isSign);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("支付异常，请在订单中查看支付状态", isSign);
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.error(error.getMessage(), isSign);
            }
        });
    }

    /**
     * The dialog's success callback dismisses it and then charges the orders, passing along the
     * isSign value given here.
     */
    public void showAliPaySignDialog(final Context context, double orderPrice, final List<String> orderIds, final boolean isSign, final ElemeAliPayResultListener listener) {
        final ElemeAlipayQRDialog dialog = new ElemeAlipayQRDialog.Builder(context)
                .setOrderPrice(orderPrice)
                .create();
        dialog.setDelegate(new ElemeAlipayQRDialog.QRDialogDelegate() {
            @Override
            public void QRDialogSuccess(final ElemeAlipayQRDialog dialog, boolean isPaid) {
                dialog.dismiss();
                ElemeQRDialogManager.getInstance().orderPay(orderIds, isSign, listener);
            }
        });
        // Back is consumed on both down and up, so the QR dialog never closes by itself, and only
        // the down event opens the confirm prompt, so one press shows one prompt. Confirming
        // dismisses both the prompt and the QR dialog; continuing dismisses only the prompt.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new CustomConfirmDialog.Builder(context).setMessage("支付未完成,是否确认退出?").setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * An empty or null errorDesc gives the larger code and hides the error line.
     */
    public void showTaobaoPayDialog(final Activity activity, final String userId, final String orderId, final float price, final String errorDesc, final ElemeTaobaoPayResultListener listener) {
        final ElemeTaobaoQRDialog dialog = new ElemeTaobaoQRDialog.Builder(activity)
                .setOrderPrice(price)
                .setUserId(userId)
                .setOrderId(orderId)
                .setErrorDesc(errorDesc)
                .create();
        dialog.setDelegate(new ElemeTaobaoQRDialog.QRDialogDelegate() {
            // On completion: shows a toast with the price, dismisses the dialog, opens the order
            // list, then notifies the listener if one was given.
            @Override
            public void QRDialogComplete(ElemeTaobaoQRDialog dialog, boolean isPaid) {
                Toast.makeText(activity, "成功支付" + price + "元，祝您用餐愉快", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                gotoOrderList(activity);
                if (listener != null) {
                    listener.success();
                }
            }
        });
        // Same back-key handling as the Alipay dialog, except that confirming the exit also goes
        // to the order list.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new CustomConfirmDialog.Builder(activity).setMessage("支付未完成,是否确认退出?").setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogInterface.dismiss();
                                gotoOrderList(activity);
                            }
                        }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }


    /**
     * Does nothing when the activity is already the order list; otherwise starts it and finishes
     * the current activity, so back does not return here.
     */
    private void gotoOrderList(Activity activity) {
        if (!(activity instanceof TakeOutOrderListActivity)) {
            Intent intent = new Intent();
            intent.setClass(activity, TakeOutOrderListActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
