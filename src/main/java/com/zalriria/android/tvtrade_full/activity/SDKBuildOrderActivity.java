/*
 * Runs the order-confirmation and payment screen on top of BuildOrderBaseActivity, sharing its
 * dataCenter, buyEngine and mBuildOrderRequestBo. Startup reads the build-order beans from the
 * launching intent, copies them field by field through reflection and hands them to
 * initDataCenter. Data-center messages arrive in onMsgDeal, which sends the user to a redirect
 * screen when no usable order is left. After an order is created, the cashier URL is shortened and
 * the first order is checked with AlipayManager. That check picks a direct agreement payment or an
 * AlipayQRDialog, and outcomes open SDKPayResultActivity or hand off to the transition delegate.
 * qryRebateData separately turns the buy engine's output components into a coupon query.
 */
package com.zalriria.android.tvtrade_full.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.ShortUrlRequest;
import com.zalriria.android.trade_lib.alipay.result.OrderCheckResult;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.BuildOrderPreSaleBean;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.UserManager;
import com.yunos.tvtaobao.payment.view.CustomConfirmDialog;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvtrade_full.bean.BuildOrderRebateResult;
import com.zalriria.android.tvtrade_full.component.InvalidGroupSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.dialog.TaobaoQRDialog;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete build-order activity whose payment path goes through AlipayManager and whose screens
 * are closed together with the full SKU page through closeSKUActivity.
 */
public class SDKBuildOrderActivity extends BuildOrderBaseActivity {
    private static final String TAG = SDKBuildOrderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle arg0) {
        // The base onCreate runs first. The log tag and SDK delegate config are set up before
        // initSDkDataCenter, because getOrderRebateInfo later reads the request-param delegate
        // from SdkDelegateConfig.
        super.onCreate(arg0);
        TvBuyLog.setTAG(true);
        SdkDelegateConfig.initInSdk();
        initSDkDataCenter();
    }


    @Override
    public void qryRebateData() {

        // Collects one JSON entry per order, or per bond of orders, from the engine output. The
        // walk also keeps the last RealPayComponent price and the last CouponComponent that is a
        // direct child of the root.
        TvBuyLog.e(TAG, "预售商品----》");
        JSONArray orderArray = new JSONArray();
        RootComponent rootComponent = dataCenter.getRootComponent();
        List<Component> outputComps = buyEngine.getContext().getOutput();
        String orderRealPrice = null;
        Component couponComponent = null;
        // A null output list skips the loop, so the request is sent with an empty orders array and
        // a null payment.
        for (int i = 0; outputComps != null && i < outputComps.size(); i++) {
            Component component = outputComps.get(i);
            // Orders whose parent is an OrderBondComponent are skipped here, because they are
            // emitted inside their bond entry below; this keeps any order from being listed twice.
            if (component instanceof OrderSyntheticComponent && !(component.getParent() instanceof OrderBondComponent)) {
                JSONObject orderJSONObject = getOrderRebateInfo((OrderSyntheticComponent) component);
                orderArray.put(orderJSONObject);
            } else if (component instanceof OrderBondSyntheticComponent) {
                OrderBondSyntheticComponent component2 = (OrderBondSyntheticComponent) component;
                List<OrderSyntheticComponent> orderSyntheticComponents = component2.getOrders();

                JSONObject bondObj = new JSONObject();
                // A failure while filling a bond entry is swallowed, and the partly filled bondObj
                // is still added to orderArray.
                try {

                    bondObj.put("bondId", component2.getOrderBondComponent().getId());
                    if (component2.getOrderPayComponent() != null) {
                        bondObj.put("payment", component2.getOrderPayComponent().getPrice());
                    }

                    JSONArray orders = new JSONArray();

                    for (OrderSyntheticComponent orderSyntheticComponent : orderSyntheticComponents) {
                        JSONObject orderJSONObject = getOrderRebateInfo(orderSyntheticComponent);
                        orders.put(orderJSONObject);
                    }

                    bondObj.put("orders", orders);


                } catch (Exception e) {
                }
                orderArray.put(bondObj);

            }

            // This check is independent of the branches above, so each component is tested for
            // real pay and coupon as well. If several RealPayComponents appear, the last one's
            // price wins.
            if (component instanceof RealPayComponent) {
                orderRealPrice = ((RealPayComponent) component).getPrice();
            }
            if (component instanceof CouponComponent) {
                // Only the coupon attached straight to the root counts; coupons nested under
                // orders or items are ignored.
                if (component.getParent() == rootComponent) {
                    couponComponent = component;
                }

            }


        }
        try {
            JSONObject toast = new JSONObject();
            toast.put("umToken", SecurityUtil.getInstance().getUmToken());
            toast.put("wua", SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), BaseConstant.appkey));
            toast.put("isSimulator", SecurityUtil.getInstance().isSimulator() + "");
            toast.put("userAgent", DeviceUtil.getAndroidSystem());
            toast.toString();
            // exParams is copied only when the root and its fields exist. TagIds and skuPrices are
            // likewise added only when present.
            JSONObject paramsJson = new JSONObject();
            if (rootComponent != null && rootComponent.getFields() != null) {
                paramsJson.put("exParams", rootComponent.getFields().getString("exParams"));
            }
            paramsJson.put("orders", orderArray);
            paramsJson.put("payment", orderRealPrice);

            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuPrices())) {
                paramsJson.put("speReqPRPIC", mBuildOrderRequestBo.getSkuPrices());
            }

            paramsJson.put("garvotraExtra", mBuildOrderRequestBo.getBuyParam());
            if (mBuildOrderRequestBo.getTagIds() != null) {
                paramsJson.put("tagParam", mBuildOrderRequestBo.getTagIds());
            }
            // 是否勾选优惠券
            if (couponComponent != null && couponComponent.getFields() != null) {
                // The coupon's whole field object goes into the query only when its "selected"
                // field is the exact string "true". Any other value, or a missing field, leaves
                // couponInfo out.
                if ("true".equals(couponComponent.getFields().getString("selected"))) {
                    paramsJson.put("couponInfo", couponComponent.getFields());
                }
            }

            Map<String, Serializable> parameters = new HashMap<>();
            // The whole query travels as one serialized JSON string under the single key
            // paramsStr.
            parameters.put("paramsStr", paramsJson.toString());
            ARequestParams params;
            params = new ARequestParams("mtop.taobao.garvotra.garvoTraCouponService.getTradeCoupon", "2.0", parameters);
            TVANet.getInstance().
                    request(TVANet.getRequest().setParams(params)
                            .setNetCallback(new ANetCallback<BuildOrderRebateResult>() {
                                @Override
                                public void onResult(AResponse<BuildOrderRebateResult> aResponse) {
                                    // On a response with data, the result is stored in the data
                                    // center before qryRebateSuccess is dispatched, so listeners
                                    // can read it back from there.
                                    if (aResponse != null && aResponse.getData() != null) {
                                        BuildOrderRebateResult buildOrderRebateResult = aResponse.getData();
                                        dataCenter.setBuildOrderRebateResult(buildOrderRebateResult);
                                        dataCenter.dispatchMsg(new Msg(What.qryRebateSuccess, aResponse.getData()));
                                    } else {
                                        dataCenter.dispatchMsg(new Msg(What.qryRebateError, aResponse.getErrorCode(), aResponse.getErrorMsg()));

                                    }
                                }
                            }));

        } catch (JSONException e) {
            // A JSONException while building the parameters means no request is sent.
            e.printStackTrace();
        }
        // This qryRebateSuccess message with null data is dispatched as soon as the request is
        // queued, apart from the network callback, which can dispatch a second message later.
        dataCenter.dispatchMsg(new Msg(What.qryRebateSuccess, null));
    }

    /**
     * Shows a scan-to-pay dialog for paying from the phone. The dialog lists the given order ids
     * when there are any and shows the data center's total price.
     */
    public void showTaobaoQRPayDialog(String[] bizOrderIds, boolean isCanceledOnBackKeyEvent) {
        TvCommonUT.utbcContronl("Expose_STJumpcode_pop_out_payment_" + UTAnalyUtils.Type, "Expose_STJumpcode_pop_out_payment");
        Bitmap bitmap = null;
        // The QR bitmap is square, with its side taken from the values_dp_334 dimension resource.
        int qrCodeSize = getResources().getDimensionPixelSize(
                R.dimen.values_dp_334);
        try {
            // If QR creation throws, bitmap stays null and the dialog is still built and shown
            // with that null bitmap.
            bitmap = QRCodeManager.create2DCode(
                    "http://h5.m.taobao.com/mlapp/olist.html?OrderListType=wait_to_pay", qrCodeSize,
                    qrCodeSize, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TaobaoQRDialog dialog = new TaobaoQRDialog.Builder(this)
                .setCancelable(true)
                .setQrCodeBitmap(bitmap)
                .setTitle(CfgAndUtil.createSpannableTitle("打开【手机淘宝】扫码付款"))
                .setQRCodeText(CfgAndUtil.onHandlerSpanned("订单合计" + dataCenter.getTotalPrice() + "元"))
                .create();
        // A null or empty id array leaves the dialog without order ids.
        if (null != bizOrderIds && bizOrderIds.length > 0) {
            List<String> orderIds = new ArrayList<String>();
            Collections.addAll(orderIds, bizOrderIds);

            dialog.setBizOrderIds(orderIds);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface,
                                 int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, but the confirm dialog
                // opens only on ACTION_DOWN. One press therefore gives one prompt and never falls
                // through to the default cancel.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new CustomConfirmDialog.Builder(
                                SDKBuildOrderActivity.this)
                                .setMessage("支付未完成,是否确认退出?")
                                .setPositiveButton("确定退出",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface confirmDialog,
                                                    int which) {
                                                TvCommonUT
                                                        .utCustomHit(
                                                                "button_out_" + UTAnalyUtils.Type,
                                                                "button_out");
                                                // Confirming exit closes both dialogs and the full
                                                // SKU page, then finishes this activity.
                                                confirmDialog.dismiss();
                                                dialog.dismiss();
                                                closeSKUActivity();
                                                finish();


                                            }
                                        })
                                .setNegativeButton("继续支付",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface cancelDialog,
                                                    int which) {

                                                TvCommonUT
                                                        .utbcContronl(
                                                                "button_cancel_" + UTAnalyUtils.Type,
                                                                "button_cancel");
                                                // Choosing to keep paying closes only the confirm
                                                // dialog, leaving the QR dialog up.
                                                cancelDialog.dismiss();
                                            }
                                        }).create().show();

                    }
                    return true;
                }
                return false;
            }
        });

        dialog.setDelegate(new TaobaoQRDialog.QRDialogDelegate() {

            @Override
            public void QRDialogSuccess(TaobaoQRDialog dialog,
                                        boolean isTaobaoPay) {
                // A success report from the QR dialog closes the SKU page and this activity,
                // whatever the isTaobaoPay flag says.
                closeSKUActivity();
                finish();
            }
        });

        dialog.show();
    }

    private void closeSKUActivity() {
        // The detail module's mapper is looked up at call time; when none is registered the call
        // does nothing.
        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if (mapper != null) {
            mapper.closeFullSkuActivity();
        }
    }

    @Override
    public boolean isTaobaoPay() {
        return false;
    }

    @Override
    public void onCreateOrderSuccess(final CreateOrderResult orderResult, final boolean isPrepay) {
        // RESULT_OK is set first, so the caller sees success even if payment later fails. When the
        // result has no cashier URL, nothing more happens here.
        setResult(RESULT_OK);
        if (!TextUtils.isEmpty(orderResult.getAlipayWapCashierUrl())) {
            // The short-link request only chooses what the QR dialog encodes. On error startPay
            // gets null and the full cashier URL is used instead.
            RequestHelper.asyncRequest(new ShortUrlRequest(orderResult.getAlipayWapCashierUrl()),
                    new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String shortUrl) {
                            startPay(isPrepay, orderResult, shortUrl);


                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {

                            startPay(isPrepay, orderResult, null);

                        }
                    });
        }

    }


    private void startPay(final boolean isPrepay, final CreateOrderResult orderResult, final String shortUrl) {
        // bizOrderId may hold several ids joined by commas, for example "111,222" gives two ids.
        // Only the first one is sent to checkOrder, and the progress text stays up until a dialog
        // or payment replaces it.
        final String[] bizOrderids = orderResult.getBizOrderId().split(",");
        onTextProgressDialog("支付中", true);
        // 先检查订单，再根据快捷支付支持与签约状态选择快捷支付或者扫码支付
        AlipayManager.checkOrder(bizOrderids[0], new AlipayManager.BaseCallback<OrderCheckResult>() {
            @Override
            public void onSuccess(OrderCheckResult checkResult) {

                if (null != checkResult) {
                    // With more than one order, a QR dialog for the first id is always shown, with
                    // no signing prompt. Its message depends on whether the account is already
                    // signed. Only this branch passes the caller's isPrepay as the second-step
                    // flag; the others derive it from the data center.
                    if (bizOrderids.length > 1) {
                        showAlipayDialog(true, false, bizOrderids[0], dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                                isPrepay, checkResult.isSign ? "该笔订单不支持免密支付" : "已为您成功下单", shortUrl == null ? orderResult.getAlipayWapCashierUrl() : shortUrl);
                        return;
                    }
                    //支持快捷支付，且当前还未签约：显示签约二维码
                    if (checkResult.isSupportAgreementPay && !checkResult.isSign) {
                        showAlipayDialog(true, true, orderResult.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                                dataCenter.isPrePay() && dataCenter.isPrePayOrder(), "已为您成功下单", shortUrl == null ? orderResult.getAlipayWapCashierUrl() : shortUrl);
                        return;
                    }
                    //支持快捷支付，且当前已签约：立即支付
                    if (checkResult.isSupportAgreementPay && checkResult.isSign) {
                        doPay(orderResult.getBizOrderId(), UserManager.getNickName(), TextUtils.isEmpty(shortUrl) ? orderResult.getAlipayWapCashierUrl() : shortUrl);
                        return;
                    }
                    //不支持快捷支付：显示成功下单弹窗
                    showAlipayDialog(true, false, orderResult.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                            dataCenter.isPrePay() && dataCenter.isPrePayOrder(), checkResult.isSign && !TextUtils.isEmpty(checkResult.supportAgreementPayErrorMessage) ? checkResult.supportAgreementPayErrorMessage : "已为您成功下单", shortUrl == null ? orderResult.getAlipayWapCashierUrl() : shortUrl);
                } else {
                    // A null check result gives the same default QR dialog as a failed check.
                    showAlipayDialog(true, false, orderResult.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                            dataCenter.isPrePay() && dataCenter.isPrePayOrder(), "已为您成功下单", shortUrl == null ? orderResult.getAlipayWapCashierUrl() : shortUrl);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

                showAlipayDialog(true, false, orderResult.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                        dataCenter.isPrePay() && dataCenter.isPrePayOrder(), "已为您成功下单", shortUrl == null ? orderResult.getAlipayWapCashierUrl() : shortUrl);
            }
        });

    }


    public void doPay(final String orderStr, final String account, final String payCode) {

        // An empty order string goes straight to the redirect error screen without calling
        // AlipayManager.
        if (TextUtils.isEmpty(orderStr)) {
            showCreateOrderError();
            return;
        }

        onTextProgressDialog("支付中", true);

        AlipayManager.pay(orderStr, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                //支付宝支付成功
                onTextProgressDialog("支付中", false);
                // On success the result screen is opened with the data center's total price, and
                // then the data center queries the order ids for the paid order string.
                paySuccess(account, dataCenter.getTotalPrice(), orderStr);
                String bizOrderId = orderStr;
                dataCenter.queryOrderIds(bizOrderId);
            }

            @Override
            public void onPayFailure(String errorCode, String errorMessage) {

                onTextProgressDialog("支付中", false);
                // On failure the user falls back to a type 0 QR dialog. The dialog shows the
                // failure message and encodes payCode, so payment can continue by scan.
                showAlipayDialog(true, false, orderStr, dataCenter.getTotalPrice(), dataCenter.isPrePay() || dataCenter.isFinalPay(),
                        dataCenter.isPrePay() && dataCenter.isPrePayOrder(), errorMessage, payCode);
                payFailure(errorCode, errorMessage);

            }
        });

    }

    @Override
    public void payFailure(String errorCode, String errorMsg) {

    }

    @Override
    public void paySuccess(String account, String price, String orderid) {
        // pay_result is passed as the string "true", not a boolean. sourceEnum is added only when
        // it is non-empty.
        Intent mIntent = new Intent(this, SDKPayResultActivity.class);
        mIntent.putExtra("pay_result", "true");
        mIntent.putExtra("pay_account", account);
        mIntent.putExtra("pay_price", price);
        mIntent.putExtra("pay_order_id", orderid);
        if (!TextUtils.isEmpty(sourceEnum)) {
            mIntent.putExtra("sourceEnum", sourceEnum);
        }
        startActivity(mIntent);

    }

    public void showCreateOrderError() {
        // Hides the wait dialog and opens FullReDirectActivity with the cart flag, item id and
        // isFeiZhu. This activity is not finished here, so callers finish it themselves.
        OnWaitProgressDialog(false);
        Intent mIntent = new Intent(this, FullReDirectActivity.class);
        mIntent.putExtra("CART", fromCart);
        mIntent.putExtra("itemId", itemId);
        mIntent.putExtra("isFeiZhu", isFeiZhu);
        startActivity(mIntent);
    }

    @Override
    public void onMsgDeal(Msg msg) {
        // The wait dialog is hidden for every message, including ones that need no other handling.
        OnWaitProgressDialog(false);
        if (What.reqConfirmOrderError == msg.getWhat() || What.reqAdjustBuildOrderError == msg.getWhat()) {
            // Only the NO_ADDRESS and API_ERROR codes are handled; any other error code leaves the
            // screen as it is.
            if (DataCenter.ErrorCode.NO_ADDRESS.getCode() == msg.getResultCode()) {
                showNoAddressDlg();
            } else if (DataCenter.ErrorCode.API_ERROR.getCode() == msg.getResultCode()) {
                finish();
                showCreateOrderError();

            }
        } else if (msg.getWhat() == What.reqConfirmOrderSuccess && msg.getData() != null) {

            try {
                // The scan stops at the first usable order. Usable means an
                // OrderSyntheticComponent whose parent is neither a bond nor an invalid group, or
                // any OrderBondSyntheticComponent, because && binds tighter than ||.
                List<Component> components = (List<Component>) msg.getData();
                boolean isHaveComponent = false;
                for (Component component : components) {
                    //包含有效订单
                    if (component instanceof OrderSyntheticComponent && !(component.getParent() instanceof OrderBondComponent) && !(component.getParent() instanceof InvalidGroupComponent) || component instanceof OrderBondSyntheticComponent) {
                        isHaveComponent = true;
                        break;
                    } else if (component instanceof InvalidGroupSyntheticComponent) {
                        continue;
                    } else if (component instanceof InputComponent) {
                        InputComponent inputComponent = (InputComponent) component;
                        // A submittable input that fails validation ends the scan before any later
                        // order is seen. If no usable order came before it, the user is sent to
                        // the error screen.
                        if (inputComponent.isSubmit() && !inputComponent.validate().isValid()) {
                            break;
                        }
                    }

                }
                // No usable order means the redirect screen opens and this activity finishes.
                if (!isHaveComponent) {
                    showCreateOrderError();
                    finish();
                }
            } catch (Exception e) {

            }


        }
    }

    @Override
    public boolean onCreateOrderError(int errorCode, String errorMsg) {
        TvBuyLog.i(TAG, "onCreateOrderError -->  resultCode = " + errorCode + "; msg = " + errorMsg);
        boolean hasError = false;
        // The progress dialog is always hidden. The return value is true only when a non-empty
        // message was shown in an error dialog.
        onTextProgressDialog(null, false);
        if (!TextUtils.isEmpty(errorMsg)) {
            hasError = true;
            showErrorDialog(errorMsg, true);
        }
        return hasError;
    }

    @Deprecated
    public void showAlipayDialog(final String orderId, final String totalPrice, final String orderProductName,
                                 final String url) {

    }

    /**
     * Shows the Alipay QR dialog for an order. Its QR type is 2 when isHasQR and isPromptSign are
     * both true, 1 when only isPromptSign is true, and 0 otherwise. Every caller here passes
     * isHasQR as true, so only types 2 and 0 occur.
     */
    public void showAlipayDialog(boolean isHasQR, boolean isPromptSign,
                                 final String orderId, final String totalPrice,
                                 boolean isPrePay, boolean isPrePayOrder, String message, final String payCode) {
        double price = 0;
        try {
            // A total price that cannot be parsed as a number leaves the order price at 0.
            price = Double.parseDouble(totalPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final AlipayQRDialog dialog = new AlipayQRDialog.Builder(this).setPayCode(payCode).setQrType(isHasQR && isPromptSign ? 2 : isPromptSign ? 1 : 0).setPrepay(isPrePay).setStep2Pay(isPrePayOrder).setMessage(message).setTaobaoOrderId(orderId).setOrderPrice(price).create();
        dialog.setDelegate(new AlipayQRDialog.QRDialogDelegate() {

            @Override
            public void onPaymentSuccess() {
                // 支付成功

                SDKBuildOrderActivity.this.paySuccess(UserManager.getNickName(), null, orderId);
                dialog.dismiss();
                closeSKUActivity();
                finish();


            }

            @Override
            public void onPaymentCancel() {
                OnWaitProgressDialog(false);
                closeSKUActivity();
                // Cancelling asks the transition delegate, when one is set, to open the order list
                // through the TO_KEY extra. This activity finishes either way.
                if (SdkDelegateConfig.getTransitionDelegate() != null) {
                    HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
                    extras.put("TO_KEY", "TO_ORDER_LIST");
                    SdkDelegateConfig.getTransitionDelegate().performTransition(SDKBuildOrderActivity.this, extras);

                }
                finish();
            }

        });

        dialog.show(true);
    }

    public void initSDkDataCenter() {
        // getExtras() must be non-null, because it is read without a check. A missing
        // mBuildOrderRequestBo extra keeps whatever value that field already holds.
        itemId = getIntent().getStringExtra("itemId");
        isFeiZhu = getIntent().getBooleanExtra("isFeiZhu", false);

        if (getIntent().getExtras().get("mBuildOrderRequestBo") != null) {
            mBuildOrderRequestBo = (BuildOrderBo) getIntent().getExtras().get("mBuildOrderRequestBo");
        }
        Object mBuildOrderPreSale = null;
        if (getIntent().getExtras().get("mBuildOrderPreSale") != null) {
            mBuildOrderPreSale = getIntent().getExtras().get("mBuildOrderPreSale");
        }
        // Both beans are copied before initDataCenter, so the data center gets new objects rather
        // than the instances read from the intent.
        initDataCenter(getBuildOrderBo(mBuildOrderRequestBo), getBuildOrderPreSaleBean(mBuildOrderPreSale), true);
    }

    /**
     * Makes a shallow copy of source by setting each declared field of BuildOrderBo, static ones
     * included, into a new instance. Field values are shared, not cloned.
     */
    public BuildOrderBo getBuildOrderBo(BuildOrderBo source) {
        BuildOrderBo target = new BuildOrderBo();
        Field[] targetFields = BuildOrderBo.class.getDeclaredFields();
        try {
            for (Field field : targetFields) {
                field.setAccessible(true);
                String name = field.getName();
                Field sourceField = BuildOrderBo.class.getDeclaredField(name);
                sourceField.setAccessible(true);
                // With a null source, reading an instance field throws. The exception is caught
                // and the fresh, unfilled target is returned.
                Object obj = sourceField.get(source);
                Field targetField = BuildOrderBo.class.getDeclaredField(name);
                targetField.setAccessible(true);
                targetField.set(target, obj);
            }
        } catch (Exception e) {
            // Any exception stops the loop, so fields after the failing one stay at their defaults
            // in the returned copy.
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Copies fields by name from an object of any class into a new BuildOrderPreSaleBean. A null
     * source gives null.
     */
    public BuildOrderPreSaleBean getBuildOrderPreSaleBean(Object source) {
        if (source == null) {
            return null;
        }
        BuildOrderPreSaleBean target = new BuildOrderPreSaleBean();
        Field[] targetFields = source.getClass().getDeclaredFields();
        try {
            for (Field field : targetFields) {
                field.setAccessible(true);
                String name = field.getName();
                Object obj = field.get(source);
                // A source field with no same-named field in BuildOrderPreSaleBean throws
                // NoSuchFieldException. That ends the copy there and returns a partly filled bean.
                Field targetField = BuildOrderPreSaleBean.class.getDeclaredField(name);
                targetField.setAccessible(true);
                targetField.set(target, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }


    /***
     * 组装单个订单的返利查询参数:
     (
     "orderId":'string',//订单ID
     "payment":'string',//订单实付款
     "finalPay":{//尾款
     "value":"string",
     "desc":"string"
     },
     "taxFee": "string", //关税 单位元
     "deliveryFee": "string", //运费
     "detail":"[//订单内具体的商品
     {
     "detailOrderId":'string',
     "itemId":'string',
     "skuId":'string',
     "unitPrice":'string',//单价
     "quantity":'number'//商品数量
     "price":'string',//单价*数量
     "tagId": "string", //选品标签id
     "tvOptions":'string'
     "appKey":'string'
     "presellOrderId"：'string' //预售，可选
     }
     ......
     ]";
     )
     ***/
    public JSONObject getOrderRebateInfo(OrderSyntheticComponent orderSyntheticComponent) {
        // The delivery fee is added in its own try block, so a failure there does not stop the
        // remaining keys from being filled.
        JSONObject orderJSONObject = new JSONObject();
        try {
            DeliveryMethodComponent deliveryMethodComponent = orderSyntheticComponent.getDeliveryMethodComponent();
            if (deliveryMethodComponent != null) {
                if (deliveryMethodComponent.getSelectedOption() != null && !TextUtils.isEmpty(deliveryMethodComponent.getSelectedOption().getPrice())) {
                    orderJSONObject.put("deliveryFee", deliveryMethodComponent.getSelectedOption().getPrice());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // From this point a failure keeps every key added so far and returns the partial
            // object, because the whole block shares one catch.
            orderJSONObject.put("orderId", orderSyntheticComponent.getOrderComponent().getId());
            OrderPayComponent orderPayComponent = orderSyntheticComponent.getOrderPayComponent();
            if (orderPayComponent != null) {
                orderJSONObject.put("payment", orderPayComponent.getFields().getString("price"));
            }
            if (orderSyntheticComponent.getFinalPayComponent() != null) {
                JSONObject finalPayObject = new JSONObject();
                finalPayObject.put("value", orderSyntheticComponent.getFinalPayComponent().getFields().getString("value"));
                finalPayObject.put("desc", orderSyntheticComponent.getFinalPayComponent().getFields().getString("desc"));
                orderJSONObject.put("finalPay", finalPayObject);

            }

            JSONArray detailArray = new JSONArray();
            List<GoodsSyntheticComponent> goodsSyntheticComponents = orderSyntheticComponent.getGoodsSyntheticComponents();
            // Detail entries are built for each non-null goods component; null entries are
            // skipped.
            RootComponent rootComponent = dataCenter.getRootComponent();
            for (GoodsSyntheticComponent component : goodsSyntheticComponents) {
                if (component != null) {
                    String itemId = null;
                    String skuId = null;
                    String id = null;


                    ItemComponent itemComponent = component.getItemComponent();
                    String presellOrderId = "";
                    try {
                        // The presell id is looked up in the root's exParams under "presell" plus
                        // the item id. If the item is missing, the key is absent or exParams is
                        // not an object, presellOrderId stays empty and is omitted below.
                        String s = "presell" + itemComponent.getData().getString("id");
                        if (rootComponent != null) {
                            presellOrderId = rootComponent.getFields().getJSONObject("exParams").getString(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (itemComponent != null) {
                        itemId = itemComponent.getItemId();
                        skuId = itemComponent.getSkuId();
                        id = itemComponent.getId();
                    }
                    double unitPrice = 0;
                    double price = 0;
                    double quantity = 0;
                    //关税信息
                    if (component.getTaxInfoComponent() != null) {
                        // Tax is divided by 100 and formatted with two decimals, so "1250" gives
                        // "12.50". Each goods component overwrites taxFee, so the last one with a
                        // tax wins.
                        String tax = component.getTaxInfoComponent().getTax();
                        if (!TextUtils.isEmpty(tax)) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            orderJSONObject.put("taxFee", df.format(Double.parseDouble(tax) / 100));
                        }
                    }
                    if (component.getItemPayComponent() != null) {
                        if (!TextUtils.isEmpty(component.getItemPayComponent().getAfterPromotionPrice())) {
                            unitPrice = Double.parseDouble(component.getItemPayComponent().getAfterPromotionPrice());
                        }
                        if (!TextUtils.isEmpty(component.getItemPayComponent().getQuantity())) {
                            quantity = Double.parseDouble(component.getItemPayComponent().getQuantity());
                        }
                        // price is the after-promotion unit price times the quantity. For example
                        // "19.90" and "3" give 59.7, sent as "59.70". A missing value counts as 0,
                        // so the price becomes 0.
                        price = unitPrice * quantity;
                    }


                    String tagId = null;
                    String tvOptions = null;
                    String appKey = null;
                    if (component.getRebateComponent() != null) {
                        if (component.getRebateComponent().getFields() != null) {
                            tagId = component.getRebateComponent().getFields().getString("tagId");
                            tvOptions = component.getRebateComponent().getFields().getString("tvOptions");
                            appKey = component.getRebateComponent().getFields().getString("appKey");
                        }
                    }

                    // Without a tvOptions value from the rebate fields, the request-param
                    // delegate's value is used. For cart orders, only its first five characters
                    // are kept and "1" is appended, so "ABCDEFG" becomes "ABCDE1"; this needs at
                    // least five characters.
                    if (TextUtils.isEmpty(tvOptions)) {
                        tvOptions = SdkDelegateConfig.getRequestParamDelegate().getTvOptions();
                        if (dataCenter != null && dataCenter.isFromCart()) {
                            tvOptions = tvOptions.substring(0, 5) + "1";
                        }
                    }
                    // A missing tagId falls back to the request bean's tag id, but only for orders
                    // that did not come from the cart.
                    if (TextUtils.isEmpty(tagId)) {
                        if (dataCenter != null && !dataCenter.isFromCart()) {
                            if (dataCenter.getBuildOrderRequestBo() != null) {
                                tagId = dataCenter.getBuildOrderRequestBo().getTagId();
                            }
                        }
                    }

                    JSONObject detailJSONObject = new JSONObject();
                    detailJSONObject.put("detailOrderId", id);
                    detailJSONObject.put("itemId", itemId);
                    detailJSONObject.put("skuId", skuId);
                    // Unit price and total price are sent as two-decimal strings, while quantity
                    // goes in as a number.
                    detailJSONObject.put("unitPrice", String.format("%.2f", unitPrice));
                    detailJSONObject.put("quantity", quantity);
                    detailJSONObject.put("tagId", tagId);
                    detailJSONObject.put("tvOptions", tvOptions);
                    detailJSONObject.put("appKey", appKey);
                    detailJSONObject.put("price", String.format("%.2f", price));
                    if (!TextUtils.isEmpty(presellOrderId)) {
                        detailJSONObject.put("presellOrderId", presellOrderId);
                    }
                    detailArray.put(detailJSONObject);
                }
            }
            orderJSONObject.put("detail", detailArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderJSONObject;
    }

}
