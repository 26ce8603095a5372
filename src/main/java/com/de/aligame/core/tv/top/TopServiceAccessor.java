/*
 * Wraps the TOP client in a process-wide singleton. Each remote operation gets its own typed
 * request, filled from the method arguments and device info. The request is sent with the stored
 * session key when TopEvnService reports one as valid. Responses pass through
 * TaobaoCallbackWrapper, which posts the caller's success or error handling to the Android main
 * thread through a Handler bound to the main Looper. Most request methods then map the response
 * onto a narrow callback interface: error codes 26 and 27 go to onAuthExpire, other failures go to
 * onError, and a missing response becomes ERROR_CODE_NULL. init must run before any request,
 * because it creates both the client and the Handler.
 */
package com.de.aligame.core.tv.top;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.bz.report.ReportConstant;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.tvservice.ConsumeType;
import com.de.aligame.core.tv.ut.UtPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.google.gson.Gson;
import com.googlecode.openbeans.BeanInfo;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoCallback;
import com.taobao.api.TaobaoClient;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.ActivityVO;
import com.taobao.api.domain.CoinChargeOrder;
import com.taobao.api.domain.CoinConsumeOrder;
import com.taobao.api.domain.CoinUserDepositNew;
import com.taobao.api.domain.DSPurchasableProductModel;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.domain.GameGiftRecordDto;
import com.taobao.api.domain.UserCoinDeposit;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.request.BaodianAuthcodeCheckRequest;
import com.taobao.api.request.BaodianAuthcodeSendRequest;
import com.taobao.api.request.BaodianChageConsumePromotionGetRequest;
import com.taobao.api.request.BaodianChargeChargetoconsumeRequest;
import com.taobao.api.request.BaodianCommonConsumeRequest;
import com.taobao.api.request.BaodianConsumeresultGetRequest;
import com.taobao.api.request.BaodianConsumetokenGetRequest;
import com.taobao.api.request.BaodianDepositGetRequest;
import com.taobao.api.request.BaodianDepositWithSdkVersionGetRequest;
import com.taobao.api.request.BaodianLoanCancelRequest;
import com.taobao.api.request.BaodianServerSdkConfigGetRequest;
import com.taobao.api.request.BaodianTopserviceCheckauthcodeRequest;
import com.taobao.api.request.BaodianTopserviceGetvfromtairRequest;
import com.taobao.api.request.BaodianTopserviceOpenloanserviceRequest;
import com.taobao.api.request.BaodianTopserviceSendloadauthcodeRequest;
import com.taobao.api.request.BaodianTopserviceSetvaluetotairRequest;
import com.taobao.api.request.DeActivityDeliveryAddrConfirmRequest;
import com.taobao.api.request.DeActivityDeliveryAddrGetRequest;
import com.taobao.api.request.DeActivityInfoGetRequest;
import com.taobao.api.request.DeActivityLuckydrawRequest;
import com.taobao.api.request.DeActivityMachineidGetRequest;
import com.taobao.api.request.DeActivitySecuritytokenApplyRequest;
import com.taobao.api.request.DegGameStoreViBillingPurchasePayRequest;
import com.taobao.api.request.DegGameStoreViBillingPurchasePollRequest;
import com.taobao.api.request.DegGameStoreViBillingPurchaseRequest;
import com.taobao.api.request.DegGameStoreViBillingReceiptListRequest;
import com.taobao.api.request.DegGameStoreViGiftListRequest;
import com.taobao.api.request.DegGameStoreViGiftTakeRequest;
import com.taobao.api.request.DegGameStoreViLicenseActivateRequest;
import com.taobao.api.request.DegGameStoreViLicenseCheckRequest;
import com.taobao.api.request.DegGameStoreViProductListRequest;
import com.taobao.api.request.DegGameStoreViRedeemcodeRedeemRequest;
import com.taobao.api.request.DegGamegiftRecordMarkRequest;
import com.taobao.api.request.DegGatewayDataReportRequest;
import com.taobao.api.request.DegUserGamegiftQueryRequest;
import com.taobao.api.request.TvpayAppinfoGetRequest2;
import com.taobao.api.request.TvpayOrderPrecreateRequest;
import com.taobao.api.request.TvpayOrderQueryRequest;
import com.taobao.api.request.TvpayRenewalThreadCreateRequest;
import com.taobao.api.response.BaodianAuthcodeCheckResponse;
import com.taobao.api.response.BaodianAuthcodeSendResponse;
import com.taobao.api.response.BaodianChageConsumePromotionGetResponse;
import com.taobao.api.response.BaodianChargeChargetoconsumeResponse;
import com.taobao.api.response.BaodianCommonConsumeResponse;
import com.taobao.api.response.BaodianConsumeresultGetResponse;
import com.taobao.api.response.BaodianConsumetokenGetResponse;
import com.taobao.api.response.BaodianDepositGetResponse;
import com.taobao.api.response.BaodianDepositNewGetResponse;
import com.taobao.api.response.BaodianLoanCancelResponse;
import com.taobao.api.response.BaodianServerSdkConfigGetResponse;
import com.taobao.api.response.BaodianTopserviceCheckauthcodeResponse;
import com.taobao.api.response.BaodianTopserviceGetvfromtairResponse;
import com.taobao.api.response.BaodianTopserviceOpenloanserviceResponse;
import com.taobao.api.response.BaodianTopserviceSendloadauthcodeResponse;
import com.taobao.api.response.BaodianTopserviceSetvaluetotairResponse;
import com.taobao.api.response.DeActivityDeliveryAddrConfirmResponse;
import com.taobao.api.response.DeActivityDeliveryAddrGetResponse;
import com.taobao.api.response.DeActivityInfoGetResponse;
import com.taobao.api.response.DeActivityLuckydrawResponse;
import com.taobao.api.response.DeActivityMachineidGetResponse;
import com.taobao.api.response.DeActivitySecuritytokenApplyResponse;
import com.taobao.api.response.DegGameStoreViBillingPurchasePayResponse;
import com.taobao.api.response.DegGameStoreViBillingPurchasePollResponse;
import com.taobao.api.response.DegGameStoreViBillingPurchaseResponse;
import com.taobao.api.response.DegGameStoreViBillingReceiptListResponse;
import com.taobao.api.response.DegGameStoreViGiftListResponse;
import com.taobao.api.response.DegGameStoreViGiftTakeResponse;
import com.taobao.api.response.DegGameStoreViLicenseActivateResponse;
import com.taobao.api.response.DegGameStoreViLicenseCheckResponse;
import com.taobao.api.response.DegGameStoreViProductListResponse;
import com.taobao.api.response.DegGameStoreViRedeemcodeRedeemResponse;
import com.taobao.api.response.DegGamegiftRecordMarkResponse;
import com.taobao.api.response.DegGatewayDataReportResponse;
import com.taobao.api.response.DegUserGamegiftQueryResponse;
import com.taobao.api.response.TvpayAppinfoGetResponse;
import com.taobao.api.response.TvpayOrderPrecreateResponse;
import com.taobao.api.response.TvpayOrderQueryResponse;
import com.taobao.api.response.TvpayRenewalThreadCreateResponse;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对top数据的访问层
 */
public class TopServiceAccessor {
    /**
     * The two top-level error codes that isAuthExpire treats as a missing or expired session. Any
     * other code goes to the callback's onError instead of onAuthExpire.
     */
    private static final String TOP_ERROR_CODE_AUTH_MISSING = "26";
    private static final String TOP_ERROR_CODE_AUTH_EXPIRED = "27";
    private static final String TAG = "TopServiceAccessor";

    /**
     * Created lazily by getInstance and cleared by release. It holds the client and Handler that
     * init sets, so a fresh instance has neither until init runs again.
     */
    private static TopServiceAccessor instance;
    /**
     * Set only by init. Every request method dereferences it, so init must be called before the
     * first request.
     */
    private TaobaoClient mTopClient;//TOP客户端
    /**
     * Bound to the main Looper so that wrapped callbacks run on the UI thread. It stays null if
     * init was never called or if its creation threw; runInUIThread then drops every result.
     */
    private Handler mHandler;
    /**
     * Passed as the error code when a request fails without any response object. The message the
     * TOP client supplied goes with it.
     */
    private static final String ERROR_CODE_NULL = "-1";
    /**
     * Passed by storeValueByKey when the server answers normally but the result text is not
     * exactly true.
     */
    private static final String ERROR_CODE_FAIL = "-2";

    /*可以用来自行判断二维码支付的结果*/
    public static final String QUERYPAY_STATUS_BIZ_CLOSED = "BIZ_CLOSED";//业务侧订单关闭
    public static final String QUERYPAY_STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";//业务侧订单创建成功，等待扫码支付
    public static final String QUERYPAY_STATUS_INIT = "INIT";//该笔订单未通知业务侧
    public static final String QUERYPAY_STATUS_PARTNER_ORDER_CREATE_FAIL = "PARTNER_ORDER_CREATE_FAIL";//业务侧订单创建失败
    public static final String QUERYPAY_STATUS_PAYMENT_SUCCESS = "PAYMENT_SUCCESS";//付款成功
    public static final String QUERYPAY_STATUS_PAYMENT_FAIL = "PAYMENT_FAIL";//付款失败
    public static final String QUERYPAY_STATUS_PAYMENT_PAY_ILLEGAL = "PAY_ILLEGAL";//非法支付（金额或信息不符合）
    public static final String QUERYPAY_FUND_MONEY_KEY = "fundMoney";
    /**
     * The status, message and code key names match the literal keys that preCreateQRCodeAsync and
     * renewalThreadCreateSyn write when a response carries no result object.
     */
    public static final String RESULT_STATUS_KEY = "status";

    /**
     * The same text that preCreateQRCodeAsync stores under the code key when the pre-create
     * response has no result.
     */
    public static final String QUERYAUTH_STATUS_TRADE_STATUS_CLOSE_ERROR = "TRADE_STATUS_CLOSE";
    public static final String RESULT_MESSAGE_KEY = "message";


    public static final String QRCODE_NOT_SUPPORTED = "QRCODE_NOT_SUPPORTED";

    public static final String RESULT_CODE_KEY = "code";
    public static final String RESULT_ILLEGAL_ARGUMENT = "ILLEGAL_ARGUMENT";
    public static final String RESULT_ALIPAY_API_TIMEOUT = "ALIPAY_API_TIMEOUT";
    /**
     * getConfigInfoNew2 compares the upper-cased result code against this value to choose between
     * onSuccess and onError.
     */
    public static final String RESULT_SUCCESS = "SUCCESS";


    /**
     * The same text that renewalThreadCreateSyn stores under the code key when its response has no
     * result.
     */
    public static final String RESULT_FAILED = "FAILED";

    /**
     * Private, so the only instance comes from getInstance.
     */
    private TopServiceAccessor() {

    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances. Later calls
     * return the same object until release clears it.
     */
    public static synchronized TopServiceAccessor getInstance() {
        if (instance == null) {
            instance = new TopServiceAccessor();
        }
        return instance;
    }

    /**
     * 初始化参数
     *
     * @param url    top服务器地址
     * @param appKey 应用key
     * @param secret 秘钥
     */
    public void init(String url, String appKey, String secret) {
        // The base accessor is initialized with the same address, key and secret before this class
        // builds its own client from them.
        TopServiceAccessorBase.getInstance().init(url, appKey, secret);

        mTopClient = new DefaultTaobaoClient(url, appKey, secret);
        try {
            // Handler creation is guarded so that a failure is only logged. mHandler then stays
            // null and asynchronous results are never delivered.
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

    }

    public void release() {
        // Only drops the static reference. An instance callers already hold keeps its client and
        // Handler, while the next getInstance returns a new object that needs init again.
        instance = null;
    }


    /**
     * 异步获取本机用户信息
     */
    public void queryUserInfoAsync(final ReceiveUserInfoCallback callback) {

        // Sends a deposit query that carries nothing but the timestamp. Success hands over the
        // UserCoinDeposit from the response. Codes 26 and 27 trigger onAuthExpire. Other server
        // errors pass the sub-code as both onError arguments, and a missing response yields
        // ERROR_CODE_NULL with the client's message.
        LogUtils.i(TAG, "queryUserInfoAsync");
        BaodianDepositGetRequest req = new BaodianDepositGetRequest();
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianDepositGetResponse>() {

            @Override
            public void onSuccess(BaodianDepositGetResponse rsp) {
                callback.onReceiveUserInfo(rsp.getUserCoinDeposit());
            }

            @Override
            public void onError(BaodianDepositGetResponse rsp, String msg) {
                if (rsp != null) {
                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 异步获取本机用户信息
     */
    public void queryUserInfoNewAsync(final ReceiveUserInfoNewCallback callback) {

        LogUtils.i(TAG, "queryUserInfoAsync");
        BaodianDepositWithSdkVersionGetRequest req = new BaodianDepositWithSdkVersionGetRequest();
        // Unlike queryUserInfoAsync, this request carries the device model, the device uuid and
        // the version from McConstants.getVersion(false). Success forwards getResult as a
        // CoinUserDepositNew.
        req.setDeviceModel(ClientInfo.getDevice_model());
        req.setUuid(ClientInfo.getUuid());
        req.setSdkVersion(McConstants.getVersion(false));

        executeAsyncWithAuth(req, new TaobaoCallback<BaodianDepositNewGetResponse>() {

            @Override
            public void onSuccess(BaodianDepositNewGetResponse rsp) {

                callback.onReceiveUserInfo(rsp.getResult());
            }

            @Override
            public void onError(BaodianDepositNewGetResponse rsp, String msg) {
                if (rsp != null) {
                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 支付+消耗接口，一步完成
     *
     * @param amount  金额
     * @param token   消耗令牌
     * @param attach  页面传来的攜带信息
     * @param callback 回调
     */
    public void chargeAndConsume(long amount, String token, String attach, final ChargeAndConsumeResultCallback callback) {

        LogUtils.i(TAG, "chargeAndConsume");
        BaodianChargeChargetoconsumeRequest req = new BaodianChargeChargetoconsumeRequest();

        // Amount, consume token and attach text travel together, so charge and consume happen in
        // one call. Non-auth errors here report sub-code and sub-message, not the sub-code twice.
        req.setAmount(amount);
        req.setConsumeToken(token);
        req.setOtherMsg(attach);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianChargeChargetoconsumeResponse>() {
            @Override
            public void onSuccess(BaodianChargeChargetoconsumeResponse response) {
                CoinChargeOrder result = response.getCoinChargeOrder();
                callback.onReceiveConsumeResponse(result);
            }

            @Override
            public void onError(BaodianChargeChargetoconsumeResponse response, String subCode) {
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubMsg());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }


    /**
     * 使用消耗令牌,进行消耗
     *
     * @param token       消耗令牌
     * @param consumeType 消耗类型
     * @param attach      页面传来的攜带信息
     * @param callback    回调
     */
    public void consumeCommon(String token, final ConsumeType consumeType, String attach,
                              final ConsumeResultCallback callback) {

        LogUtils.i(TAG, "consumeCommon");
        BaodianCommonConsumeRequest req = new BaodianCommonConsumeRequest();

        req.setConsumeToken(token);
        // The consume type reaches the server as the tag string from ConsumeType.getConsumeTag.
        req.setConsumeType(consumeType.getConsumeTag());
        req.setOtherMsg(attach);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianCommonConsumeResponse>() {
            @Override
            public void onSuccess(BaodianCommonConsumeResponse response) {
                CoinConsumeOrder result = response.getCoinConsumeOrder();
                // The analytics event is guarded so that any exception from it, including one from
                // a null order, is swallowed. Delivery of the order to the callback goes ahead
                // either way.
                try {
                    UtPayUtils.commitUtEvent(consumeType, result.getAmount(), result.getCreditAmount(), true);
                } catch (Exception e) {
                }
                callback.onReceiveConsumeResponse(result);
            }

            @Override
            public void onError(BaodianCommonConsumeResponse response, String subCode) {
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });

    }


    /**
     * 获取到机器的唯一id
     */
    public DeActivityMachineidGetResponse getUniqueIdSync() {

        // Runs on the calling thread and blocks until the TOP client returns. An ApiException is
        // printed and the method returns null, so callers must check the result before use.
        LogUtils.i(TAG, "getUniqueIdSync");
        DeActivityMachineidGetRequest req = new DeActivityMachineidGetRequest();
        DeActivityMachineidGetResponse response = null;
        try {
            response = executeWithAuth(req);
            LogUtils.i(TAG, "getUniqueIdSync result: " + response.getBody());
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 判断改用户是否有权限进行抽奖互动
     */
    public void queryIfAllowShowLottery(final String activityKey, final OnIfAllowToShowLotteryCallback callback) {

        LogUtils.i(TAG, "queryIfAllowShowLottery");

        // The event key is set only when activityKey is non-empty. With a null or empty key the
        // request goes out without it. Success forwards the boolean result unchanged.
        final DeActivitySecuritytokenApplyRequest req = new DeActivitySecuritytokenApplyRequest();
        if (!TextUtils.isEmpty(activityKey)) {
            req.setEventKey(activityKey);
        }
        executeAsyncWithAuth(req, new TaobaoCallback<DeActivitySecuritytokenApplyResponse>() {
            @Override
            public void onSuccess(DeActivitySecuritytokenApplyResponse response) {
                callback.onResult(response.getResult());
            }

            @Override
            public void onError(DeActivitySecuritytokenApplyResponse response, String subCode) {

                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }

    /**
     * 异步获取当前的抽奖活动
     */
    public void getActivityInfo(final String activityKey, final OnReceiveActivitiesInfoCallback callback) {
        LogUtils.i(TAG, "getActivityInfo");
        // As in queryIfAllowShowLottery, the event key is optional and sent only when non-empty.
        // Success forwards the activity list from the response.
        DeActivityInfoGetRequest request = new DeActivityInfoGetRequest();
        if (!TextUtils.isEmpty(activityKey)) {
            request.setEventKey(activityKey);
        }

        executeAsyncWithAuth(request, new TaobaoCallback<DeActivityInfoGetResponse>() {
            @Override
            public void onSuccess(DeActivityInfoGetResponse rsp) {
                callback.OnReceiveActivitiesInfo(rsp.getActivities());
            }

            @Override
            public void onError(DeActivityInfoGetResponse response, String subCode) {
                if (response != null) {

                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }

    /**
     * 向服务器发出抽奖请求
     *
     * @param activitykey 活动key
     * @param sequenceid  入场券Id
     * @param addrKey     确认key
     * @param tablename   渠道
     * @param tableNumber 市场
     * @param sellSerail  行为key
     * @param uniqueId    机器唯一码
     */

    public void getAwardResult(final String activitykey, long sequenceid,
                                                 final String addrKey, String tablename, String tableNumber,
                                                 String sellSerail,
                                                 OnReceiveAwardResultCallback callback, String uniqueId) {

        LogUtils.i(TAG, "getAwardResult");
        // Builds the lucky-draw request. tablename fills both the channel and the distribution
        // channel, and tableNumber fills the market. A null sellSerail becomes an empty behavior
        // key. The uuid field takes ClientInfo.getUtdid rather than getUuid, and uniqueId becomes
        // the machine id.
        final DeActivityLuckydrawRequest pfreqt = new DeActivityLuckydrawRequest();
        pfreqt.setEventKey(activitykey);
        pfreqt.setSequenceId(sequenceid);
        pfreqt.setConfirmKey(addrKey);
        pfreqt.setChannel(tablename);
        pfreqt.setMarket(tableNumber);
        pfreqt.setBehaviorKey(sellSerail == null ? "" : sellSerail);
        pfreqt.setDistribChannel(tablename);
        pfreqt.setUuid(ClientInfo.getUtdid());
        pfreqt.setDeviceModel(ClientInfo.getDevice_model());
        pfreqt.setMachineId(uniqueId);

        executeAsyncWithAuth(pfreqt, new TaobaoCallback<DeActivityLuckydrawResponse>() {
            @Override
            public void onSuccess(DeActivityLuckydrawResponse result) {
                // The callback may be null here. Both the success and error paths check it first,
                // so the draw can be sent without anyone listening for the result.
                if (null != callback) {
                    callback.OnReceiveAwardResult(result);
                }
            }

            @Override
            public void onError(DeActivityLuckydrawResponse response, String subCode) {
                LogUtils.i(TAG, "getAwardResult error:" + subCode);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }

    /**
     * 信息汇报的方法
     */
    @Deprecated
    public void reportTrack(ReportConstant.ReportType projectId, String jsonStr, final ReportProfileCallback callback) {

        LogUtils.i(TAG, "reportTrack");
        DegGatewayDataReportRequest request = new DegGatewayDataReportRequest();
        // The SDK type is the fixed text OsTvRelease. The channel is added only when ClientInfo
        // returns a non-empty one, and bizType comes from the report type's name.
        request.setSdkType("OsTvRelease");
        if (!TextUtils.isEmpty(ClientInfo.getChannel())) {
            request.setChannel(ClientInfo.getChannel());
        }
        request.setBizType(projectId.getName());
        request.setJsonMsg(jsonStr);

        executeAsyncWithAuth(request, new TaobaoCallback<DegGatewayDataReportResponse>() {
            @Override
            public void onSuccess(DegGatewayDataReportResponse response) {

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // Unlike the other methods, this error path never checks for auth expiry. The
            // top-level error code and msg go straight to onError, and a null callback turns both
            // paths into no-ops.
            @Override
            public void onError(DegGatewayDataReportResponse response, String subCode) {
                if (callback != null) {
                    if (response != null) {
                        callback.onError(response.getErrorCode(), response.getMsg());
                    } else {
                        callback.onError(ERROR_CODE_NULL, subCode);
                    }
                }
            }
        });
    }

    /**
     * 登录之后，根据授权码，获取消耗token
     */
    @Deprecated
    public void getConsumeToken(String orderNo, int amount, String title, String extraInfo, int payType, final ConsumeTokenCallback callback) {

        LogUtils.i(TAG, "getConsumeToken");

        BaodianConsumetokenGetRequest req = new BaodianConsumetokenGetRequest();

        req.setAppOrderId(orderNo);
        req.setAmount((long) (amount));
        req.setTitle(title);

        // A null or empty extraInfo is replaced by an empty string before it goes out as the
        // notify URL, so that field is set on every call.
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfo = "";
        }

        req.setNotifyUrl(extraInfo);
        // The option field is set only for a positive payType. Zero or a negative value leaves it
        // off the request.
        if (payType > 0) {
            req.setOption((long) payType);

        }
        req.setSdkVer(ClientInfo.getSdk_version());
        // The CP app key prefers the sub app key from McConfig. It falls back to ClientInfo's app
        // id when that key is null or empty.
        String subAppKey = McConfig.getSubAppKey();
        if(TextUtils.isEmpty(subAppKey))subAppKey = ClientInfo.getApp_id();
        req.setCpAppKey(subAppKey);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianConsumetokenGetResponse>() {
            @Override
            public void onSuccess(BaodianConsumetokenGetResponse response) {
                if (callback != null) {
                    // The token string from the server is parsed into a TokenBean before delivery.
                    callback.onReceiveConsumeToken(TokenBean.buildFromStr(response.getConsumeToken()));
                }
            }

            @Override
            public void onError(BaodianConsumetokenGetResponse response, String subCode) {
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }
    
    public void preCreateQRCodeAsync(String orderNo, int amount, String title, String extraInfo, int payType, final ReceiveCallback callback){
        // The order number goes into the request's data field. The device uuid and the host app's
        // package name, taken from the global context, go along as the device id and from values.
        final TvpayOrderPrecreateRequest req = new TvpayOrderPrecreateRequest();
        req.setData(orderNo);
        req.setDeviceId(ClientInfo.getUuid());
        req.setFrom(McConfig.getGlobalContext().getPackageName());
        executeAsyncWithAuth(req, new TaobaoCallback<TvpayOrderPrecreateResponse>() {
			// Non-auth errors here pass the top-level error code and msg rather than the sub-code.
			@Override
			public void onError(TvpayOrderPrecreateResponse response, String subCode) {
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getErrorCode(), response.getMsg());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
			}

			@Override
			public void onSuccess(TvpayOrderPrecreateResponse response) {
				// The callback first receives the raw result object through the TaobaoCallback
				// overload. Below, it receives a flattened string map built from the same
				// response.
				callback.onReceiveQuery(response.getResult());
				// 将TopADO转成map
				Map<String, String> result = new HashMap<String, String>();
				// When a response exists but has no result, the map is built from the outer
				// fields. code becomes TRADE_STATUS_CLOSE, message takes the response msg, and
				// status takes the top-level error code.
				if(response!=null && response.getResult() == null){
					//如果 result 为null, 获取外层错误信息.
					result.put("code", "TRADE_STATUS_CLOSE");
					result.put("message", response.getMsg());  
					result.put("status", response.getErrorCode());  
				}else{
					// Otherwise both the result and its data object are flattened by getMap.
					// putAll lets data's properties overwrite same-named ones. For example, if
					// result had status INIT and data had status WAIT_BUYER_PAY, the map would
					// keep WAIT_BUYER_PAY.
					result = getMap(response.getResult());
					result.putAll(getMap(response.getResult().getData()));
				}
                callback.onReceiveQuery(result);               
			}
		});
    }

    /**
     * 获取续费二维码
     */
    public TvpayRenewalThreadCreateResponse renewalThreadCreate(String outOederNo, String interval, String price, String subject){
        // Blocking variant that runs on the calling thread. resp is prepared in advance only to
        // carry an ApiException's error code, message and exception text back to the caller in
        // place of a thrown exception.
        final TvpayRenewalThreadCreateRequest req = new TvpayRenewalThreadCreateRequest();
        final TvpayRenewalThreadCreateResponse resp = new TvpayRenewalThreadCreateResponse();
        req.setSubject(subject);
        // In this variant the subject doubles as the description.
        req.setDescription(subject);
        req.setInterval(interval);
        req.setPriceList(price);
        req.setRefOrderNo(outOederNo); 
        req.setDeviceId(ClientInfo.getUuid());
        req.setFrom(McConfig.getGlobalContext().getPackageName());
        try {
			// executeWithAuth rethrows ApiException. The catch below turns it into a returned
			// response object instead.
			return executeWithAuth(req);
		} catch (ApiException e) {
			e.printStackTrace();
            resp.setErrorCode(e.getErrCode());
            resp.setMsg(e.getErrMsg());
            resp.setSubMsg(e.getMessage());
            return resp;
		} 
    }

    /**
     * 获取线下二维码等相关信息
     */
    public void renewalThreadCreateSyn(String subject, String orderNo, String interval, String price, String description, final ReceiveCallback callback ){
        // Sends the same renewal request as renewalThreadCreate, but asynchronously and with a
        // separate description argument. It reports through ReceiveCallback in the same two-step
        // way as preCreateQRCodeAsync.
        final TvpayRenewalThreadCreateRequest req = new TvpayRenewalThreadCreateRequest();
        req.setSubject(subject);
        req.setDescription(description);
        req.setInterval(interval);
        req.setPriceList(price);
        req.setRefOrderNo(orderNo); 
        req.setDeviceId(ClientInfo.getUuid());
        req.setFrom(McConfig.getGlobalContext().getPackageName());
        executeAsyncWithAuth(req, new TaobaoCallback<TvpayRenewalThreadCreateResponse>() {
			@Override
			public void onError(TvpayRenewalThreadCreateResponse response, String subCode) {
                if (response != null) {

                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getErrorCode(), response.getMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }

			}

			@Override
			public void onSuccess(TvpayRenewalThreadCreateResponse response) {
                // As in preCreateQRCodeAsync, the raw result is delivered first and the flattened
                // map second.
                callback.onReceiveQuery(response.getResult());
                
				Map<String, String> result = new HashMap<String, String>();
				// A missing result yields code FAILED rather than TRADE_STATUS_CLOSE. message and
				// status are taken from the outer response as before.
				if(response!=null && response.getResult() == null){
					//如果 result 为null, 获取外层错误信息.
					result.put("code", "FAILED");  
					result.put("message", response.getMsg());  
					result.put("status", response.getErrorCode());  
				}else{
					result = getMap(response.getResult());
					result.putAll(getMap(response.getResult().getData()));
				}
                callback.onReceiveQuery(result);
			}

 
		});
    }

    /**
     * 将TopDO对象转成map
     */
    public Map<String, String> getMap(Object obj) {
        // Returns an empty map for null input. If introspection throws partway through, the
        // entries copied before the exception stay in the returned map.
        Map<String, String> params = new HashMap<String, String>(0);
        if(obj == null){
        	return params;
        }
        try {
            PropertyDescriptor[] descriptors;
            PropertyDescriptor descriptor;
            String propertyName;
            // Uses openbeans introspection, so properties are found through their getter methods
            // on the object's runtime class, including inherited getters.
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            descriptors = beanInfo.getPropertyDescriptors();
            for (int i = 0, size = descriptors.length; i < size; i++) {
                descriptor = descriptors[i];
                propertyName = descriptor.getName();

                // The class property comes from getClass on every object and is skipped.
                if (!propertyName.equals("class")) {
                    // getReadMethod returns null for a write-only property. Calling getReturnType
                    // on it throws, which ends the loop through the catch below.
                    Method readMethod = descriptor.getReadMethod();
                    Log.d("TopServiceAccessor", readMethod.getReturnType().getSimpleName() + " " + String.class.getSimpleName());
                    // Types are matched by simple name, so only String, Boolean and Long getters
                    // are copied. Primitive boolean or long getters have the simple names boolean
                    // and long and are left out, like every other type. Example: String getCode,
                    // Long getFee and Date getTime yield only code and fee.
                    if (readMethod.getReturnType().getSimpleName().equals(String.class.getSimpleName())) {
                        String result = (String) readMethod.invoke(obj);
                        params.put(propertyName, result);
                    } else if (readMethod.getReturnType().getSimpleName().equals(Boolean.class.getSimpleName())) {
                        Boolean result = (Boolean) readMethod.invoke(obj);
                        // A null Boolean or Long becomes the text null through string
                        // concatenation. A null String, by contrast, is stored as an actual null
                        // value.
                        params.put(propertyName, result + "");
                    } else if (readMethod.getReturnType().getSimpleName().equals(Long.class.getSimpleName())) {
                        Long result = (Long) readMethod.invoke(obj);
                        params.put(propertyName, result + "");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("TopServiceAccessor", "transBean2Map Error " + e);
        }
        return params;
    }

    /**
     * 使用sessionKey来进行rpc调用
     */
    private TaobaoResponse execute(TaobaoRequest request) {

        // Blocking call that stamps the time, then sends with the stored session key when
        // TopEvnService says it is valid and without one otherwise. An ApiException is printed and
        // null is returned in its place.
        TaobaoResponse response = null;
        request.setTimestamp(ServerTimeUtil.getTime());
        TopEvnService envService = TopEvnService.getInstance();

        try {
            if (envService.isAuthCodeValid()) {
                String sessionKey = envService.getAuthCode();
                logHTTPRequest(request);
                response = mTopClient.execute(request, sessionKey);
            } else {
                logHTTPRequest(request);
                response = mTopClient.execute(request);
            }

        } catch (ApiException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取配置信息
     *
     * @param channel    渠道id
     * @param sdkVersion sdk版本
     * @param type       需要类型
     */
    public void getConfigInfo(String channel, String sdkVersion, long type, final ConfigInfoCallback callback) {

        LogUtils.i(TAG, "getConfigInfo");
        // Channel and SDK version are optional and are sent only when non-empty. The app key from
        // ClientInfo and the type are set on every call.
        BaodianServerSdkConfigGetRequest req = new BaodianServerSdkConfigGetRequest();
        if (!TextUtils.isEmpty(channel)) {
            LogUtils.d(TAG, "channel: " + channel);
            req.setChannel(channel);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            LogUtils.d(TAG, "sdkVersion: " + sdkVersion);
            req.setSdkVer(sdkVersion);
        }
        req.setAppkey(ClientInfo.getApp_id());
        req.setType(type);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianServerSdkConfigGetResponse>() {
            @Override
            public void onSuccess(BaodianServerSdkConfigGetResponse response) {
                // The whole response object goes to the callback, which reads the config fields it
                // needs.
                callback.onReceiveConfigInfo(response);
            }

            @Override
            public void onError(BaodianServerSdkConfigGetResponse response, String subCode) {
                if (response != null) {
                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubMsg());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }


    /**
     * 获取新的配置信息
     *
     */
    public void getConfigInfoNew2(final TvpayAppinfoGetCallback callback) {
        LogUtils.i(TAG, "getConfigInfoNew");
        final TvpayAppinfoGetRequest2 req = new TvpayAppinfoGetRequest2();
        
        // The request carries the device uuid, the host package name and the version from
        // McConstants.getVersion(false) as the client version.
        req.setDeviceId(ClientInfo.getUuid());
        req.setFrom(McConfig.getGlobalContext().getPackageName());
        req.setClientVersion(McConstants.getVersion(false));
        executeAsyncWithAuth(req, new TaobaoCallback<TvpayAppinfoGetResponse>() {

			@Override
			public void onError(TvpayAppinfoGetResponse response, String subCode) {
                if (response != null) {

                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getErrorCode(), response.getMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }                
			}

			@Override
			public void onSuccess(TvpayAppinfoGetResponse response) {
				TvpayAppinfoGetResponse.TopResultDo res = response.getResult();
                // A TOP call that succeeds can still carry a business failure. A result code equal
                // to SUCCESS in any letter case, such as success, reaches onSuccess with the data.
                // Any other code goes to onError with the result's own code and message.
                if (res.getCode().toUpperCase().equals(RESULT_SUCCESS)) {
                    callback.onSuccess(res.getData());
                }else{
                    callback.onError(res.getCode(), res.getMessage());
                }				
			}
		});
    }


    /**
     * 消耗结果查询
     *
     * @param token    token
     * @param callback 回调方法
     */
    public void queryPayResult(final String token, final QueryConsumeResultCallback callback) {

        LogUtils.i(TAG, "queryPayResult");
        BaodianConsumeresultGetRequest req = new BaodianConsumeresultGetRequest();
        req.setConsumeToken(token);
        // Sent through executeAsyncWithoutAuth, so no session key is attached even when one is
        // stored. The auth-expiry branch below still handles codes 26 and 27 if the server returns
        // them.
        executeAsyncWithoutAuth(req, new TaobaoCallback<BaodianConsumeresultGetResponse>() {
            @Override
            public void onSuccess(BaodianConsumeresultGetResponse response) {
                callback.onResult(response.getCoinConsumeOrder());
            }

            @Override
            public void onError(BaodianConsumeresultGetResponse response, String subCode) {
                if (response != null) {

                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getSubCode(), response.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });


    }

    public void queryPayResult(final String orderNo, String orderType, String bizOrderId, String isTaobao, String outOrderNo, final QueryConsumeResultCallbackNew callback) {
        TvpayOrderQueryRequest req = new TvpayOrderQueryRequest();
        req.setDeviceId(ClientInfo.getUuid());
        req.setFrom(McConfig.getGlobalContext().getPackageName());
        req.setOrderNo(orderNo);
        req.setOrderType(orderType);        
        req.setOutOrderNo(outOrderNo);
        req.setBizOrderId(bizOrderId);
        // isTaobao is parsed with Boolean.parseBoolean. true in any letter case gives true, while
        // null or any other text, such as yes, gives false.
        req.setIsTao(Boolean.parseBoolean(isTaobao));
        // Like the token-based overload, this query goes out without a session key. Success hands
        // over the TopResultDo unchanged.
        executeAsyncWithoutAuth(req, new TaobaoCallback<TvpayOrderQueryResponse>() {
            @Override
            public void onSuccess(TvpayOrderQueryResponse response) {
                callback.onResult(response.getResult());
            }

            @Override
            public void onError(TvpayOrderQueryResponse response, String subCode) {
                if (response != null) {

                    String errorCode = response.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(response.getErrorCode(), response.getMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, subCode);
                }
            }
        });
    }

    /**
     * 发送短信验证码(没有授权码的)
     */
    public void sendAuthCode(final SendAuthCodeCallback callback) {

        LogUtils.i(TAG, "sendAuthCode without token");
        // No request parameters are set beyond the timestamp. Success forwards the result text
        // together with the response's top-level error code and msg.
        BaodianTopserviceSendloadauthcodeRequest req = new BaodianTopserviceSendloadauthcodeRequest();
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianTopserviceSendloadauthcodeResponse>() {

            @Override
            public void onSuccess(BaodianTopserviceSendloadauthcodeResponse rsp) {
                callback.onResult(rsp.getResult(), rsp.getErrorCode(), rsp.getMsg());
            }

            @Override
            public void onError(BaodianTopserviceSendloadauthcodeResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }


    /**
     * 发送短信验证码
     */
    public void sendAuthCode(String token, final SendAuthCodeCallback callback) {

        LogUtils.i(TAG, "sendAuthCode");
        BaodianAuthcodeSendRequest req = new BaodianAuthcodeSendRequest();
        // This overload sends the caller's token. On success it forwards the isSuccess text with
        // the response's own s-prefixed error code and message fields.
        req.setToken(token);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianAuthcodeSendResponse>() {

            @Override
            public void onSuccess(BaodianAuthcodeSendResponse rsp) {
                callback.onResult(rsp.getIsSuccess(), rsp.getsErrorCode(), rsp.getsMessage());
            }

            @Override
            public void onError(BaodianAuthcodeSendResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    /**
     * 校验短信验证码(没有授权码的)
     */
    public void checkAuthCode(final String authcode, final CheckAuthCodeCallback callback) {
        LogUtils.i(TAG, "checkAuthCode without token");
        BaodianTopserviceCheckauthcodeRequest req = new BaodianTopserviceCheckauthcodeRequest();
        // Only the auth code is sent. Success forwards the result text with the response's
        // top-level error code and msg, as in the tokenless sendAuthCode.
        req.setAuthCode(authcode);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianTopserviceCheckauthcodeResponse>() {

            @Override
            public void onSuccess(BaodianTopserviceCheckauthcodeResponse rsp) {
                callback.onResult(rsp.getResult(), rsp.getErrorCode(), rsp.getMsg());
            }

            @Override
            public void onError(BaodianTopserviceCheckauthcodeResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }


            }
        });
    }


    /**
     * 校验短信验证码
     */
    public void checkAuthCode(String token, final String authcode, final CheckAuthCodeCallback callback) {
        LogUtils.i(TAG, "checkAuthCode");
        BaodianAuthcodeCheckRequest req = new BaodianAuthcodeCheckRequest();
        req.setToken(token);
        // The token and the auth code are both sent. Success reads the s-prefixed fields, matching
        // the token-based sendAuthCode.
        req.setAuthcode(authcode);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianAuthcodeCheckResponse>() {

            @Override
            public void onSuccess(BaodianAuthcodeCheckResponse rsp) {
                callback.onResult(rsp.getIsSuccess(), rsp.getsErrorCode(), rsp.getsMessage());
            }

            @Override
            public void onError(BaodianAuthcodeCheckResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    /**
     * open baodian loan
     */
    public void enableLoan(final EnableLoanCallback callback) {
        LogUtils.i(TAG, "enableLoan");

        BaodianTopserviceOpenloanserviceRequest req = new BaodianTopserviceOpenloanserviceRequest();
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianTopserviceOpenloanserviceResponse>() {
            @Override
            public void onSuccess(BaodianTopserviceOpenloanserviceResponse rsp) {
                // These defaults mean a null result string reports failure with a credit limit of
                // zero.
                boolean isSuccess = false;
                long creditLimit = 0;
                String resultString = rsp.getResult();
                if (resultString != null) {
                    LogUtils.i(TAG, "result string=" + resultString);
                    // The result text is JSON that Gson parses into EnableLoanResult. A missing
                    // isSuccess field stays false, and a missing creditLimit stays null, which
                    // leaves the limit at zero.
                    EnableLoanResult result = new Gson().fromJson(resultString, EnableLoanResult.class);
                    isSuccess = result.getIsSuccess();
                    String creditLimitString = result.getCreditLimit();
                    if (creditLimitString != null) {
                        // Long.valueOf accepts only integer text: 5000 gives 5000, while 5000.0
                        // throws NumberFormatException.
                        creditLimit = Long.valueOf(creditLimitString);
                    }
                }
                callback.onEnableResult(isSuccess, creditLimit);
            }

            @Override
            public void onError(BaodianTopserviceOpenloanserviceResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    //open loan service result json object
    public static class EnableLoanResult {
        /**
         * The field names must match the JSON keys, because Gson fills them by reflection without
         * setters.
         */
        private boolean isSuccess;
        private String creditLimit;

        public boolean getIsSuccess() {
            return isSuccess;
        }

        public String getCreditLimit() {
            return creditLimit;
        }
    }

    /**
     * send loan service cancel
     */
    public void sendLoanCancel(final SendLoanCancelCallback callback) {
        LogUtils.i(TAG, "sendLoanCancel");
        // No parameters beyond the timestamp. Success forwards the isSuccess text with the
        // s-prefixed error code and message fields.
        BaodianLoanCancelRequest req = new BaodianLoanCancelRequest();

        executeAsyncWithAuth(req, new TaobaoCallback<BaodianLoanCancelResponse>() {

            @Override
            public void onSuccess(BaodianLoanCancelResponse rsp) {
                callback.onResult(rsp.getIsSuccess(), rsp.getsErrorCode(), rsp.getsMessage());
            }

            @Override
            public void onError(BaodianLoanCancelResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 获取家的地址
     */
    public void getUserAddrList(final AddrGetCallback callback) {
        LogUtils.i(TAG, "getUserAddrList");
        DeActivityDeliveryAddrGetRequest req = new DeActivityDeliveryAddrGetRequest();


        executeAsyncWithAuth(req, new TaobaoCallback<DeActivityDeliveryAddrGetResponse>() {
            @Override
            public void onSuccess(DeActivityDeliveryAddrGetResponse rsp) {
                // The delivery address list is passed to the callback as the server returned it.
                callback.onResult(rsp.getDeliveryAddressVoList());
            }

            @Override
            public void onError(DeActivityDeliveryAddrGetResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 使用这个地址
     */
    public void checkUserAddrList(String addrKey, String addrSerial, final AddrCheckCallback callback) {
        LogUtils.i(TAG, "checkUserAddrList");
        DeActivityDeliveryAddrConfirmRequest req = new DeActivityDeliveryAddrConfirmRequest();
        // addrKey goes out as the address sign and addrSerial as the serial number. Success reads
        // the update-address flag from the nested VO.
        req.setAddressSign(addrKey);
        req.setSerialNumber(addrSerial);
        executeAsyncWithAuth(req, new TaobaoCallback<DeActivityDeliveryAddrConfirmResponse>() {
            @Override
            public void onSuccess(DeActivityDeliveryAddrConfirmResponse rsp) {
                callback.onResult(rsp.getUpdateDeliveryAddressVo().getUpdateAddress());
            }

            @Override
            public void onError(DeActivityDeliveryAddrConfirmResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 活动，支付后的回调接口
     */
    public void getGetConsumePromotion(String consumeToken, final GetConsumePromotionCallback callback) {
        LogUtils.i(TAG, "getGetConsumePromotion");

        BaodianChageConsumePromotionGetRequest req = new BaodianChageConsumePromotionGetRequest();
        // The consume token picks which order's promotion is fetched. Success forwards the
        // CoinConsumeOrder from the response.
        req.setConsumeToken(consumeToken);
        executeAsyncWithAuth(req, new TaobaoCallback<BaodianChageConsumePromotionGetResponse>() {
            @Override
            public void onSuccess(BaodianChageConsumePromotionGetResponse rsp) {
                callback.onResult(rsp.getCoinConsumeOrder());
            }

            @Override
            public void onError(BaodianChageConsumePromotionGetResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param devicetype 设备类型
     * @param callback   回调接口.
     */
    public void getStoreProductList(String devicetype, final GetProductListCallback callback) {
        LogUtils.i(TAG, "getStoreProductList");
        DegGameStoreViProductListRequest req = new DegGameStoreViProductListRequest();
        // Non-auth errors from this and the following store methods report sub-code and
        // sub-message. Success here forwards only the product list.
        req.setDevice(devicetype);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViProductListResponse>() {
            @Override
            public void onSuccess(DegGameStoreViProductListResponse rsp) {
                callback.onGetProductList(rsp.getProducts());
            }

            @Override
            public void onError(DegGameStoreViProductListResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    /**
     * 获取license信息的接口。
     */
    public void getLicenseCheckResult(String devicetype, final LicenseCheckCallback callback) {
        LogUtils.i(TAG, "getLicenseCheckResult");

        DegGameStoreViLicenseCheckRequest req = new DegGameStoreViLicenseCheckRequest();
        req.setDevice(devicetype);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViLicenseCheckResponse>() {
            @Override
            public void onSuccess(DegGameStoreViLicenseCheckResponse rsp) {
                // The whole license-check response goes to the callback, so the caller reads its
                // fields directly.
                callback.onLicenseCheckResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViLicenseCheckResponse rsp, String msg) {

                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    /**
     * 获取激活结果
     */
    public void getLicenseActivateResult(String device, final LicenseActivateCallback callback) {
        LogUtils.i(TAG, "getLicenseActivateResult");

        DegGameStoreViLicenseActivateRequest req = new DegGameStoreViLicenseActivateRequest();
        req.setDevice(device);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViLicenseActivateResponse>() {
            @Override
            public void onSuccess(DegGameStoreViLicenseActivateResponse rsp) {
                // The whole activation response goes to the callback unchanged.
                callback.onLicenseActivateResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViLicenseActivateResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    /**
     * 获取礼品列表.
     */
    public void listGift(String device, final ListGiftCallback callback) {
        LogUtils.i(TAG, "listGift");
        DegGameStoreViGiftListRequest req = new DegGameStoreViGiftListRequest();
        req.setDevice(device);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViGiftListResponse>() {
            @Override
            public void onSuccess(DegGameStoreViGiftListResponse rsp) {
                // The whole gift-list response is delivered, leaving the extraction of individual
                // gifts to the caller.
                callback.onListGiftResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViGiftListResponse rsp, String msg) {

                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    public void takeGift(String device, Long giftId, final TakeGiftCallback callback) {
        LogUtils.i(TAG, "takeGift");

        // The device and the gift id are sent. The whole take response goes to onTakeGiftResult.
        DegGameStoreViGiftTakeRequest req = new DegGameStoreViGiftTakeRequest();
        req.setDevice(device);
        req.setGiftId(giftId);

        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViGiftTakeResponse>() {
            @Override
            public void onSuccess(DegGameStoreViGiftTakeResponse rsp) {
                callback.onTakeGiftResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViGiftTakeResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    public void listReceipt(String appid, String device, final ListReceiptCallback callback) {
        LogUtils.i(TAG, "listReceipt");

        final DegGameStoreViBillingReceiptListRequest req = new DegGameStoreViBillingReceiptListRequest();
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViBillingReceiptListResponse>() {
            @Override
            public void onSuccess(DegGameStoreViBillingReceiptListResponse rsp) {
                // The whole receipt-list response goes to the callback unchanged.
                callback.onListReceiptResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViBillingReceiptListResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    public void Purchase(String productId, Long price, Long quantity, String device, final PurchaseCallback callback) {
        LogUtils.i(TAG, "Purchase");

        DegGameStoreViBillingPurchaseRequest req = new DegGameStoreViBillingPurchaseRequest();
        // Device, product id, unit price and quantity are sent as given, and the whole purchase
        // response reaches onPurchaseResult.
        req.setDevice(device);
        req.setProductId(productId);
        req.setPrice(price);
        req.setQuantity(quantity);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViBillingPurchaseResponse>() {
            @Override
            public void onSuccess(DegGameStoreViBillingPurchaseResponse rsp) {
                callback.onPurchaseResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViBillingPurchaseResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }

    public void pollPurchase(String device, String orderId, final PollPurchaseCallback callback) {
        LogUtils.i(TAG, "pollPurchase");

        DegGameStoreViBillingPurchasePollRequest req = new DegGameStoreViBillingPurchasePollRequest();
        req.setDevice(device);
        // Device and order id identify the purchase being polled. Each call sends one request, and
        // repeated polling is up to the caller.
        req.setOrderId(orderId);
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViBillingPurchasePollResponse>() {
            @Override
            public void onSuccess(DegGameStoreViBillingPurchasePollResponse rsp) {
                callback.onGetPollResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViBillingPurchasePollResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    public void purchasePay(String orderId, String device, final PurchasePayCallback callback) {
        LogUtils.i(TAG, "purchasePay");

        DegGameStoreViBillingPurchasePayRequest req = new DegGameStoreViBillingPurchasePayRequest();
        req.setDevice(device);
        req.setOrderId(orderId);
        // The payment method and its parameter text are fixed here rather than taken as arguments,
        // so every call sends the same two values.
        req.setPayment("baodian");
        req.setPaymentParams("{'sdkVersion': 'ostv_1.0.3.4'}");
        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViBillingPurchasePayResponse>() {
            @Override
            public void onSuccess(DegGameStoreViBillingPurchasePayResponse rsp) {
                callback.onPurchasePayResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViBillingPurchasePayResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }

    public void redeem(String device, String code, final RedeemCallback callback) {
        LogUtils.i(TAG, "redeem");

        DegGameStoreViRedeemcodeRedeemRequest req = new DegGameStoreViRedeemcodeRedeemRequest();

        req.setDevice(device);
        // The redeem code is added with putOtherTextParam under the name code, so it travels as an
        // extra text parameter beside the device.
        req.putOtherTextParam("code", code);

        executeAsyncWithAuth(req, new TaobaoCallback<DegGameStoreViRedeemcodeRedeemResponse>() {
            @Override
            public void onSuccess(DegGameStoreViRedeemcodeRedeemResponse rsp) {
                callback.onRedeemResult(rsp);
            }

            @Override
            public void onError(DegGameStoreViRedeemcodeRedeemResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });

    }


    public void queryGameGift(final QueryGameGiftCallback callback) {

        DegUserGamegiftQueryRequest req = new DegUserGamegiftQueryRequest();
        // The status filter is fixed at 1 for every query. Success forwards the record list.
        req.setStatus(1L);
        executeAsyncWithAuth(req, new TaobaoCallback<DegUserGamegiftQueryResponse>() {
			@Override
			public void onSuccess(DegUserGamegiftQueryResponse rsp) {
				callback.onQueryGameGift(rsp.getRecords());
			}
			@Override
			public void onError(DegUserGamegiftQueryResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
			}
		});




    }

    public void makeGift(Long recordId, final MarkGiftCallback callback) {

        DegGamegiftRecordMarkRequest req = new DegGamegiftRecordMarkRequest();
        req.setRecordId(recordId);
        // The external order id is the current epoch time in milliseconds, written in decimal. Two
        // marks within the same millisecond therefore send the same id.
        req.setExtOrderId(System.currentTimeMillis() + "");//以当前时间作为外部订单号
        executeAsyncWithAuth(req, new TaobaoCallback<DegGamegiftRecordMarkResponse>() {
            @Override
            public void onSuccess(DegGamegiftRecordMarkResponse rsp) {
                // Success forwards the marked flag from the response.
                callback.onResult(rsp.getMarked());
            }
            @Override
            public void onError(DegGamegiftRecordMarkResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });






    }

    
    public void queryValueByKey(String key, final QueryValueByKeyCallback callback) {
        // The key is logged in quotes before the request is built.
        LogUtils.i(TAG, "queryValueByKey, key=\"" + key + "\"");

        BaodianTopserviceGetvfromtairRequest req = new BaodianTopserviceGetvfromtairRequest();
        req.setKey(key);

        executeAsyncWithAuth(req, new TaobaoCallback<BaodianTopserviceGetvfromtairResponse>() {
            @Override
            public void onSuccess(BaodianTopserviceGetvfromtairResponse rsp) {
                String value = rsp.getResult();
                // A success whose result is null is reported as an error with ERROR_CODE_NULL
                // instead of a value.
                if (value == null) {
                    callback.onError(ERROR_CODE_NULL, "result is null");
                    return;
                }
                // 去掉首尾各一个字符
                if (value.length() <= 2) {
                    // A value of two characters or fewer, such as ab, leaves nothing after
                    // trimming and is reported as an empty value.
                    callback.onSuccess(key, "");
                    return;
                }
                // For example, a result of xabcx, length 5, becomes substring(1, 4), which is abc.
                callback.onSuccess(key, value.substring(1, value.length() - 1));
            }

            @Override
            public void onError(BaodianTopserviceGetvfromtairResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }
            }
        });
    }


    public void storeValueByKey(final String key, final String value, final StoreValueByKeyCallback callback) {
        // Both the key and the value are logged before sending.
        LogUtils.i(TAG, "storeValueByKey, key=\"" + key + "\", value=\"" + value + "\"");

        BaodianTopserviceSetvaluetotairRequest req = new BaodianTopserviceSetvaluetotairRequest();
        req.setKey(key);
        req.setValue(value);

        executeAsyncWithAuth(req, new TaobaoCallback<BaodianTopserviceSetvaluetotairResponse>() {
            @Override
            public void onSuccess(BaodianTopserviceSetvaluetotairResponse rsp) {
                // Only the exact lowercase text true counts as stored. TextUtils.equals handles
                // null, so a null result falls to the error path with ERROR_CODE_FAIL.
                if (TextUtils.equals("true", rsp.getResult())) {
                    callback.onSuccess(key, value);
                } else {
                    callback.onError(ERROR_CODE_FAIL, "set value to tair fail");
                }
            }

            @Override
            public void onError(BaodianTopserviceSetvaluetotairResponse rsp, String msg) {
                if (rsp != null) {

                    String errorCode = rsp.getErrorCode();
                    if (isAuthExpire(errorCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }

                } else {
                    callback.onError(ERROR_CODE_NULL, msg);
                }

            }
        });
    }


    private boolean isAuthExpire(String errorCode) {
        // A null or unknown code returns false, because equals is called on the constants rather
        // than on the argument.
        return TOP_ERROR_CODE_AUTH_MISSING.equals(errorCode)
                || TOP_ERROR_CODE_AUTH_EXPIRED.equals(errorCode);
    }

    private <T extends TaobaoResponse> void executeAsyncWithAuth(TaobaoRequest<T> request, TaobaoCallback<T> callback) {
        // The timestamp comes from ServerTimeUtil and is set right before sending. The session key
        // is attached only when TopEvnService reports it valid; otherwise the same request goes
        // out without one.
        request.setTimestamp(ServerTimeUtil.getTime());

        TopEvnService envService = TopEvnService.getInstance();
        if (envService.isAuthCodeValid()) {
            String sessionKey = envService.getAuthCode();
            logHTTPRequest(request);
            // The caller's callback is always wrapped, so it runs on the main thread and receives
            // responses that isSuccess rejects through onError.
            mTopClient.executeAsync(request, sessionKey, new TaobaoCallbackWrapper<T>(callback));
        } else {
            logHTTPRequest(request);
            mTopClient.executeAsync(request, new TaobaoCallbackWrapper<T>(callback));
        }
    }

    private <T extends TaobaoResponse> void executeAsyncWithoutAuth(TaobaoRequest<T> request, TaobaoCallback<T> callback) {
        // Same stamping and logging, but the client is called without a session key regardless of
        // the stored state.
        request.setTimestamp(ServerTimeUtil.getTime());
        logHTTPRequest(request);
        mTopClient.executeAsync(request, new TaobaoCallbackWrapper<T>(callback));
    }

    /**
     * Blocking counterpart of executeAsyncWithAuth. ApiException propagates to the caller, and the
     * response is cast unchecked to the request's type T. The request is logged only on the
     * session-key branch.
     */
    private <T extends TaobaoResponse> T executeWithAuth(TaobaoRequest<T> request) throws ApiException {
        request.setTimestamp(ServerTimeUtil.getTime());
        TaobaoResponse response;
        TopEvnService envService = TopEvnService.getInstance();
        if (envService.isAuthCodeValid()) {
            String sessionKey = envService.getAuthCode();
            logHTTPRequest(request);
            response = mTopClient.execute(request, sessionKey);
        } else {
            response = mTopClient.execute(request);
        }
        return (T) response;
    }

    /*用于打印该request的所有参数*/
    private <T extends TaobaoResponse>
    void logHTTPRequest(TaobaoRequest<T> request) {
        // Builds text of the form name: k=v, k=v from the request's text parameters, then cuts the
        // trailing comma and space by shortening two characters. Params a=1 and b=2 give name:
        // a=1, b=2. With no params, name: keeps its trailing space.
        Map<String, String> param = request.getTextParams();
        StringBuilder sbd = new StringBuilder(request.getApiMethodName() + ": ");
        if (!param.isEmpty()) {
            for (String key : param.keySet()) {
                sbd.append(key).append("=").append(param.get(key)).append(", ");
            }
            sbd.setLength(sbd.length() - 2);
        }
        LogUtils.d(TAG, sbd.toString());
    }

    private void runInUIThread(Runnable action) {
        // Posting is skipped when mHandler is null, so the runnable is dropped instead of running
        // on the calling thread.
        if (mHandler != null) {
            mHandler.post(action);
        }
    }

    /**
     * Carries the caller's callback and response across to the main thread, so that onSuccess runs
     * there.
     */
    private class RunnableSuccessCallback<T extends TaobaoResponse> implements Runnable {
        private TaobaoCallback<T> mCallback;
        private T mResponse;

        public RunnableSuccessCallback(TaobaoCallback<T> callback, T response) {
            mCallback = callback;
            mResponse = response;
        }

        @Override
        public void run() {
            mCallback.onSuccess(mResponse);
        }
    }

    /**
     * Error counterpart of RunnableSuccessCallback. The response it carries may be null, which is
     * why each method's onError checks for it.
     */
    private class RunnableErrorCallback<T extends TaobaoResponse> implements Runnable {
        private TaobaoCallback<T> mCallback;
        private T mResponse;
        private String mMsg;

        public RunnableErrorCallback(TaobaoCallback<T> callback,
                                     T response, String msg) {
            mCallback = callback;
            mResponse = response;
            mMsg = msg;
        }

        @Override
        public void run() {
            mCallback.onError(mResponse, mMsg);
        }
    }

    /**
     * Adapter handed to the TOP client. It logs the response, turns a response that isSuccess
     * rejects into onError with the message TOP Error, and posts every outcome through
     * runInUIThread.
     */
    private class TaobaoCallbackWrapper<T extends TaobaoResponse> implements TaobaoCallback<T> {
        private TaobaoCallback<T> mCallback;

        public TaobaoCallbackWrapper(TaobaoCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(T rsp) {
            LogUtils.d(TAG, "Top response: " + rsp.getBody());
            if (rsp.isSuccess()) {
                runInUIThread(new RunnableSuccessCallback<T>(mCallback, rsp));
            } else {
                // A rejected response is passed on as an error with its object intact, so callers
                // can read its error code and sub-code.
                runInUIThread(new RunnableErrorCallback<T>(mCallback, rsp, "TOP Error"));
            }

        }

        @Override
        public void onError(T rsp, String msg) {
            LogUtils.d(TAG, "Top response msg: " + msg);
            // Client-level failures keep the client's message, which callers forward alongside
            // ERROR_CODE_NULL when the response is null.
            runInUIThread(new RunnableErrorCallback<T>(mCallback, rsp, msg));
        }
    }

    /**
     * Shared error contract for most callbacks. What onError receives varies by method: the
     * sub-code twice, the sub-code and sub-message, or the top-level code and msg. onAuthExpire
     * fires for codes 26 and 27.
     */
    public interface IOnError {
        void onError(String errorCode, String error);

        void onAuthExpire();
    }

    public interface ReceiveUserInfoCallback extends IOnError {
        void onReceiveUserInfo(UserCoinDeposit result);
    }

    public interface ReceiveUserInfoNewCallback extends IOnError {

        void onReceiveUserInfo(CoinUserDepositNew result);
    }

    public interface ConsumeResultCallback extends IOnError {
        void onReceiveConsumeResponse(CoinConsumeOrder result);
    }

    public interface ChargeAndConsumeResultCallback extends IOnError {
        void onReceiveConsumeResponse(CoinChargeOrder result);
    }

    public interface ConsumeTokenCallback extends IOnError {
        void onReceiveConsumeToken(TokenBean token);
    }

    public interface QueryConsumeResultCallback extends IOnError {
        void onResult(CoinConsumeOrder result);
    }
    
    public interface QueryConsumeResultCallbackNew extends IOnError {
        void onResult(TvpayOrderQueryResponse.TopResultDo result);
    }

    /**
     * The result text, error code and message all come from the successful response itself,
     * separate from the IOnError path.
     */
    public interface SendAuthCodeCallback extends IOnError {
        void onResult(String result, String errorCode, String msg);
    }

    public interface CheckAuthCodeCallback extends IOnError {
        void onResult(String result, String errorCode, String msg);
    }

    public interface SendLoanCancelCallback extends IOnError {
        void onResult(String result, String errorCode, String msg);
    }

    public interface AddrGetCallback extends IOnError {
        void onResult(List<DeliveryAddressVO> results);
    }

    public interface AddrCheckCallback extends IOnError {
        /**
         * Receives the update-address flag from checkUserAddrList.
         */
        void onResult(boolean result);
    }

    public interface GetConsumePromotionCallback extends IOnError {
        void onResult(CoinConsumeOrder result);
    }

    public interface GetProductListCallback extends IOnError {
        void onGetProductList(List<DSPurchasableProductModel> products);
    }

    public interface LicenseCheckCallback extends IOnError {
        void onLicenseCheckResult(DegGameStoreViLicenseCheckResponse rsp);
    }

    public interface LicenseActivateCallback extends IOnError {
        void onLicenseActivateResult(DegGameStoreViLicenseActivateResponse rsp);
    }

    public interface ListGiftCallback extends IOnError {
        void onListGiftResult(DegGameStoreViGiftListResponse rsp);
    }

    public interface TakeGiftCallback extends IOnError {
        void onTakeGiftResult(DegGameStoreViGiftTakeResponse rsp);
    }

    public interface ListReceiptCallback extends IOnError {
        void onListReceiptResult(DegGameStoreViBillingReceiptListResponse rsp);
    }

    public interface PurchaseCallback extends IOnError {
        void onPurchaseResult(DegGameStoreViBillingPurchaseResponse rsp);
    }

    public interface PollPurchaseCallback extends IOnError {
        void onGetPollResult(DegGameStoreViBillingPurchasePollResponse rsp);
    }

    public interface PurchasePayCallback extends IOnError {
        void onPurchasePayResult(DegGameStoreViBillingPurchasePayResponse rsp);
    }

    public interface RedeemCallback extends IOnError {
        void onRedeemResult(DegGameStoreViRedeemcodeRedeemResponse rsp);
    }

    public interface QueryGameGiftCallback extends IOnError {
        void onQueryGameGift(List<GameGiftRecordDto> results);
    }

    public interface MarkGiftCallback extends IOnError {
        /**
         * Receives the marked flag from makeGift.
         */
        void onResult(boolean result);
    }

    public interface QueryValueByKeyCallback extends IOnError {
        /**
         * The value arrives with its first and last characters already removed by queryValueByKey.
         */
        void onSuccess(String key, String value);
    }

    public interface StoreValueByKeyCallback extends IOnError {
        /**
         * Echoes back the key and value the caller asked to store, and is called only after the
         * server answered true.
         */
        void onSuccess(String key, String value);
    }

    public interface ConfigInfoCallback extends IOnError {
        void onReceiveConfigInfo(BaodianServerSdkConfigGetResponse result);
    }

    public interface OnReceiveActivitiesInfoCallback extends IOnError {
        void OnReceiveActivitiesInfo(List<ActivityVO> activityVoList);
    }

    public interface OnReceiveAwardResultCallback extends IOnError {
        /**
         * Receives the whole lucky-draw response rather than an extracted field.
         */
        void OnReceiveAwardResult(DeActivityLuckydrawResponse result);
    }

    /**
     * Does not extend IOnError, so it has no onAuthExpire. reportTrack sends auth errors through
     * onError like any other code.
     */
    public interface ReportProfileCallback {
        void onSuccess();
        void onError(String errorCode, String error);
    }

    public interface EnableLoanCallback extends IOnError {
        /**
         * creditLimit is zero when the result text or its creditLimit field was absent.
         */
        void onEnableResult(boolean result, long creditLimit);
    }

    public interface OnIfAllowToShowLotteryCallback extends IOnError {
        void onResult(boolean results);
    }
    
    /**
     * Two onReceiveQuery overloads. preCreateQRCodeAsync and renewalThreadCreateSyn call the
     * TaobaoObject one with the raw result, then the Map one with the flattened fields.
     */
    public interface ReceiveCallback extends IOnError {
        void onReceiveQuery(TaobaoObject result);
        void onReceiveQuery(Map<String, String> result);
    }
    
    public interface TvpayAppinfoGetCallback extends IOnError{
    	/**
    	 * getConfigInfoNew2 calls this overload with the result's data, and only when the result
    	 * code matches SUCCESS in any letter case.
    	 */
    	void onSuccess(TvpayAppinfoGetResponse.GetAppInfoResultDo data);
        void onSuccess(SdkConfigManager.SdkConfigGetResponse result);
        void onError(Map<String, String> errors);
    }
}
