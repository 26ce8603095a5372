/*
 * Runs the build-order screen. onCreate registers the app's delegates with SdkDelegateConfig,
 * turns the intent extras into a BuildOrderBo and hands it to the base class's data center. After
 * an order is created, startPay checks the first order id with AlipayManager. It then either pays
 * password-free through doPay or shows AlipayQRDialog, and both paths end in payDone, which opens
 * the result page or the order list and finishes the activity. onMsgDeal handles data-center
 * messages: it shows QR codes or error dialogs on failures and closes the wait dialog once two
 * rebate results are counted. qryRebateData and getOrderRebateInfo turn the component tree into
 * the rebate request, taokePoint sends analytics with the order's item ids, and onDestroy clears
 * the shared mQRCodeDialog and handler.
 */
package com.yunos.tvtaobao.tvbuildorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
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
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.bean.BuildOrderRebateResult;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.listener.ASRHandler;
import com.zalriria.voicesdk.register.LPR;
import com.zalriria.voicesdk.utils.ActivityUtil;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.APKUtDelegate;
import com.yunos.tv.core.util.DeviceUtil;
import com.zalriria.android.tvcommon.util.SharePreUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.common.NoPutToStack;
import com.yunos.tvtaobao.biz.controller.NoUpdate;
import com.yunos.tvtaobao.biz.dialog.QRCodeDialog;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderPreSale;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKAnalyticParamDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKRequestDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKTKDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKUriHandleDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKUserInfoDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.ApkRequestParamDelegate;
import com.yunos.tvtaobao.tvbuildorder.listener.QRCodeKeyListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NoUpdate
public class APKBuildOrderActivity extends BuildOrderBaseActivity {
    private static final String TAG = APKBuildOrderActivity.class.getSimpleName();
    /**
     * Holds at most one QR code dialog at a time; onQRCodeDialog replaces it and onDestroy
     * dismisses whatever is left.
     */
    protected QRCodeDialog mQRCodeDialog;
    /**
     * Created in onCreate and set to null in onDestroy; payDone posts its delayed finish on it, so
     * a null handler means no delayed finish is posted.
     */
    private Handler handler;
    /**
     * Counts every rebate result seen by onMsgDeal, errors and successes alike; once it passes one
     * the wait dialog closes, and since it is never reset, later results keep it above one.
     */
    long qryRebateCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // The delegates below are registered before initSDkDataCenter hands the request to the
        // data center.
        super.onCreate(bundle);
        handler = new Handler();
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerRequestParamDelegate(new ApkRequestParamDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerAnalyticParamDelegate(new APKAnalyticParamDelegate());
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        SdkDelegateConfig.registerUriHandleDelegate(new APKUriHandleDelegate());
        initSDkDataCenter();
    }

    /**
     * Turns the launching intent's extras into the BuildOrderBo used by the data center. A ready
     * object under mBuildOrderRequestBo wins; otherwise one is assembled from loose string extras
     * as a single buy-now request. getExtras() is dereferenced directly, so the activity expects
     * to be started with extras.
     */
    public void initSDkDataCenter() {
        Object objBo = getIntent().getExtras().get("mBuildOrderRequestBo");
        if (objBo == null) {
            // Fallback path: each non-empty extra is copied onto the new request, and empty or
            // missing extras leave that field unset.
            String itemId = getIntent().getExtras().getString("itemId");
            String skuId = getIntent().getExtras().getString("skuId");
            String cartId = getIntent().getExtras().getString("cartId");
            String buyParam = getIntent().getExtras().getString("buyParam");
            String from = getIntent().getExtras().getString("from");
            TvBuyLog.d("test", "itemID" + itemId);
            TvBuyLog.d("test", "skuID" + skuId);
            TvBuyLog.d("test", "cartId" + cartId);
            BuildOrderRequestBo bo = new BuildOrderRequestBo();
            if (!TextUtils.isEmpty(itemId)) {
                bo.setItemId(itemId);
            }
            if (!TextUtils.isEmpty(skuId)) {
                bo.setSkuId(skuId);
            }
            if (!TextUtils.isEmpty(cartId)) {
                bo.setCartIds(cartId);
            }
            if (!TextUtils.isEmpty(buyParam)) {
                bo.setBuyParam(buyParam);
            }
            if (!TextUtils.isEmpty(from)) {
                bo.setFrom(from);
            }
            bo.setBuyParam(buyParam);
            // The loose-extra path orders exactly one unit and marks it as buy-now.
            bo.setQuantity(1);
            bo.setBuyNow(true);
            objBo = bo;
        }
        TvBuyLog.i(TAG, "buildOrderRequest -->  mBuildOrderRequestBo = " + objBo);
        // Presale data is optional; when it is absent, getBuildOrderPreSaleBean returns null and
        // null is passed on to initDataCenter.
        BuildOrderPreSale buildOrderPreSale = (BuildOrderPreSale) getIntent().getExtras().get("mBuildOrderPreSale");
        if (buildOrderPreSale != null) {
            TvBuyLog.e(TAG, "buildOrderPreSale --> mBuildOrderPreSale = " + buildOrderPreSale.toString());
        }
        BuildOrderBo buildOrderBo = null;
        // Two shapes are accepted: a BuildOrderRequestBo is copied field by field through
        // reflection, and a BuildOrderBo is used as is. Any other type leaves buildOrderBo null.
        if (objBo instanceof BuildOrderRequestBo) {
            buildOrderBo = getBuildOrderBo((BuildOrderRequestBo) objBo);
        } else if (objBo instanceof BuildOrderBo) {
            buildOrderBo = (BuildOrderBo) objBo;
        }
        // Also stored on the activity because qryRebateData later reads buyParam, tag ids and sku
        // prices from it.
        mBuildOrderRequestBo = buildOrderBo;
        initDataCenter(buildOrderBo, getBuildOrderPreSaleBean(buildOrderPreSale), false);
    }

    @Override
    public void onCreateOrderSuccess(final CreateOrderResult data, final boolean isPrepay){
        setResult
                (-1);
        onTextProgressDialog(" 支付中 ",true);
        // wap链接不为空
        if (!TextUtils.isEmpty(data.getAlipayWapCashierUrl())) {
            String relUrl = data.getAlipayWapCashierUrl();
            // Protocol-relative URLs get an https scheme so they can be shortened and encoded; a
            // value starting with // becomes https: followed by that value.
            if(relUrl.startsWith("//")){
                relUrl = "https:"+relUrl;
            }
            final String taoBaoWapUrl = relUrl;
            // The URL is shortened first. On success the short form becomes the pay code and on
            // error the full URL is used, so startPay runs in either case.
            ShortUrlRequest request = new ShortUrlRequest(relUrl);
            RequestHelper.asyncRequest(request, new RequestHelper
                    .RequestCallback<String>() {
                @Override
                public void onSuccess(String shortUrl) {
                    startPay(isPrepay, data, shortUrl);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    startPay(isPrepay, data, taoBaoWapUrl);
                }
            });
        }

        // The analytics hit runs whether or not a cashier URL was present. It uses the page
        // properties plus the order id and the first shop name.
        Map<String, String> properties = getPageProperties();

        properties.put("order_id", data.getBizOrderId());
        properties.put("shop_name", dataCenter.getFirstShopName());
        //UT点击下单成功的埋点
        Utils.utCustomHit(getPageName(), "Tt_order", properties);
    }

    /**
     * Chooses between password-free payment and the QR payment dialog. Only the first id of a
     * comma-separated order id string is checked. For example, 11,22 checks 11, and because there
     * are two ids the QR dialog always follows.
     */
    private void startPay(final boolean isPrepay,final CreateOrderResult data,final String payCode){
        final String[] bizOrderids = data.getBizOrderId().split(",");
        AlipayManager.checkOrder(bizOrderids[0], new AlipayManager
                .BaseCallback<OrderCheckResult>() {
            @Override
            public void onSuccess(OrderCheckResult checkResult) {
                // Every dialog call here passes isFinalPay or isPrePay as the final-pay flag,
                // which is what the ternary amounts to.
                if (checkResult != null) {
                    // 多订单
                    if (bizOrderids.length > 1) {
                        showAlipayDialog(true,false, bizOrderids[0], dataCenter.getTotalPrice(), dataCenter.isFinalPay ()?true:dataCenter.isPrePay(),
                                isPrepay, checkResult.isSign?"该笔订单不支持免密支付":"已为您成功下单", payCode == null ? data.getAlipayWapCashierUrl() : payCode);
                    } else {
                        // 不支持免密
                        if (checkResult.isSupportAgreementPay && !checkResult.isSign) {
                            showAlipayDialog(true,true, data.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isFinalPay()?true:dataCenter.isPrePay()
                                    , dataCenter.isPrePay() && dataCenter.isPrePayOrder(), "已为您成功下单", payCode == null ? data.getAlipayWapCashierUrl() : payCode);
                        } else if (checkResult.isSupportAgreementPay && checkResult.isSign) {
                            //满足免密支付条件的单笔订单 直接下一步支付
                            doPay(data.getBizOrderId(), UserManager.getNickName(), TextUtils.isEmpty(payCode) ? data.getAlipayWapCashierUrl() : payCode);
                        } else {

                            // When agreement pay is not supported, the server's message is shown
                            // only if the user is signed and the message is non-empty; otherwise
                            // the default success text appears.
                            showAlipayDialog(true,false, data.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isFinalPay()?true:dataCenter.isPrePay(), dataCenter.isPrePay() && dataCenter.isPrePayOrder(),
                                    checkResult.isSign&&!TextUtils.isEmpty(checkResult.supportAgreementPayErrorMessage)?checkResult.supportAgreementPayErrorMessage:"已为您成功下单" , payCode == null ? data.getAlipayWapCashierUrl() : payCode);
                        }
                    }
                } else {
                    // A null check result, like the error callback below, falls back to the plain
                    // QR dialog with the default text.
                    showAlipayDialog(true,false, data.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isFinalPay()?true:dataCenter.isPrePay(), dataCenter.isPrePay() && dataCenter.isPrePayOrder(),
                            "已为您成功下单", payCode == null ? data.getAlipayWapCashierUrl() : payCode);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                showAlipayDialog(true,false, data.getBizOrderId(), dataCenter.getTotalPrice(), dataCenter.isFinalPay()?true:dataCenter.isPrePay(), dataCenter.isPrePay() && dataCenter.isPrePayOrder(),
                        "已为您成功下单", payCode == null ? data.getAlipayWapCashierUrl() : payCode);
            }
        });

    }

    /**
     * Pays one order directly through AlipayManager. An empty order id cannot be paid, so the item
     * QR code is shown instead, and pressing back on it finishes the activity.
     */
    public void doPay(final String orderId, String userId, String payCode) {
        if (TextUtils.isEmpty(orderId)) {
            showItemQRCode(null, new QRCodeKeyListener() {
                @Override
                public boolean onQRCodeKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    finish();
                    return true;
                }
            },false);
        } else {
            AlipayManager.pay(orderId, new AlipayTask.AlipayTaskListener() {
                @Override
                public void onPaySuccess() {
                    // Success goes through the shared payDone path, which opens the result page
                    // and finishes after a short delay.
                    payDone(true, orderId);

                }

                @Override
                public void onPayFailure(String errorCode, String errorMsg) {
                    // On failure the QR dialog opens with the payment error message as a fallback,
                    // and the failure is also passed to payFailure.
                    showAlipayDialog(true,false, orderId, dataCenter.getTotalPrice(), dataCenter.isFinalPay ()?true:dataCenter.isPrePay(), dataCenter.isPrePay() && dataCenter.isPrePayOrder(), errorMsg, payCode);
                    payFailure(errorCode, errorMsg);
                }

            });
        }
    }


    /**
     * Builds and shows the payment QR dialog. codeType is 2 when isShowQr and agreementPay are
     * both true, 1 when only agreementPay is true, else 0. Every caller in this class passes
     * isShowQr true, so they get 2 or 0.
     */
    public void showAlipayDialog(boolean isShowQr,final boolean agreementPay,final String orderId, String price, boolean isFinalPay,
            boolean isPreSale, String msg, String payCode) {
        int codeType = 0;
        if (isShowQr && agreementPay) {
            codeType = 2;
        } else if (agreementPay) {
            codeType = 1;
        }

        double orderPrice = 0;
        // A price that does not parse, such as an empty string, leaves orderPrice at 0 instead of
        // stopping the dialog.
        try {
            orderPrice = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // isFinalPay feeds setPrepay and isPreSale feeds setStep2Pay, so the parameter names map
        // to differently named builder options.
        AlipayQRDialog dialog = new AlipayQRDialog.Builder(this).setPayCode(payCode).setQrType
                (codeType)
                .setPrepay(isFinalPay).setStep2Pay(isPreSale).setMessage(msg).setTaobaoOrderId(
                        orderId).setOrderPrice(orderPrice).create();
        // Both outcomes close the wait progress and go through payDone. A cancel counts as unpaid,
        // which leads to the order list.
        dialog.setDelegate(new AlipayQRDialog.QRDialogDelegate() {
            @Override
            public void onPaymentSuccess() {
                OnWaitProgressDialog(false);
                payDone(true, orderId);
            }

            @Override
            public void onPaymentCancel() {
                OnWaitProgressDialog(false);
                payDone(false, orderId);
            }
        });
        dialog.show(true);
    }

    @Override
    public boolean isTaobaoPay() {
        GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
        if (globalConfig != null) {
            return globalConfig.taobaoPay;
        }
        return false;
    }

    @Override
    public void onMsgDeal(final Msg msg) {
        // An order input failure closes the wait dialog and offers the item QR code; back on it
        // finishes the activity.
        if(msg.getWhat() == What.reqInputOrderError){
            this.OnWaitProgressDialog(false);
            showItemQRCode(getResources().getString(R.string.ytbv_qr_buy_item), new QRCodeKeyListener() {

                @Override
                public boolean onQRCodeKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    APKBuildOrderActivity.this.finish();
                    return true;
                }
            }, false);
        }

        if (msg.getWhat() == What.qryRebateError || msg.getWhat() == What.qryRebateSuccess) {
            // Each rebate result also triggers the taoke analytics again. qryRebateData dispatches
            // one qryRebateSuccess itself and the server reply adds a second, so the count goes 1
            // then 2 and the wait dialog closes on the second.
            qryRebateCount++;
            taokePoint();
        }

        // 返利查询回调两次以上后关闭等待框
        if (qryRebateCount > 1) {
            this.OnWaitProgressDialog(false);
        }

        if (What.reqConfirmOrderError == msg.getWhat() || What.reqAdjustBuildOrderError == msg.getWhat()) {
            TvBuyLog.i(TAG, "" + msg.getWhat());
            GlobalConfig globalConfig = null;
            // Result code 419 finishes the page at once, without any dialog.
            if(419 == msg.getResultCode()){
                finish();
                return;
            }

            // A missing address gets its own dialog and ends the handling of this message.
            if(ServiceCode.NO_ADDRESS.getCode() == msg.getResultCode()){
                showNoAddressDlg();
                return;
            }
            globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();

            // Only API and parse errors are shown to the user; other result codes of these two
            // messages are ignored.
            if(ServiceCode.API_ERROR.getCode() == msg.getResultCode() || ServiceCode.DATA_PARSE_ERROR.getCode() == msg.getResultCode()){
                // With trade-exception handling switched on in the global config, the item QR code
                // replaces the error dialog. It is built with the create-order-error flag, which
                // adds the hybrid marker to the item link.
                if (globalConfig != null && globalConfig.isHandleTradeException()) {
                    showItemQRCode(null, new QRCodeKeyListener() {

                        @Override
                        public boolean onQRCodeKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            APKBuildOrderActivity.this.finish();
                            return true;
                        }
                    }, true);
                    return;
                }
                showErrorDialog(msg.getMsg(), true);
            }else {
                return;
            }
        }
    }

    /**
     * 二维码输入下单信息
     */
    public void showItemQRCode(String text, final QRCodeKeyListener qRCodeKeyListener,boolean isCreateOrderError) {

        // The request's from value decides which QR code is shown. Only item and cart produce a
        // dialog; any other value, null included, skips both branches.
        String fromBusiness = dataCenter.getBuildOrderRequestBo().getFrom();
        TvBuyLog.i(TAG, "showItemQRCode -->   fromBusiness1 = " + fromBusiness + "; qrtext = " + text);
        String qrtext = getResources().getString(R.string.ytbv_qr_buy_nottv);

        // A non-empty text replaces the default caption.
        if ( !TextUtils.isEmpty(text) ) {
            qrtext = text;
        }

        if(TextUtils.equals(fromBusiness, "item")){
            TvBuyLog.i(TAG, "showItemQRCode -->  fromBusiness2 = " + fromBusiness);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tradelink_qr_code_icon_taobao);
            // Item source: the QR code encodes a link built from the item id with the drawable
            // icon overlaid, and restore true makes the dialog show.
            showItemQRCodeFromItemId( qrtext, dataCenter.getBuildOrderRequestBo().getItemId(), bitmap, true, new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface di, int keyCode, KeyEvent arg2) {
                    // Back dismisses the dialog, then hands off to the caller's listener and
                    // returns its answer; without a listener back is simply consumed. Other keys
                    // return false and pass on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        di.dismiss();
                        if ( qRCodeKeyListener != null ) {
                            return qRCodeKeyListener.onQRCodeKey(di,keyCode,arg2);
                        }
                        return true;
                    }
                    return false;
                }
            },isCreateOrderError);
            //UT图文点击埋点
            String spm = Utils.getControlName(getPageName(), "QRCode_dialog", null);
            // The analytics hit records the source under item_cart, along with the shared
            // properties.
            Map<String, String> properties = Utils.getProperties();
            if (!TextUtils.isEmpty(fromBusiness)) {
                properties.put("item_cart", fromBusiness);
            }
            Utils.utCustomHit(getPageName(), spm, properties);
        }else if(TextUtils.equals(fromBusiness, "cart")){
            TvBuyLog.i(TAG, "showItemQRCode -->  fromBusiness3 = " + fromBusiness);
            // Cart source: a fixed cart page link with no overlay; isCreateOrderError has no
            // effect in this branch.
            showItemQRCodeFromUrl(qrtext, "https://main.m.taobao.com/cart/index.html?hasback=true", null, true, new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface di, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        di.dismiss();
                        if ( qRCodeKeyListener != null ) {
                            return qRCodeKeyListener.onQRCodeKey(di,keyCode,arg2);
                        }
                        return true;
                    }
                    return false;
                }
            });
            //UT图文点击埋点
            String spm = Utils.getControlName(getPageName(), "QRCode_dialog", null);
            Map<String, String> properties = Utils.getProperties();
            if (!TextUtils.isEmpty(fromBusiness)) {
                properties.put("item_cart", fromBusiness);
            }
            Utils.utCustomHit(getPageName(), spm, properties);
        }
    }

    /**
     * Builds the item link from the item id, an optional hybrid flag when order creation failed,
     * and the cloud UUID added twice: once as a parameter and once inside orderMarker. The extras
     * follow the id directly, so id 123 with the error flag gives id=123&hybrid=true followed by
     * the UUID parameters.
     */
    public void showItemQRCodeFromItemId(String qrcodeText, String itemId, Bitmap overlayBitmap, boolean restore, final DialogInterface.OnKeyListener onKeyListener,boolean isCreateOrderError) {
        StringBuilder builder = new StringBuilder();
        builder.append(itemId);

        if(isCreateOrderError) {
            builder.append("&hybrid=true");
        }

        String url = "http://m.tb.cn/ZvCmA0?id="+builder.append("&w-ostvuuid=")
                        .append(CloudUUIDWrapper.getCloudUUID())
                        .append("&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*")
                        .append(CloudUUIDWrapper.getCloudUUID())
                        .append(",w-ostvclient*zalriria").toString();

        TvBuyLog.i(TAG, "ItemQRCode:" + url);
        showItemQRCodeFromUrl(qrcodeText, url, overlayBitmap, restore, onKeyListener);
    }

    /**
     * Renders the URL to a bitmap and hands it to the shared dialog; a failed encoding yields a
     * null bitmap, which is still passed on.
     */
    public void showItemQRCodeFromUrl(String qrcodeText, String url, Bitmap overlayBitmap, boolean restore, final DialogInterface.OnKeyListener onKeyListener) {
        Bitmap bitmap = getQrCodeBitmap(url, overlayBitmap);
        onQRCodeDialog(qrcodeText, bitmap, restore, onKeyListener);
    }

    /**
     * Keeps a single QR dialog. A showing dialog is dismissed and dropped first, while one that is
     * not showing is simply replaced. Nothing is created once the activity is finishing, and show
     * false creates the dialog but leaves it closed.
     */
    private void onQRCodeDialog(String text, Bitmap bitmap,
            boolean show, final DialogInterface.OnKeyListener onKeyListener) {

        if (mQRCodeDialog != null) {
            if (mQRCodeDialog.isShowing()) {
                mQRCodeDialog.dismiss();
                mQRCodeDialog = null;
            }
        }

        if ( isFinishing() ) {
            return;
        }

        mQRCodeDialog = new QRCodeDialog.Builder(this).setQRCodeText(text)
                .setQrCodeBitmap(bitmap).create();

        if (onKeyListener != null) {
            mQRCodeDialog.setOnKeyListener(onKeyListener);
        }

        if (show) {
            mQRCodeDialog.show();
        } else {
            mQRCodeDialog.dismiss();
        }
    }

    @Override
    public void paySuccess(String prdId, final String buOrderId, final String orderId) {
        super.paySuccess(prdId, buOrderId, orderId);
    }

    /**
     * Ends the payment flow. It clears the progress text and returns RESULT_OK with a boolean
     * pay_result extra. It then opens the result page on success or the order list on failure, and
     * posts a finish 200 ms later on handler.
     */
    public void payDone(boolean arg0, final String taobaoOrderid) {
        this.onTextProgressDialog(null, false);
        TvBuyLog.v(TAG, TAG + ".payDone.isSuccess = " + arg0);

        Intent intent = new Intent();
        if (arg0) {
            intent.putExtra("pay_result", true);
        } else {
            intent.putExtra("pay_result", false);
        }
        setResult(-1, intent);

        if (arg0) {
            // Only the first element of the data center's item array is taken here; the result
            // page itself gets the pay result and the order id.
            String itemIdsAndNames = this.dataCenter.getItemIdsAndNamesAndShopNames()[0];
            this.gotoResultActivity(arg0, itemIdsAndNames, taobaoOrderid);
        } else {
            gotoOrderListActivity();
        }
        // After onDestroy the handler is null, so no delayed finish is posted.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    APKBuildOrderActivity.this.finish();
                }
            }, 200);
        }
    }

    /**
     * Opens the order list with the focus on unpaid orders through an app deep link, handled by
     * whichever activity answers that scheme.
     */
    private void gotoOrderListActivity() {
        Intent it = new Intent();
        it.setData(Uri.parse("zalriria://home?module=orderList&wh_focus=waitPay"));
        startActivity(it);
    }

    /**
     * Variant that finishes at once. Unlike the two-argument version, it neither clears the
     * progress text nor opens the order list on failure.
     */
    public void payDone(boolean arg0, double price, final String prdid, final String orderid) {
        TvBuyLog.v(TAG, TAG + ".payDone.isSuccess = " + arg0);

        Intent intent = new Intent();
        if (arg0) {
            intent.putExtra("pay_result", true);
        } else {
            intent.putExtra("pay_result", false);
        }
        if (arg0) {
            String itemIdsAndNames = this.dataCenter.getItemIdsAndNamesAndShopNames()[0];
            this.gotoResultActivity(arg0, itemIdsAndNames, orderid);
        }

        // The result is set after the result page starts but before finish, so the caller still
        // receives it.
        setResult(-1, intent);
        finish();
    }

    /**
     * 对对象属性值进行复制
     */
    public BuildOrderBo getBuildOrderBo(BuildOrderRequestBo obj) {
        // Copies each declared field of BuildOrderRequestBo into the field of the same name on a
        // new BuildOrderBo through reflection; null input returns null.
        if (obj == null)
            return null;

        BuildOrderBo bo = new BuildOrderBo();
        try {
            // getDeclaredFields covers only the fields declared in that class, not inherited ones.
            // If a field has no counterpart of the same name or a set throws, the exception ends
            // the loop and the partly filled object is returned.
            Field[] fields = BuildOrderRequestBo.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Field f = BuildOrderBo.class.getDeclaredField(field.getName());
                f.setAccessible(true);
                f.set(bo, field.get(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bo;
    }

    /**
     * 对对象属性值进行复制
     */
    public BuildOrderPreSaleBean getBuildOrderPreSaleBean(BuildOrderPreSale buildOrderPreSale) {
        // Same reflective copy for presale data: null in gives null out, and a field without a
        // counterpart stops the copy early.
        if (buildOrderPreSale == null)
            return null;

        BuildOrderPreSaleBean bean = new BuildOrderPreSaleBean();

        try {
            Field[] fields = BuildOrderPreSale.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Field f = BuildOrderPreSaleBean.class.getDeclaredField(field.getName());
                f.setAccessible(true);
                f.set(bean, field.get(buildOrderPreSale));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = new HashMap<>();

        properties.putAll(Utils.getProperties());

        String[] itemId_Names = dataCenter.getItemIdsAndNamesAndShopNames();
        // The item fields need at least three entries from the data center; with fewer entries or
        // null, only the shared properties are returned.
        if (itemId_Names != null && itemId_Names.length >= 3) {
            if (!TextUtils.isEmpty(itemId_Names[0])) {
                properties.put("item_id", itemId_Names[0]);
            }
            // 商店名称
            if (!TextUtils.isEmpty(itemId_Names[2])) {
                properties.put("name", itemId_Names[2]);
            }
            // 商品名称
            if (!TextUtils.isEmpty(itemId_Names[1])) {
                properties.put("item_name", itemId_Names[1]);
            }
            if (!TextUtils.isEmpty(sourceEnum)) {
                properties.put("item_type", sourceEnum);
            }
            // is_prebuy carries the boolean as the text true or false.
            properties.put("is_prebuy", dataCenter.isPrePay() + "");
        }
        return properties;
    }

    private void gotoResultActivity(final boolean arg0, String itemInfo, final String taobaoOrderId) {
        // The data center is asked for the order ids before the result page opens. pay_result goes
        // out here as the text true or false, whereas payDone puts a boolean extra on its own
        // result intent.
        this.dataCenter.queryOrderIds(taobaoOrderId);
        Intent intent = new Intent(this, APKPayResultActivity.class);
        intent.putExtra("pay_result", arg0 + "");
        if (!TextUtils.isEmpty(sourceEnum)) {
            intent.putExtra("sourceEnum", sourceEnum);
        }
        intent.putExtra("pay_order_id", taobaoOrderId);

        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pending posts, including payDone's delayed finish, are removed and the handler is set to
        // null, so nothing runs against a destroyed activity.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // A QR dialog that is still open is dismissed.
        if (mQRCodeDialog != null) {
            mQRCodeDialog.dismiss();
        }

        // Forced garbage collection runs only when the global config marks a beta build.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && GlobalConfigInfo.getInstance().getGlobalConfig().isBeta()) {
            System.gc();
            System.runFinalization();
        }
    }

    @Override
    public void qryRebateData() {
        TvBuyLog.e(TAG, "预售商品----》");
        JSONArray orders = new JSONArray();
        List<Component> list = buyEngine.getContext().getOutput();
        RootComponent rootComponent = this.dataCenter.getRootComponent();
        String totalFee = null;
        Component couponComponent = null;

        // A null output list skips the loop, which leaves orders empty and totalFee null.
        for (int i = 0; list != null && i < list.size(); i++) {

            Component component = list.get(i);

            // 未与其他订单捆绑的订单单独加入
            if ((component instanceof OrderSyntheticComponent) &&
                    !(component.getParent() instanceof OrderBondComponent)) {
                OrderSyntheticComponent orderSyntheticComponent = (OrderSyntheticComponent) component;
                JSONObject order = getOrderRebateInfo(orderSyntheticComponent);
                orders.put(order);
            } else if ((component instanceof OrderBondSyntheticComponent)) {
                OrderBondSyntheticComponent orderBondSyntheticComponent = (OrderBondSyntheticComponent) component;

                List<OrderSyntheticComponent> orderSyntheticComponents =
                        orderBondSyntheticComponent.getOrders();
                JSONObject orderBond = new JSONObject();

                try {
                    orderBond.put("bondId", orderBondSyntheticComponent.getOrderBondComponent()
                            .getId());
                    if (orderBondSyntheticComponent.getOrderPayComponent() != null) {
                        orderBond.put("payment", orderBondSyntheticComponent.getOrderPayComponent
                                ().getPrice());
                    }

                    JSONArray orders1 = new JSONArray();
                    for (OrderSyntheticComponent orderSyntheticComponent : orderSyntheticComponents) {
                        orders1.put(getOrderRebateInfo(orderSyntheticComponent));
                    }
                    orderBond.put("orders", orders1);
                } catch (Exception ex) {
                }

                orders.put(orderBond);
            }

            // If several real-pay components appear, the last one sets totalFee; coupons work the
            // same way.
            if (component instanceof RealPayComponent) {
                totalFee = ((RealPayComponent) component).getPrice();
            }

            // Only a coupon whose parent is the root component counts as the order-wide coupon.
            if ((component instanceof CouponComponent) && component.getParent() == rootComponent) {
                couponComponent = component;
            }

        }

        try {
            // The device environment goes as its own JSON string, separate from the transaction
            // point.
            JSONObject transactionEnv = new JSONObject();
            transactionEnv.put("umToken", Config.getUmtoken(this));
            transactionEnv.put("wua", Config.getWua(this));
            transactionEnv.put("isSimulator", Config.isSimulator(this));
            transactionEnv.put("userAgent", Config.getAndroidSystem(this));

            String transactionEnvStr = transactionEnv.toString();
            JSONObject transactionPoint = new JSONObject();

            String tvoptions = TvOptionsConfig.getTvOptions();
            if (!TextUtils.isEmpty(tvoptions)) {
                // For cart orders the last character of tvOptions is replaced by 1, so abc0
                // becomes abc1; other orders send it unchanged. An empty value leaves tvOptions
                // out.
                if (this.dataCenter.isFromCart()) {
                    tvoptions = tvoptions.substring(0, tvoptions.length() - 1);
                    tvoptions = tvoptions + "1";
                    transactionPoint.put("tvOptions", tvoptions);
                } else {
                    transactionPoint.put("tvOptions", tvoptions);
                }
            }

            if (rootComponent != null && rootComponent.getFields() != null) {
                transactionPoint.put("exParams", rootComponent.getFields().getString("exParams"));
            }

            // The coupon fields are sent only when its selected field is the text true.
            if ((couponComponent != null && couponComponent.getFields() != null)
                    && ("true".equals(couponComponent.getFields().getString("selected")))) {
                transactionPoint.put("couponInfo", couponComponent.getFields());
            }

            // buyParam, tag ids and sku prices come from the request stored in initSDkDataCenter;
            // tag ids and sku prices are added only when present.
            transactionPoint.put("garvotraExtra", this.mBuildOrderRequestBo.getBuyParam());

            transactionPoint.put("orders", orders);
            transactionPoint.put("payment", totalFee);

            if (this.mBuildOrderRequestBo.getTagIds() != null) {
                transactionPoint.put("tagParam", this.mBuildOrderRequestBo.getTagIds());
            }
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuPrices())) {
                transactionPoint.put("speReqPRPIC", this.mBuildOrderRequestBo.getSkuPrices());
            }

            // The listener holds the activity through a weak reference. Errors and parsed
            // successes become qryRebate messages on the data center, which onMsgDeal counts.
            BusinessRequest.getBusinessRequest().requestBuildOrderRebate(
                    transactionPoint.toString(), transactionEnvStr, new BizRequestListener<String>
                            (new WeakReference<>(this)) {
                        @Override
                        public boolean onError(int resultCode, String resultMsg) {
                            dataCenter.dispatchMsg(new Msg(What.qryRebateError, resultCode,
                                    resultMsg));
                            return false;
                        }

                        @Override
                        public void onSuccess(String result) {

                            try {
                                // A parse failure is only logged, so no message is sent for that
                                // reply.
                                BuildOrderRebateResult buildOrderRebateResult = JSON.parseObject
                                        (result,
                                BuildOrderRebateResult.class);
                                dataCenter.setBuildOrderRebateResult(buildOrderRebateResult);
                                dataCenter.dispatchMsg(new Msg(What.qryRebateSuccess, result));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public boolean ifFinishWhenCloseErrorDialog() {
                            // Closing an error dialog for this request does not finish the page.
                            return false;
                        }

                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This success message, with null data, is dispatched right after the request is sent and
        // does not wait for the reply. Together with the reply's own message it makes the two that
        // close the wait dialog in onMsgDeal.
        dataCenter.dispatchMsg(new Msg(What.qryRebateSuccess, null));
    }

    /**
     * @Description taoke UT 上报
     */
    public void taokePoint() {
        // Runs only for logged-in users. It sends a throttled login analysis, then a detail
        // analysis carrying every item id in the order.
        if (CoreApplication.getLoginHelper(this).isLogin()) {
            //TaokeLoginAnalysis
            long historyTime = SharePreUtil.getTaoKeLogin(this);
            long currentTime = System.currentTimeMillis();
            TvBuyLog.d(TAG, "TaokeLoginAnalysis  currentTime =  " + currentTime + "historyTime = " + historyTime);
            // The login analysis is sent only once the current time reaches the time read from
            // preferences.
            if (currentTime >= historyTime) {
                BusinessRequest.getBusinessRequest().requestTaokeLoginAnalysis(User.getNick(),
                        "zalriria", "NewBuildOrderActivity.DataCenter", new BizRequestListener<JSONObject>(new WeakReference<>(this)) {

                            @Override
                            public boolean onError(int code, String msg) {
                                return true;

                            }

                            @Override
                            public void onSuccess(JSONObject t) {
                                TvBuyLog.d(TAG, "taoke ViewBuilder Success ");
                                // On success the next allowed time is set seven days ahead: 7 * 24
                                // * 3600 * 1000 = 604800000 ms, and the L suffix makes the final
                                // product a long.
                                long expiredTime = System.currentTimeMillis() + (7 * 24 * 3600 * 1000L);
                                SharePreUtil.saveTvBuyTaoKe(APKBuildOrderActivity.this, expiredTime);
                            }

                            @Override
                            public boolean ifFinishWhenCloseErrorDialog() {
                                return false;
                            }

                        });
            }

            //获取订单信息
            List<String> itemIdList = new ArrayList<>();
            //获取商品信息
            if (dataCenter.getComponentList() != null) {
                // Item ids come from plain orders and from the orders inside each bond; each goods
                // entry adds its item id, duplicates included.
                for (Component component : dataCenter.getComponentList()) {
                    if (component instanceof OrderSyntheticComponent) {
                        //获取商品信息
                        OrderSyntheticComponent order = (OrderSyntheticComponent) component;
                        //商品信息
                        List<GoodsSyntheticComponent> goods = order.getGoodsSyntheticComponents();
                        //卖家ID
                        String shopName = order.getOrderComponent().getFields().getString("sellerId");
                        TvBuyLog.d(TAG, "taoke sellerId = " + shopName);
                        for (GoodsSyntheticComponent g : goods) {
                            ItemComponent itemComponent = g.getItemComponent();
                            String itemId = itemComponent.getItemId();
                            TvBuyLog.d(TAG, "taoke itemId = " + shopName);
                            itemIdList.add(itemId);
                        }

                    }
                    if (component instanceof OrderBondSyntheticComponent) {
                        OrderBondSyntheticComponent orderBondSyntheticComponent = (OrderBondSyntheticComponent) component;
                        List<OrderSyntheticComponent> orders = orderBondSyntheticComponent.getOrders();

                        for (OrderSyntheticComponent order : orders) {
                            List<GoodsSyntheticComponent> goods = order.getGoodsSyntheticComponents();
                            //卖家ID
                            String shopName = order.getOrderComponent().getFields().getString("sellerId");
                            TvBuyLog.d(TAG, "taoke sellerId = " + shopName);
                            for (GoodsSyntheticComponent g : goods) {
                                ItemComponent itemComponent = g.getItemComponent();
                                String itemId = itemComponent.getItemId();
                                TvBuyLog.d(TAG, "taoke itemId = " + shopName);
                                itemIdList.add(itemId);
                            }

                        }
                    }
                }
            }

            // The ids are joined with commas, so 11, 22 and 33 become 11,22,33; with no ids the
            // detail request is skipped.
            if (itemIdList.size() > 0) {
                TvBuyLog.d(TAG, "taoke itemIdList = " + itemIdList.toString());
                String itemIds = "";
                for (int i = 0; i < itemIdList.size(); i++) {
                    if (i == 0) {
                        itemIds = itemIds + itemIdList.get(0);
                    } else {
                        itemIds = itemIds + "," + itemIdList.get(i);
                    }
                }
                TvBuyLog.d(TAG, "taoke itemIdList = " + itemIds);

                // The detail analysis also sends the device MAC address and the user's nick.
                String macAdress = DeviceUtil.initMacAddress(this);
                BusinessRequest.getBusinessRequest().requestTaokeDetailAnalysis(macAdress,
                        User.getNick(), itemIds, null, null, "zalriria",
                        "NewBuildOrderActivity.DataCenter", null, new BizRequestListener<JSONObject>(new WeakReference<>(this)) {

                            @Override
                            public boolean onError(int code, String msg) {
                                return true;

                            }

                            @Override
                            public void onSuccess(JSONObject t) {
                                TvBuyLog.d(TAG, "taoke ViewBuilder Success ");
                            }

                            @Override
                            public boolean ifFinishWhenCloseErrorDialog() {
                                return false;
                            }

                        });
            }
        }
    }
    /**
     * Renders the URL as a square QR bitmap, sized from the dimension resource, with the overlay
     * inside it; an encoding failure returns null.
     */
    public Bitmap getQrCodeBitmap(String url, Bitmap overlayBitmap) {
        Bitmap bm = null;
        int qrSize = 0;

        qrSize = this.getResources().getDimensionPixelSize(R.dimen.values_dp_422);

        try {
            bm = QRCodeManager.create2DCode(url, qrSize, qrSize, overlayBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Passes voice recognition results to onVoiceAction; an instance is registered in onResume.
     */
    private class VoiceAction implements ASRHandler {

        @Override
        public PageReturn onASRNotify(DomainResultVo vo) {
            return APKBuildOrderActivity.this.onVoiceAction(vo);
        }
    }

    /**
     * create_order and confirm both submit the order and report it as handled with spoken
     * feedback; any other intent returns null, leaving it unhandled here.
     */
    protected PageReturn onVoiceAction(DomainResultVo vo) {
        final String intent = vo.getIntent();
        switch (intent) {
            case "create_order":
            case "confirm":
                dataCenter.submitOrder();
                PageReturn pr = new PageReturn();
                pr.isHandler = true;
                pr.feedback = "正在为您下单";
                return pr;
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Voice control is registered on each resume unless this class appears in the no-voice
        // map, and each time a new VoiceAction replaces the earlier handler.
        ActivityUtil.addTopActivity(this);
        TvBuyLog.d("GarvoTra_" + TAG, "LPR   ---> " + this.getClass().getName());
        if (!NoPutToStack.getVoiceMap().containsKey(this.getClass().getName())) {
            TvBuyLog.d("GarvoTra_" + TAG, "LPR   ---> true");
            LPR.getInstance().registed(this);
            ASRNotify.getInstance().setHandler(new VoiceAction());
        } else {
            TvBuyLog.d("GarvoTra_" + TAG, "LPR   ---> false");
        }
    }

    @Override
    public boolean onCreateOrderError(int errorCode, String message) {
        TvBuyLog.i(TAG, "onCreateOrderError -->  resultCode = " + errorCode + "; msg = " + message);
        this.onTextProgressDialog(null, false);

        if (ServiceCode.API_ERROR.getCode() == errorCode) {
            GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
            if (globalConfig != null && globalConfig.isHandleTradeException()) {
                showItemQRCode(getResources().getString(R.string.ytbv_qr_buy_error), new QRCodeKeyListener() {

                    @Override
                    public boolean onQRCodeKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        APKBuildOrderActivity.this.finish();
                        return true;
                    }
                },false);
            } else {
                showErrorDialog(message, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Has no body, so calls to it have no effect.
     */
    @Deprecated
    public void showQRPayDialog(final String[] taobaoOrderId, boolean isWap) {
    }

    @Deprecated
    public void onAgreementPayFail(String tbOrderString, String[] taobaoOrderId, boolean isWap){
    }


    /**
     * Builds one order's rebate JSON: delivery fee, order id, payment, an optional final-pay value
     * and description, and one detail entry per goods item. The steps sit inside try blocks, so a
     * failure part way through returns whatever was put so far.
     */
    public JSONObject getOrderRebateInfo(OrderSyntheticComponent orderSyntheticComponent) {
        JSONObject order = new JSONObject();
        try {
            DeliveryMethodComponent deliveryMethodComponent = orderSyntheticComponent.getDeliveryMethodComponent();
            if (deliveryMethodComponent != null && deliveryMethodComponent.getSelectedOption() != null && !TextUtils.isEmpty(deliveryMethodComponent.getSelectedOption().getPrice())) {
                order.put("deliveryFee", deliveryMethodComponent.getSelectedOption().getPrice());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            order.put("orderId", orderSyntheticComponent.getOrderComponent().getId());

            OrderPayComponent orderPayComponent = orderSyntheticComponent.getOrderPayComponent();
            if (orderPayComponent != null) {
                order.put("payment", orderPayComponent.getFields().getString("price"));
            }

            if (orderSyntheticComponent.getFinalPayComponent() != null) {
                JSONObject finalPayComponent = new JSONObject();
                finalPayComponent.put("value", orderSyntheticComponent.getFinalPayComponent().getFields().getString("value"));
                finalPayComponent.put("desc", orderSyntheticComponent.getFinalPayComponent().getFields().getString("desc"));
                order.put("finalPay", finalPayComponent);
            }

            JSONArray detail = new JSONArray();
            // 商品信息
            List<GoodsSyntheticComponent> goodsSyntheticComponents = orderSyntheticComponent.getGoodsSyntheticComponents();
            RootComponent exParams = this.dataCenter.getRootComponent();
            // Null goods entries are skipped.
            for (GoodsSyntheticComponent goodsSyntheticComponent : goodsSyntheticComponents) {
                if (goodsSyntheticComponent == null) continue;
                ItemComponent itemComponent = goodsSyntheticComponent.getItemComponent();

                //预售id
                String presellOrderId = "";
                // The presale id is looked up in the root's exParams under presell plus the item's
                // data id. Any miss throws, is logged and leaves the id empty, so it is left out.
                try{
                    String presellkey = "presell" + itemComponent.getData().getString("id");
                    if (exParams != null) {
                        presellOrderId = exParams.getFields().getJSONObject("exParams").getString(presellkey);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }

                String itemId = null;
                String skuId = null;
                String orderDetailId = null;
                if (itemComponent != null) {
                    itemId = itemComponent.getItemId();
                    skuId = itemComponent.getSkuId();
                    orderDetailId = itemComponent.getId();
                }
                //税费
                if(goodsSyntheticComponent.getTaxInfoComponent() != null){
                    String orderTax = goodsSyntheticComponent.getTaxInfoComponent().getTax();
                    if(!TextUtils.isEmpty(orderTax)){
                        DecimalFormat df = new DecimalFormat("0.00");
                        order.put("taxFee", df.format(Double.parseDouble(orderTax)/100));
                    }
                }
                //售价
                ItemPayComponent itemPayComponent = goodsSyntheticComponent.getItemPayComponent();
                double unitPrice = 0;
                double quantity = 0;
                double price = 0;
                // A missing promotion price or quantity counts as 0, and price is their product:
                // 19.90 times 2 gives 39.80.
                if (itemPayComponent != null) {
                    unitPrice = !TextUtils.isEmpty(goodsSyntheticComponent.getItemPayComponent()
                            .getAfterPromotionPrice()) ? Double.parseDouble
                            (goodsSyntheticComponent.getItemPayComponent().getAfterPromotionPrice())
                            : 0;
                    quantity = !TextUtils.isEmpty(goodsSyntheticComponent.getItemPayComponent()
                            .getQuantity()) ? Double.parseDouble(goodsSyntheticComponent
                            .getItemPayComponent().getQuantity())
                            : 0;

                    price = unitPrice * quantity;

                }

                String tagId = null;
                String tvOptions = null;
                String appKey = null;
                if (goodsSyntheticComponent.getRebateComponent() != null) {
                    if (goodsSyntheticComponent.getRebateComponent().getFields() != null) {
                        tagId = goodsSyntheticComponent.getRebateComponent().getFields().getString
                                ("tagId");
                        tvOptions = goodsSyntheticComponent.getRebateComponent().getFields()
                                .getString("tvOptions");
                        appKey = goodsSyntheticComponent.getRebateComponent().getFields()
                                .getString("appKey");
                    }

                }
                // Without a rebate tvOptions the delegate's value is used. For cart orders it
                // keeps the first five characters and appends 1, so abcdef becomes abcde1.
                if(TextUtils.isEmpty(tvOptions)){
                    tvOptions = SdkDelegateConfig.getRequestParamDelegate().getTvOptions();
                    if (dataCenter != null ) {
                        if(dataCenter.isFromCart() ){
                            tvOptions = tvOptions.substring(0,5)+"1";
                        }
                    }
                }
                // Without a rebate tag id, only non-cart orders take the tag id from the
                // build-order request.
                if(TextUtils.isEmpty(tagId)){
                    if(dataCenter != null && !dataCenter.isFromCart()){
                        if(dataCenter.getBuildOrderRequestBo() != null){
                            tagId = dataCenter.getBuildOrderRequestBo().getTagId();
                        }
                    }
                }

                JSONObject jsonBean = new JSONObject();
                jsonBean.put("detailOrderId", orderDetailId);
                jsonBean.put("itemId", itemId);
                jsonBean.put("skuId", skuId);
                // unitPrice and price are sent as two-decimal text, while quantity goes as a
                // number such as 2.0.
                jsonBean.put("unitPrice", String.format("%.2f", unitPrice));
                jsonBean.put("quantity", quantity);
                jsonBean.put("tagId", tagId);
                jsonBean.put("tvOptions", tvOptions);
                jsonBean.put("appKey", appKey);
                jsonBean.put("price", String.format("%.2f", price));

                // presellOrderId is included only when the lookup found one.
                if (!TextUtils.isEmpty(presellOrderId)) {
                    jsonBean.put("presellOrderId", presellOrderId);
                }

                detail.put(jsonBean);
            }
            order.put("detail", detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

}
