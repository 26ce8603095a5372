/*
 * Sends requests to the TOP gateway through one shared client and hands results to per-call
 * callback interfaces. init must run first, because it creates the client and a main-thread
 * Handler. Each async query builds a request and passes it to executeAsyncWithAuth, which stamps
 * the server time, attaches the auth code from TopEvnService when one is set and wraps the
 * callback. The wrapper logs the reply and posts success or error back to the main thread, where
 * each query maps the reply onto its own callback methods. getUniqueIdSync instead blocks on the
 * calling thread.
 */
package com.de.aligame.core.tv.top;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoCallback;
import com.taobao.api.TaobaoClient;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.ActivityVO;
import com.taobao.api.domain.CoinChargeOrder;
import com.taobao.api.domain.CoinConsumeOrder;
import com.taobao.api.domain.CoinUserDepositNew;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.request.BaodianDepositWithSdkVersionGetRequest;
import com.taobao.api.request.DeActivityInfoGetRequest;
import com.taobao.api.request.DeActivityLuckydrawRequest;
import com.taobao.api.request.DeActivityMachineidGetRequest;
import com.taobao.api.request.DeActivitySecuritytokenApplyRequest;
import com.taobao.api.response.BaodianDepositNewGetResponse;
import com.taobao.api.response.DeActivityInfoGetResponse;
import com.taobao.api.response.DeActivityLuckydrawResponse;
import com.taobao.api.response.DeActivityMachineidGetResponse;
import com.taobao.api.response.DeActivitySecuritytokenApplyResponse;

import java.util.List;
import java.util.Map;

public class TopServiceAccessorBase {
    private static final String TAG = "TopServiceAccessor";
    /**
     * Code handed to onError when the reply object itself is null, as when the client reports a
     * failure without a reply.
     */
    private static final String ERROR_CODE_NULL = "-1";
    /**
     * Gateway error codes meaning the session needs a new auth code; isAuthExpire matches them and
     * the queries turn them into onAuthExpire.
     */
    private static final String TOP_ERROR_CODE_AUTH_MISSING = "26";
    private static final String TOP_ERROR_CODE_AUTH_EXPIRED = "27";
    /**
     * Created lazily by getInstance; every caller shares its client, handler and log flag.
     */
    private static TopServiceAccessorBase instance;
    private TaobaoClient mTopClient;
    private Handler mHandler; // to run in UI thread
    /**
     * When false, request parameters and response bodies are not logged.
     */
    private boolean mIfLog = true;

    /**
     * Base of every result callback: onAuthExpire is called instead of onError when the reply's
     * error code is one of the auth codes, so implementers must handle both.
     */
    public interface IOnError {
        public void onError(String errCode, String message);

        public void onAuthExpire();
    }

    public interface ReceiveUserInfoNewCallback extends IOnError {
        public void onReceiveUserInfo(CoinUserDepositNew userInfo);
    }

    public interface OnIfAllowToShowLotteryCallback extends IOnError {
        void onResult(boolean ifAllowToShow);
    }

    public interface OnReceiveActivitiesInfoCallback extends IOnError {
        public void OnReceiveActivitiesInfo(List<ActivityVO> acivity);
    }

    public interface OnReceiveAwardResultCallback extends IOnError {
        public void OnReceiveAwardResult(DeActivityLuckydrawResponse response);
    }

    public interface ConsumeResultCallback extends IOnError {
        public void onReceiveConsumeResponse(CoinConsumeOrder cco);
    }

    public interface ChargeAndConsumeResultCallback extends IOnError {
        public void onReceiveConsumeResponse(CoinChargeOrder cco);
    }

    public interface QueryConsumeResultCallback extends IOnError {
        public void onResult(CoinConsumeOrder cco);
    }

    public interface SendAuthCodeCallback extends IOnError {
        public void onResult(String resultCode, String message, String mobileSign);
    }

    public interface CheckAuthCodeCallback extends IOnError {
        public void onResult(String resultCode, String message, String encryptPhoneNo);
    }

    public interface SendLoanCancelCallback extends IOnError {
        public void onResult(String resultCode, String message, String batchId);
    }

    public interface AddrGetCallback extends IOnError {
        public void onResult(List<DeliveryAddressVO> addresses);
    }

    public interface AddrCheckCallback extends IOnError {
        public void onResult(boolean ifCheked);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; that instance still
     * needs init before any query.
     */
    public static synchronized TopServiceAccessorBase getInstance() {
        if (instance == null) {
            instance = new TopServiceAccessorBase();
        }
        return instance;
    }

    public void init(String serverUrl, String appKey, String appSecret) {
        init(serverUrl, appKey, appSecret, true);
    }

    /**
     * Calling init again replaces the client, so later requests use the new URL and keys. The
     * handler is created only here; a failure creating it is only logged, leaving mHandler null so
     * that runInUIThread posts nothing.
     */
    public void init(String serverUrl, String appKey, String appSecret, boolean ifLog) {
        mTopClient = new DefaultTaobaoClient(serverUrl, appKey, appSecret);
        mIfLog = ifLog;
        try {
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
    
    /**
     * Fills device model, UUID and SDK version from ClientInfo and McConstants, then hands the
     * deposit result of the reply to onReceiveUserInfo on the main thread.
     */
    public void queryUserInfoNewAsync(final ReceiveUserInfoNewCallback callback) {
        LogUtils.i(TAG, "queryUserInfoAsync");
        BaodianDepositWithSdkVersionGetRequest req = new BaodianDepositWithSdkVersionGetRequest();
        req.setDeviceModel(ClientInfo.getDevice_model());
        req.setUuid(ClientInfo.getUuid());
        req.setSdkVersion(McConstants.getVersion(false));

        executeAsyncWithAuth(req, new TaobaoCallback<BaodianDepositNewGetResponse>() {
            @Override
            public void onSuccess(BaodianDepositNewGetResponse rsp) {
                callback.onReceiveUserInfo(rsp.getResult());
            }

            @Override
            public void onError(BaodianDepositNewGetResponse rsp, String message) {
                // A non-null reply means the gateway answered with an error. Code "26" or "27"
                // goes to onAuthExpire; any other code, for example "15", passes the reply's sub
                // code and sub message to onError.
                if (rsp != null) {
                    String errCode = rsp.getErrorCode();
                    if (isAuthExpire(errCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubMsg());
                    }
                } else {
                    // There is no reply object, so only the wrapper's message is available.
                    callback.onError(ERROR_CODE_NULL, message);
                }
            }
        });
    }

    // 同步方法, 接口没有回调
    public DeActivityMachineidGetResponse getUniqueIdSync() {
        // Runs the request on the calling thread through executeWithAuth. If it throws
        // ApiException, the trace is printed and null is returned, so callers must check for null.
        LogUtils.i(TAG, "getUniqueIdSync");
        DeActivityMachineidGetRequest req = new DeActivityMachineidGetRequest();

        DeActivityMachineidGetResponse rsp = null;
        try {
            rsp = executeWithAuth(req);
            if (mIfLog) {
                LogUtils.i(TAG, "getUniqueIdSync result: " + rsp.getBody());
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public void queryIfAllowShowLottery(final String eventKey, final OnIfAllowToShowLotteryCallback callback) {
        LogUtils.i(TAG, "queryIfAllowShowLottery");
        DeActivitySecuritytokenApplyRequest req = new DeActivitySecuritytokenApplyRequest();
        // The event key is optional; a null or empty key is simply not set on the request.
        if (!TextUtils.isEmpty(eventKey)) {
            req.setEventKey(eventKey);
        }

        executeAsyncWithAuth(req, new TaobaoCallback<DeActivitySecuritytokenApplyResponse>() {
            @Override
            public void onSuccess(DeActivitySecuritytokenApplyResponse rsp) {
                // The boolean result of the security token reply decides whether the lottery may
                // be shown.
                callback.onResult(rsp.getResult());
            }

            @Override
            public void onError(DeActivitySecuritytokenApplyResponse rsp, String message) {
                if (rsp != null) {
                    String errCode = rsp.getErrorCode();
                    if (isAuthExpire(errCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, message);
                }
            }
        });
    }

    /**
     * Same flow as queryIfAllowShowLottery, but the success path hands the reply's activity list
     * to OnReceiveActivitiesInfo.
     */
    public void getActivityInfo(final String eventKey,
            final OnReceiveActivitiesInfoCallback callback) {
        LogUtils.i(TAG, "getActivityInfo");
        DeActivityInfoGetRequest req = new DeActivityInfoGetRequest();
        if (!TextUtils.isEmpty(eventKey)) {
            req.setEventKey(eventKey);
        }

        executeAsyncWithAuth(req, new TaobaoCallback<DeActivityInfoGetResponse>() {
            @Override
            public void onSuccess(DeActivityInfoGetResponse rsp) {
                callback.OnReceiveActivitiesInfo(rsp.getActivities());
            }

            @Override
            public void onError(DeActivityInfoGetResponse rsp, String message) {
                if (rsp != null) {
                    String errCode = rsp.getErrorCode();
                    if (isAuthExpire(errCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, message);
                }
            }
        });
    }

    /**
     * Builds a lucky draw request. The instance id becomes the sequence id, and the channel fills
     * both the channel and the distribution channel. The device is identified by the utdid and
     * device model from ClientInfo plus the given machine id.
     */
    public void getAwardResult(String eventKey, long instanceId, String confirmKey, String channel,
            String market, String accountEvent,
            final OnReceiveAwardResultCallback callback, String machineId) {
        LogUtils.i(TAG, "getAwardResult");
        DeActivityLuckydrawRequest req = new DeActivityLuckydrawRequest();
        req.setEventKey(eventKey);
        req.setSequenceId(instanceId);
        req.setConfirmKey(confirmKey);
        req.setChannel(channel);
        req.setMarket(market);
        // A null account event is sent as an empty behaviour key.
        if (accountEvent == null) {
            accountEvent = "";
        }
        req.setBehaviorKey(accountEvent);
        req.setDistribChannel(channel);
        req.setUuid(ClientInfo.getUtdid());
        req.setDeviceModel(ClientInfo.getDevice_model());
        req.setMachineId(machineId);

        executeAsyncWithAuth(req, new TaobaoCallback<DeActivityLuckydrawResponse>() {
            @Override
            public void onSuccess(DeActivityLuckydrawResponse rsp) {
                // Unlike the other queries, this one allows a null callback; both paths check for
                // it before use.
                if(callback != null){
                    callback.OnReceiveAwardResult(rsp);
                }
            }

            @Override
            public void onError(DeActivityLuckydrawResponse rsp, String message) {
                LogUtils.i(TAG, "getAwardResult error:" + message);
                // The error message is logged even when nobody listens.
                if (callback == null) {
                    return;
                }

                if (rsp != null) {
                    String errCode = rsp.getErrorCode();
                    if (isAuthExpire(errCode)) {
                        callback.onAuthExpire();
                    } else {
                        callback.onError(rsp.getSubCode(), rsp.getSubCode());
                    }
                } else {
                    callback.onError(ERROR_CODE_NULL, message);
                }
            }
        });
    }

    /**
     * Exact string match, so null or any other code returns false.
     */
    private boolean isAuthExpire(String errCode) {
        return (TOP_ERROR_CODE_AUTH_MISSING.equals(errCode) || TOP_ERROR_CODE_AUTH_EXPIRED.equals(errCode));
    }
    
    /**
     * Shared by every async query. The timestamp comes from ServerTimeUtil, and the auth-code
     * overload is used only when TopEvnService holds a non-empty code. The client runs the call
     * and reports to the wrapper, which moves the result to the main thread.
     */
    private <T extends TaobaoResponse> void executeAsyncWithAuth(TaobaoRequest<T> req, TaobaoCallback<T> callback) {
        req.setTimestamp(ServerTimeUtil.getTime());
        TopEvnService topService = TopEvnService.getInstance();
        if (topService.isAuthCodeValid()) {
            String authcode = topService.getAuthCode();
            logHTTPRequest(req);
            mTopClient.executeAsync(req, authcode, new TaobaoCallbackWrapper<T>(callback));
        } else {
            logHTTPRequest(req);
            mTopClient.executeAsync(req, new TaobaoCallbackWrapper<T>(callback));
        }
    }

    /**
     * Blocking version used by getUniqueIdSync. It picks the overload by auth code in the same
     * way, but returns the reply directly and lets ApiException propagate.
     */
    private <T extends TaobaoResponse> T executeWithAuth(TaobaoRequest<T> req) throws ApiException {
        req.setTimestamp(ServerTimeUtil.getTime());
        TopEvnService topService = TopEvnService.getInstance();
        T rsp;
        if (topService.isAuthCodeValid()) {
            String authcode = topService.getAuthCode();
            logHTTPRequest(req);
            rsp = mTopClient.execute(req, authcode);
        } else {
            rsp = mTopClient.execute(req);
        }
        return rsp;
    }

    /**
     * Builds one debug line from the API method name and the text parameters. For example, method
     * m with {a=1, b=2} gives "m: a=1, b=2", and with no parameters it logs just "m: ".
     */
    private <T extends TaobaoResponse> void logHTTPRequest(TaobaoRequest<T> req) {
        if (!mIfLog) {
            return;
        }
        Map<String, String> param = req.getTextParams();
        StringBuilder sbd = new StringBuilder(req.getApiMethodName() + ": ");
        if (!param.isEmpty()) {
            for (String key : param.keySet()) {
                sbd.append(key).append("=").append(param.get(key)).append(", ");
            }
            // Drops the trailing ", " left by the last parameter.
            sbd.setLength(sbd.length() - 2);
        }
        LogUtils.d(TAG, sbd.toString());
    }

    /**
     * Posts to the main looper's queue, so callbacks run after the current main-thread work; when
     * mHandler is null the runnable is dropped.
     */
    private void runInUIThread(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    /**
     * Carries a reply and message onto the main thread so the per-call onError runs there; the
     * reply may be null.
     */
    private class RunnableErrorCallback<T extends TaobaoResponse> implements Runnable {
        private TaobaoCallback<T> mCallback;
        private T mResponse;
        private String mMsg;

        public RunnableErrorCallback(TaobaoCallback<T> callback, T response, String msg) {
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
     * Main-thread counterpart for a reply that the gateway marked successful.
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

    private class TaobaoCallbackWrapper<T extends TaobaoResponse> implements TaobaoCallback<T> {
        /*
         * 包装taobao的TaobaoCallback, 确保在主线程中运行回调方法
         */
        private TaobaoCallback<T> mCallback;

        public TaobaoCallbackWrapper(TaobaoCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(T rsp) {
            if (mIfLog) {
                LogUtils.d(TAG, "Top response: " + rsp.getBody());
            }
            // A reply that arrives but is not successful goes down the error path with the message
            // "TOP Error" and a non-null reply, so the query's onError can read its error and sub
            // codes.
            if (rsp.isSuccess()) {
                runInUIThread(new RunnableSuccessCallback<T>(mCallback, rsp));
            } else { // erroneous request
                runInUIThread(new RunnableErrorCallback<T>(mCallback, rsp, "TOP Error"));
            }
        }

        @Override
        public void onError(T rsp, String msg) {
            if (mIfLog) {
                LogUtils.d(TAG, "Top response msg: " + msg);
            }
            // For failures the client reports itself, the reply can be null and the client's
            // message is kept.
            runInUIThread(new RunnableErrorCallback<T>(mCallback, rsp, msg));
        }
    }
}
