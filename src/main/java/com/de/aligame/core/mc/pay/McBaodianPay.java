/*
 * Singleton that starts an in-app payment and chooses between Baodian payment and QR-code payment.
 * startPay checks login and authorization. On a YunOS system where the user is logged in but not
 * authorized, it stores the caller's listener in mStartPayListener, registers authListener and
 * requests authorization. The auth callback then calls readyToPay, which re-checks authorization
 * and picks the Baodian or the QR branch. The token and QR fetch methods turn TopServiceAccessor
 * callbacks into IGetConsumeTokenListener calls with integer error codes. The startQRPay methods
 * turn QR screen results into IConsumeListener calls. PayTask drives these methods in sequence.
 */
package com.de.aligame.core.mc.pay;

import com.de.aligame.core.api.AliBaseError;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.mc.utils.McUtil;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.de.aligame.core.ui.common.QRPaymentActivity;
import com.taobao.api.TaobaoObject;
import com.taobao.api.internal.util.LogUtils;

import java.util.Map;

public class McBaodianPay {
    /**
     * 从登陆界面跳转回来时，如果用户没有进行授权. 如果直接返回没有开始支付，则需要回调调用者(onAuthCancel)
     */
    public static boolean CANCEL_TO_HOME_AT_LOGIN_NOT_AUTH = false;

    private static final String TAG = McBaodianPay.class.getSimpleName();

    private static McBaodianPay instance = null;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static McBaodianPay getInstance() {
        if (instance == null) {
            synchronized (McBaodianPay.class) {
                if (instance == null) {
                    instance = new McBaodianPay();
                }
            }
        }
        return instance;
    }

    private McBaodianPay() {
    }

    public void init() {

    }

    /**
     * 消费回调
     *
     */
    public interface IConsumeListener {
        /**
         * 使用二维码支付成功
         */
        void onSuccess();

        /**
         * 消费失败
         *
         * @param errCode
         * @param errMsg
         */
        void onError(int errCode, String errMsg);

        /**
         * 在二维码支付的页面，用户选择用宝点支付
         */
        void onBaodianPay();

        /**
         * 用户取消(从二维码页面返回)
         */
        void onCancel(String from);
    }

    /**
     * Receives the result of getCousumeToken or getCousumeTokenNew. onError gets the SDK's integer
     * codes, for example -2209 when TopServiceAccessor signals that authorization has expired.
     */
    public interface IGetConsumeTokenListener {
        void onSuccess(TokenBean tokenBean);

        void onError(int errCode, String errMsg);

    }

    /**
     * 扫二维码付款回调
     *
     */
    public interface IQRPayCallBack extends IConsumeListener {
        @Override
        void onBaodianPay();
    }

    /**
     * 获取宝点token.
     * 
     * @param listener
     */
    public void getCousumeToken(GetTokenParams params, final IGetConsumeTokenListener listener) {
        // Passes the order fields straight through. If the listener is null, every outcome is
        // dropped. The service's string error code is mapped to an int by convertMcErrCode. An
        // auth-expiry signal becomes -2209 with its standard message, which PayTask treats as a
        // reason to re-authorize.
        TopServiceAccessor.getInstance().getConsumeToken(params.getOrderId(), params.getAmount(), params.getTitle(),
                params.getNotifyUrl(), params.getOption(), new TopServiceAccessor.ConsumeTokenCallback() {

                    @Override
                    public void onReceiveConsumeToken(TokenBean token) {
                        if (listener != null) {
                            listener.onSuccess(token);
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        if (listener != null) {
                            listener.onError(McConstants.BaodianRespCode.convertMcErrCode(errCode), errMsg);
                        }
                    }

                    @Override
                    public void onAuthExpire() {
                        if (listener != null) {
                            listener.onError(-2209, AliBaseError.getErrMsg(-2209));
                        }
                    }
                });
    }

    /**
     * 获取宝点二维码.<br/>
     *
     * @param listener
     */
    public void getCousumeTokenNew(GetTokenParams params, final IGetConsumeTokenListener listener) {
        // Requests a pre-created QR code instead of a token. Only the Map form of onReceiveQuery
        // reports results; the TaobaoObject form does nothing.
        TopServiceAccessor.getInstance().preCreateQRCodeAsync(params.getOrderId(), params.getAmount(),
                params.getTitle(), params.getNotifyUrl(), 0, new TopServiceAccessor.ReceiveCallback() {

                    @Override
                    public void onReceiveQuery(Map<String, String> result) {
                        if (listener != null) {
                            if (result != null) {
                                // Copies message, success and code into the bean for both
                                // outcomes. Only when code equals "success" are qrCode and
                                // outOrderNo added and onSuccess called.
                                TokenBean tokenBean = new TokenBean();
                                tokenBean.setMessage(result.get("message"));
                                tokenBean.setSuccess(result.get("success"));
                                tokenBean.setCode(result.get("code"));
                                if("success".equals(result.get("code"))){
                                    tokenBean.setmQrCode(result.get("qrCode"));
                                    tokenBean.setOutOrderNo(result.get("outOrderNo"));

                                    listener.onSuccess(tokenBean);
                                }
                                else{
                                    // Any other code becomes error -1, with the code and message
                                    // joined by a space: code X and message Y give "X Y".
                                    listener.onError(-1, result.get("code") + " "+ result.get("message"));
                                }
                            } else {
                                // A null result map is reported as -1000 with its standard
                                // message.
                                int errCode = -1000;
                                listener.onError(errCode, AliBaseError.getErrMsg(errCode));
                            }

                        }
                    }

                    @Override
                    public void onReceiveQuery(TaobaoObject topResultDo) {
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        if (listener != null) {
                            LogUtils.d(TAG, "errCode:" + errCode + " errMsg:" + errMsg);
                            listener.onError(McConstants.BaodianRespCode.convertMcErrCode(errCode), errMsg);
                        }
                    }

                    @Override
                    public void onAuthExpire() {
                        if (listener != null) {
                            listener.onError(-2209, AliBaseError.getErrMsg(-2209));
                        }
                    }
                });
    }

    /**
     * 当前渠道
     */
    public String getCurrentChanelId() {
        return ClientInfo.getChannel();
    }

    /**
     * 启动支付：已授权走宝点支付，否则走二维码支付
     */

    public interface OnStartPayListener {
        void onQrCodePay();

        void onBaodianPay();

        void onAuthCancel();
    }

    /**
     * Holds the caller's listener while an authorization started by startPay is pending.
     * authListener reads it and clears it in most of its callbacks.
     */
    private OnStartPayListener mStartPayListener = null;

    /**
     * Null is rejected up front because every branch ends by calling this listener.
     */
    public void startPay(OnStartPayListener startPayListener) {
        if (startPayListener == null) {
            throw new NullPointerException("startPayListener callback cannot be null");
        }

        // In the core service the login and system checks are skipped, and readyToPay decides from
        // authorization alone.
        if (ClientInfo.isCoreService()) {
            readyToPay(startPayListener);
        } else {
            boolean isLogin = McUser.getInstance().isLogin();
            boolean isAuth = McUser.getInstance().quickCheckAuth();
            
            
            // Baodian payment is possible only on a YunOS system whose TOP SDK allows low payment,
            // and only with a logged-in user. Both checks use the context from McConfig.
            if (McUtil.isYunOSSystem(McConfig.getGlobalContext()) && McUtil.isTopSDKCanUseLowPayment(McConfig.getGlobalContext()) && isLogin) // 云OS系统且已登录
            {
                if (isAuth) {
                    readyToPay(startPayListener);
                } else {
                    // 登陆了，但没有授权， 跳转授权
                    mStartPayListener = startPayListener;
                    // The authorization result arrives later through authListener, which then
                    // calls readyToPay with the stored listener.
                    GlobalAuthListener.regAuthListener("prepare_pay", authListener, true);
                    McUser.getInstance().checkAuthWithLogin(-9996);
                }
            } else // 其他，则返回二维码支付
            {
                // Outside that case any existing authorization is dropped by clearing the auth
                // code, so TBSPayUtils is always told this path is unauthorized.
                if (isAuth) {
                    TopEvnService.getInstance().setAuthCode("");
                    isAuth = false;
                }
                TBSPayUtils.startPay(isAuth);
                startPayListener.onQrCodePay();
            }
        }
    }

    /**
     * Auth success, auth error and an ordinary cancel all go on to readyToPay, which falls back to
     * QR payment if authorization is still missing.
     */
    private Listeners.IAuthListener authListener = new Listeners.IAuthListener() {

        @Override
        public void onAuthSucess(int from) {
            readyToPay(mStartPayListener);
            mStartPayListener = null;
        }

        @Override
        public void onAuthError(int errorCode, String Msg) {
            readyToPay(mStartPayListener);
            mStartPayListener = null;
        }

        @Override
        public void onAuthCancel() {
            // When the flag is set, the flag is reset and the caller is told of the cancel instead
            // of continuing to payment.
            if (CANCEL_TO_HOME_AT_LOGIN_NOT_AUTH) {
                CANCEL_TO_HOME_AT_LOGIN_NOT_AUTH = false;
                if (mStartPayListener != null) {
                    mStartPayListener.onAuthCancel();
                }
            } else {
                readyToPay(mStartPayListener);
                mStartPayListener = null;
            }
        }

        @Override
        public void onLogout() {
            // Logout abandons the pending payment without calling the listener.
            mStartPayListener = null;
        }
    };

    /**
     * Re-reads authorization at call time instead of trusting the earlier check, and records the
     * result through TBSPayUtils. It then picks Baodian payment if authorized and QR payment
     * otherwise.
     */
    private void readyToPay(OnStartPayListener onStartPayListener) {
        boolean isAuth = McUser.getInstance().quickCheckAuth();
        TBSPayUtils.startPay(isAuth);
        if (isAuth) {
            onStartPayListener.onBaodianPay();
        } else {
            onStartPayListener.onQrCodePay();
        }
    }

    /**
     * 启动二维码支付页面
     * 
     * @param tokenStr
     * @param listener
     */
    public void startQRPay(String tokenStr, final IConsumeListener listener) {
        // Opens the QR payment screen with the token. A false result becomes error 0 with a fixed
        // failure message, and a cancel is reported with the QR source label. The listener must be
        // non-null because it is called without checks.
        QRPaymentActivity.lauch(McConfig.getGlobalContext(), tokenStr, new QRPaymentActivity.IQrPayCallBack() {

            @Override
            public void onPayResult(boolean isTrue) {
                if (isTrue) {
                    listener.onSuccess();
                } else {
                    listener.onError(0, "支付失败");
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel("二维码");
            }

            @Override
            public void onBaodianPay() {
                listener.onBaodianPay();
            }

        });
    }

    public void startQRPayNew(String qrCode, String outOrderNo, final IConsumeListener listener) {
        // Uses the same result mapping as startQRPay, but the screen receives the QR code and
        // outer order number from getCousumeTokenNew.
        QRPaymentActivity.lauch(McConfig.getGlobalContext(), qrCode, outOrderNo, new QRPaymentActivity.IQrPayCallBack() {

            @Override
            public void onPayResult(boolean isTrue) {
                if (isTrue) {
                    listener.onSuccess();
                } else {
                    listener.onError(0, "支付失败");
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel("二维码");
            }

            @Override
            public void onBaodianPay() {
                listener.onBaodianPay();
            }

        });
    }

    /**
     * 调用宝点支付
     * 
     * @param consumeToken
     *            token
     * @param title
     *            商品名称
     * @param notifyUrl
     *            通知地址
     * @param orderId
     *            orderId
     * @param listener
     *            宝点支付回调
     */
    public void consumeBaodian(String consumeToken, String title, String notifyUrl, String orderId,
            final IConsumeListener listener) {

    }

}
