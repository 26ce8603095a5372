/*
 * Static entry points for Alipay payment work: checking whether the logged-in user's Alipay
 * account is signed, fetching that account, paying an order, querying order status, fetching a
 * payment QR code and shortening a URL. checkAuth and both pay overloads run task objects on one
 * shared executor. Most other calls hand a request object to RequestHelper and adapt its callback
 * onto BaseCallback or AlipayQrCodeCallback, dropping the result when the caller passes a null
 * callback. checkAuthAsync instead chains two mtop requests through the SDK request delegate and
 * compares the second request's result with the account number returned by the first.
 */
package com.zalriria.android.trade_lib.alipay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.trade_lib.alipay.request.CheckOrderRequest;
import com.zalriria.android.trade_lib.alipay.request.DoPayRequest;
import com.zalriria.android.trade_lib.alipay.request.RequestGetAliPayAccount;
import com.zalriria.android.trade_lib.alipay.request.RequestGetOrderDetail;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;
import com.zalriria.android.trade_lib.alipay.request.ShortUrlRequest;
import com.zalriria.android.trade_lib.alipay.result.AlipayQueryResult;
import com.zalriria.android.trade_lib.alipay.result.OrderCheckResult;
import com.zalriria.android.trade_lib.alipay.result.TradeStatus;
import com.zalriria.android.trade_lib.alipay.task.AgreementTask;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.bean.AliPayAccount;
import com.zalriria.android.trade_lib.bean.OrderQRResult;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.Util;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayManager {
    /**
     * Shared by every AgreementTask and AlipayTask started here. With zero core threads and an
     * unbounded queue, ThreadPoolExecutor starts a worker only when none is alive, so submitted
     * tasks run one after another; the idle worker exits after 5 seconds.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(0, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 校验当前支付宝账号是否签约
     */
    public static void checkAuth(AgreementTask.AgreementTaskListener agreementTaskListener) {
        // The outcome reaches the caller only through the listener, which the task receives.
        new AgreementTask(agreementTaskListener).executeOnExecutor(executorService);
    }


    /**
     * Success/error pair that getAlipayAccount, checkOrder and getShortUrl map RequestHelper's
     * callbacks onto.
     */
    public static interface BaseCallback<T> {
        public void onSuccess(T data);

        public void onError(String errorCode, String errorMsg);
    }

    /**
     * 查询订单最新状态
     *
     * @param orderId
     * @param callback
     */
    public static void checkOrderStatus(String orderId, RequestHelper.RequestCallback<TradeStatus> callback) {
        // Returns at once; the TradeStatus or the error arrives later through the callback.
        RequestHelper.asyncRequest(new RequestGetOrderDetail(orderId), callback);
    }

    /**
     * Despite its name, this calls RequestHelper.syncRequest and returns its Response directly,
     * while checkOrderStatus delivers the same request's result through a callback.
     */
    public static Response<TradeStatus> asyncCheckOrderStatus(String orderId) {
        return RequestHelper.syncRequest(new RequestGetOrderDetail(orderId));
    }

    public static void checkAuthAsync(AgreementTask.AgreementTaskListener listener) {
        // Without a request delegate the method returns quietly and the listener is never called.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        TvBuyLog.i("paybug", "alipayAccountRequest : taobaoId" + Util.getStringReplaceWithStar(UserManager.getUserId()));

        String uid = UserManager.getUserId();
        String nickName = UserManager.getNickName();

        HashMap<String, String> params = new HashMap<>();
        // An empty user id or nickname is left out of the parameters rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("userId", uid);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        // First of two chained requests; it fetches the account whose number the second request's
        // result is checked against. The two requests differ in the boolean flag passed here.
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.aliuserservice.getAlipayAccount",
                "1.0",
                params,
                true, new RequestDelegate.MtopRequestListener() {

                    @Override
                    public void onSuccess(int code, String response) {
                        // buyerId and account are captured here so the nested callback below can
                        // compare against and pass on them.
                        AliPayAccount aliPayAccount = JSON.parseObject(response, AliPayAccount.class);
                        String buyerId = aliPayAccount.getAccountNo();
                        String account = aliPayAccount.getAccount();
                        TvBuyLog.i("paybug", "alipayAccountResponse : buyerId  = " + Util.getStringReplaceWithStar(buyerId));

                        HashMap<String, String> alipaySignQueryParams = new HashMap<String, String>();
                        alipaySignQueryParams.put("uuid", CloudUUID.getCloudUUID());
                        alipaySignQueryParams.put("umt", SecurityUtil.getInstance().getUmToken());
                        alipaySignQueryParams.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
                        alipaySignQueryParams.put("need_auth____", "true");
                        alipaySignQueryParams.put("needWua__", "true");
                        TvBuyLog.i("paybug", "RequestAlipaySignQuery : " + alipaySignQueryParams.toString());

                        // Sent only after the account request succeeds, which guarantees buyerId
                        // is known when the sign query answers.
                        SdkDelegateConfig.getRequestDelegate().mtopRequest(
                                "mtop.taobao.garvotra.GarvoTraAlipayPageSignQuery",
                                "1.0",
                                alipaySignQueryParams,
                                false,
                                new RequestDelegate.MtopRequestListener() {

                                    @Override
                                    public void onSuccess(int code, String response) {
                                        TvBuyLog.i("paybug", "RequestAlipaySignQuery  success : code  = " + code + "  response:" + response);
                                        // With no listener the response is only logged and then
                                        // discarded.
                                        if (listener == null) {
                                            return;
                                        }
                                        AlipayQueryResult alipayQueryResult = null;
                                        try {
                                            alipayQueryResult = AlipayQueryResult.resolveFromJson(new JSONObject(response));
                                            // The first callback argument is true unless the
                                            // returned alipayUserId equals buyerId: ids "A" and
                                            // "A" give false, "A" and "B" give true. A missing or
                                            // empty id also yields true.
                                            if (alipayQueryResult != null && !TextUtils.isEmpty(alipayQueryResult.alipayUserId)) {
                                                boolean b = alipayQueryResult.alipayUserId.equals(buyerId);
                                                TvBuyLog.i("paybug", "RequestAlipaySignQuery  success : alipayId  = " + Util.getStringReplaceWithStar(alipayQueryResult.alipayUserId) + "   b:" + b);
                                                listener.checkAuthCallback(!b, buyerId, account);
                                            } else {
                                                listener.checkAuthCallback(true, buyerId, account);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Unparsable JSON is reported like a mismatch, through
                                            // checkAuthCallback with true, not through
                                            // errorCallBack.
                                            listener.checkAuthCallback(true, buyerId, account);
                                        }


                                    }

                                    @Override
                                    public void onError(int code, String message, String data) {
                                        // Failures of both requests go to the same errorCallBack,
                                        // so the listener cannot tell which stage failed from the
                                        // call alone.
                                        TvBuyLog.i("paybug", "AlipaySignQueryResponse onError: " + data);

                                        if (listener != null) {
                                            listener.errorCallBack(code, message, data);
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(int code, String message, String data) {
                        TvBuyLog.i("paybug", "alipayAccountResponse : error " + data);
                        if (listener != null) {
                            listener.errorCallBack(code, message, data);
                        }
                    }
                });

    }

    /**
     * 获取支付宝账号
     *
     * @param callback
     */
    public static void getAlipayAccount(final BaseCallback<AliPayAccount> callback) {
        // The request is sent even when callback is null; only the delivery is skipped.
        RequestHelper.asyncRequest(new RequestGetAliPayAccount(), new RequestHelper.RequestCallback<AliPayAccount>() {
            @Override
            public void onSuccess(AliPayAccount aliPayAccount) {
                if (callback != null) {
                    callback.onSuccess(aliPayAccount);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 使用支付宝支付
     *
     * @param orderId
     * @param alipayTaskListener
     */
    public static void pay(String orderId, AlipayTask.AlipayTaskListener alipayTaskListener) {
        // Pays the order with AlipayTask on the shared executor; the result comes back through
        // alipayTaskListener.
        new AlipayTask(orderId, alipayTaskListener).executeOnExecutor(executorService);
    }

    /**
     * Same as the two-argument pay, but forwards onlySign to AlipayTask.
     */
    public static void pay(String orderId, boolean onlySign, AlipayTask.AlipayTaskListener alipayTaskListener) {
        new AlipayTask(orderId, onlySign, alipayTaskListener).executeOnExecutor(executorService);
    }


    public static void checkOrder(String orderId, final BaseCallback<OrderCheckResult> callback) {
        // The OrderCheckResult or error is forwarded unchanged to callback when it is not null.
        CheckOrderRequest request = new CheckOrderRequest(orderId);
        RequestHelper.asyncRequest(request, new RequestHelper.RequestCallback<OrderCheckResult>() {
            @Override
            public void onSuccess(OrderCheckResult data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });

    }


    /**
     * 获取支付宝二维码
     *
     * @param orderId
     * @param callback
     */
    public static void getAlipayQRCode(String orderId, boolean requestMobileQr, final AlipayQrCodeCallback callback) {

        RequestHelper.RequestCallback<OrderQRResult> requestCallback = new RequestHelper.RequestCallback<OrderQRResult>() {
            @Override
            public void onSuccess(OrderQRResult data) {
                if (callback != null) {
                    callback.onQrCodeResult(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onQrCodeError(errorCode, errorMsg);
                }
            }
        };
        // requestMobileQr is passed into DoPayRequest, which builds the QR request; the adapter
        // above forwards its OrderQRResult or error.
        RequestHelper.asyncRequest(new DoPayRequest(orderId, requestMobileQr), requestCallback);
    }

    /**
     * Separate from BaseCallback so QR results and errors have their own method names.
     */
    public static interface AlipayQrCodeCallback {
        public void onQrCodeResult(OrderQRResult qrResult);

        public void onQrCodeError(String errorCode, String errorMsg);
    }


    public static void getShortUrl(String url, final BaseCallback<String> callback) {
        RequestHelper.RequestCallback<String> requestCallback = new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        };
        // The shortened URL string is handed to callback.onSuccess; errors go to callback.onError.
        RequestHelper.asyncRequest(new ShortUrlRequest(url), requestCallback);

    }


}
