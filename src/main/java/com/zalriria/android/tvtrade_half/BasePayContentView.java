/*
 * Drives one payment attempt for a half-screen trade page and reports the outcome through the
 * abstract showPayResult. onCreateView reads the payment arguments and resolves the item detail.
 * It then takes one of three paths: it only shows success if the payment is already done, it
 * creates an order through the request delegate if no order id is known, or it pays at once
 * otherwise. After an order is created, an Alipay authorization check runs. On success it replaces
 * this view with the authorization page; on failure it falls back to doPay. The order id, Alipay
 * id and account are shared fields that these callbacks overwrite before doPay reads them.
 */
package com.zalriria.android.tvtrade_half;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.task.AgreementTask;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayContentView extends ContentView {
    protected static final String TAG = "BasePayFragment";
    private String itemId;
    private String mKeyPayPrice;
    /**
     * Sent as the "params" value of the create-order request and forwarded unchanged to the
     * authorization page.
     */
    private String mKeyPayParams;
    private String mKeyPayAlipayId;
    /**
     * Empty means no order exists yet and one must be created. onCreateOrderSuccess overwrites it
     * with bizOrderId, which may be a comma-separated list of ids.
     */
    private String mKeyPayOrderId;
    protected String mAccount;
    public DetailDataCenter mDetailDataCenter;
    /**
     * When true, the view makes no request and only shows a success result in onViewCreated.
     */
    private boolean isPaySuccess = false;
    private TBOpenDetailResult tbOpenDetailResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("paybug", "BasePayFragment   onCreateView");
        // These keys match the ones written by TradeHalfWrapper.showFinalPay and
        // showAuthZhiFuBaoPage. Only showFinalPay writes isPaySuccess, so pages opened from the
        // authorization path read it as false.
        Bundle arguments = getArguments();
        mKeyPayPrice = arguments.getString("mKeyPayPrice");
        mKeyPayParams = arguments.getString("mKeyPayParams");
        mKeyPayAlipayId = arguments.getString("mKeyPayAlipayId");
        mKeyPayOrderId = arguments.getString("mKeyPayOrderId");
        mAccount = arguments.getString("mKeyPayAccount");
        itemId = arguments.getString("itemId");
        isPaySuccess = arguments.getBoolean("isPaySuccess", false);
        if (getArguments() != null) {
            tbOpenDetailResult = (TBOpenDetailResult) getArguments().getSerializable("detail");
        }
        // The detail data is resolved before createOrderRequest or doPay starts, so a doPay run
        // from this method sees the resolved mDetailDataCenter. The source constant follows
        // the layout orientation.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(tbOpenDetailResult, mContentConfig.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        // Example: isPaySuccess false with an empty order id creates an order. A non-empty order
        // id goes straight to doPay. isPaySuccess true skips both.
        if (!isPaySuccess) {
            if (TextUtils.isEmpty(mKeyPayOrderId)) {
                Log.i("paybug", "BasePayFragment   createOrderRequest");
                createOrderRequest(mKeyPayParams);
            } else {
                Log.i("paybug", "BasePayFragment   doPay");
                doPay();
            }
        }
        // Returns no view of its own.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success result is shown only after super.onViewCreated has run. A missing account
        // falls back to the logged-in nickname.
        if (isPaySuccess) {
            if (TextUtils.isEmpty(mAccount)) {
                mAccount = UserManager.getNickName();
            }
            showPayResult(true, mKeyPayPrice, mAccount, 0, null);
        }
    }

    /**
     * Every caller in this class passes 0 as errorCode, and passes null as errorMessage on
     * success.
     */
    protected abstract void showPayResult(boolean success, String price, String account, int errorCode,
                                          String errorMessage);

    /**
     * Paying needs both an Alipay id and an order id. If either is empty, a redirect dialog is
     * shown instead. The dialog prefers the resolved detail's item id and check result over the
     * raw itemId with OTHER_REDIRECT. If both are null, nothing is shown.
     */
    private void doPay() {
        TvBuyLog.i(TAG, "doPay payPrice = " + mKeyPayPrice + ",alipayId = " + Util
                .getStringReplaceWithStar(mKeyPayAlipayId) + ", orderId = " + Util
                .getStringReplaceWithStar(mKeyPayOrderId) + ", payParams = " + mKeyPayParams);
        if (!TextUtils.isEmpty(mKeyPayAlipayId)) {
            if (!TextUtils.isEmpty(mKeyPayOrderId)) {
                if (TextUtils.isEmpty(mAccount)) {
                    mAccount = UserManager.getNickName();
                }
                AlipayManager.pay(mKeyPayOrderId, new AlipayListener());
            } else {
                if (mDetailDataCenter != null) {
                    TradeHalfWrapper.getInstance(mContext).showReDirectDialog(mDetailDataCenter.getItemId(),
                            mDetailDataCenter.checkResult());
                } else if (itemId != null) {
                    TradeHalfWrapper.getInstance(mContext).showReDirectDialog(itemId,
                            ResolveResult.OTHER_REDIRECT);
                }
            }
        } else {
            if (mDetailDataCenter != null) {
                TradeHalfWrapper.getInstance(mContext).showReDirectDialog(mDetailDataCenter.getItemId(),
                        mDetailDataCenter.checkResult());
            } else if (itemId != null) {
                TradeHalfWrapper.getInstance(mContext).showReDirectDialog(itemId,
                        ResolveResult.OTHER_REDIRECT);
            }
        }
    }

    /**
     * Sends the current order id, possibly a comma-separated list, as mainBizOrderIdsStr. Without
     * a request delegate, nothing is sent.
     */
    private void queryOrderIds() {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mainBizOrderIdsStr", mKeyPayOrderId);
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.receipt.renderPaySuccess", "1.0",
                params, true, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int id, String s) {

                    }

                    @Override
                    public void onError(int id, String s, String s1) {

                    }
                });
    }

    /**
     * Success shows the result before the order query is started. Failure forwards only the error
     * text, so the failure code is dropped.
     */
    private class AlipayListener implements AlipayTask.AlipayTaskListener {
        @Override
        public void onPaySuccess() {
            showPayResult(true, mKeyPayPrice, mAccount, 0, null);
            queryOrderIds();
        }

        @Override
        public void onPayFailure(String code, String err) {
            showPayResult(false, mKeyPayPrice, mAccount, 0, err);
        }

    }

    /**
     * The order id is stored first so that doPay and the authorization page both see the new
     * order.
     */
    private void onCreateOrderSuccess(final CreateOrderResult result) {
        Log.i("paybug", "onCreateOrderSuccess ");
        mKeyPayOrderId = result.getBizOrderId();
        // The delegate type only selects checkAuth or checkAuthAsync. Both listeners handle
        // results in the same way.
        if (SdkDelegateConfig.getType() == 111) {
            AlipayManager.checkAuth(new AgreementTask.AgreementTaskListener() {

                @Override
                public void errorCallBack(int source, String code, String err) {
                    showPayResult(false, mKeyPayPrice, mAccount, 0, err);
                }

                @Override
                public void checkAuthCallback(boolean success, String alipayId, String account) {
                    // Both fields are overwritten even when success is false, so the following
                    // doPay uses the Alipay id returned by the check. If that id is empty, doPay
                    // shows the redirect dialog.
                    mAccount = account;
                    mKeyPayAlipayId = alipayId;
                    if (success) {
                        // This view is finished before the authorization page is shown. The
                        // cashier URL becomes that page's payCode argument.
                        finish();
                        TvBuyLog.i(TAG, "showAuth  --- ZhiFuBao  ");
                        TradeHalfWrapper.getInstance(mContext).showAuthZhiFuBaoPage(mKeyPayParams, mKeyPayPrice, alipayId,
                                mKeyPayOrderId, mAccount, itemId, result.getAlipayWapCashierUrl());
                    } else {
                        doPay();
                    }
                }
            });
        } else {
            AlipayManager.checkAuthAsync(new AgreementTask.AgreementTaskListener() {

                @Override
                public void errorCallBack(int source, String code, String err) {
                    showPayResult(false, mKeyPayPrice, mAccount, 0, err);
                }

                @Override
                public void checkAuthCallback(boolean success, String alipayId, String account) {
                    mAccount = account;
                    mKeyPayAlipayId = alipayId;
                    if (success) {
                        finish();
                        TradeHalfWrapper.getInstance(mContext).showAuthZhiFuBaoPage(mKeyPayParams, mKeyPayPrice, alipayId,
                                mKeyPayOrderId, mAccount, itemId, result.getAlipayWapCashierUrl());
                    } else {
                        doPay();
                    }
                }
            });
        }

        // Example: a bizOrderId of "11,,22" yields two requests, for 11 and for 22, because the
        // empty piece is skipped. A missing bizOrderId reads as "", which splits to one empty
        // piece and sends nothing.
        for (String s : result.getBizOrderId().split(",")) {
            if (!TextUtils.isEmpty(s)) {
                getRequestQuery(s, mContentConfig.getAppKey());
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; onCreateView passes that field. No request
     * is sent when there is no request delegate.
     */
    private void createOrderRequest(String mKeyPayParams) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Log.i("paybug", "BasePayFragment   createOrderRequest   params:" + mKeyPayParams);
        HashMap<String, String> params = new HashMap<>();
        // The order marker embeds the device's cloud UUID after a fixed terminal tag.
        params.put("orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
        params.put("params", mKeyPayParams);
        params.put("feature", "{\"gzip\":\"true\"}");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.createOrder", "3.0", params, true,
                new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int id, String response) {
                        Log.i("BasePayFragment", "createOrderRequest.success = " + response);
                        Log.i("paybug", "createOrderRequest.success = " + response);
                        // Missing keys are read through opt* calls as "", 0 or false instead of
                        // throwing. A null response, or a JSON error, is only logged and shows no
                        // result.
                        if (null != response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                CreateOrderResult result = new CreateOrderResult();
                                result.setBizOrderId(object.optString("bizOrderId"));
                                result.setAlipayOrderId(object.optString("alipayOrderId"));
                                result.setBuyerNumId(object.optString("buyerNumId"));
                                result.setNextUrl(object.optString("nextUrl"));
                                result.setSecrityPay(object.optString("secrityPay"));
                                result.setTime(object.optLong("time"));
                                result.setOrderKey(object.optString("orderKey"));
                                result.setSimplePay(object.optBoolean("simplePay"));
                                result.setAlipayWapCashierUrl(object.optString("alipayWapCashierUrl"));
                                onCreateOrderSuccess(result);
                            } catch (JSONException e) {
                                Log.i("BasePayFragment", "createOrderRequest.success  --- json error = " + Log
                                        .getStackTraceString(e));
                                Log.i("paybug", "createOrderRequest.success  --- json error = " + Log
                                        .getStackTraceString(e));
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int id, String s, String s1) {
                        Log.i("BasePayFragment", "createOrderRequest.error =  errorCode = " + s + " errorMessage =" + s1);
                        Log.i("paybug", "createOrderRequest.error =  errorCode = " + s + " errorMessage =" + s1);
                        // The view is finished first, then the redirect dialog is shown. If the
                        // detail is null and itemId is empty, the user is left with nothing shown.
                        BasePayContentView.this.finish();
                        if (mDetailDataCenter != null) {
                            TradeHalfWrapper.getInstance(mContext).showReDirectDialog(mDetailDataCenter.getItemId(),
                                    mDetailDataCenter.checkResult());
                        } else if (!TextUtils.isEmpty(itemId)) {
                            TradeHalfWrapper.getInstance(mContext).showReDirectDialog(itemId,
                                    ResolveResult.OTHER_REDIRECT);
                        }
                    }
                });
    }

    /**
     * Static, so the app key is passed in rather than read from mContentConfig.
     */
    private static void getRequestQuery(String bizOrderId, String appKey) {
        Log.d(TAG, "getRequestQuery : " + bizOrderId);
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String stbID = DeviceUtil.getStbID();
        params.put("bizOrderId", bizOrderId);
        params.put("cartFlag", "2");
        params.put("from", "item");
        // The device id and app key are added only together, and only when a set-top-box id is
        // available.
        if (!TextUtils.isEmpty(stbID)) {
            params.put("deviceId", stbID);
            params.put("appkey", appKey);
        }
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder",
                "1.0", params, true, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int id, String s) {

                    }

                    @Override
                    public void onError(int id, String s, String s1) {

                    }
                });
    }
}
