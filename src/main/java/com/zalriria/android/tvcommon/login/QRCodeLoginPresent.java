/*
 * Runs a QR-code login loop whose state changes all happen on the main thread through a handler.
 * init registers for QR results and posts message 32, which calls login(); login cancels the
 * previous request on qrView, installs status callbacks and asks for a 300 by 300 code. SDK and
 * QRTaskListener events become handler messages: 29 delivers a bitmap and arms a 60 s re-fetch, 30
 * reports a scan, 35 re-fetches an expired code, and 33 and 36 schedule message 34. A login
 * success reports the session, saves an SSO token and notifies the server. clear() drops pending
 * work and the view and sets isClear, so late image callbacks are ignored.
 */
package com.zalriria.android.tvcommon.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.QRView;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.login.listener.LoginBySsoTokenListener;
import com.zalriria.android.tvcommon.login.listener.QRCodeLoginCallback;
import com.zalriria.android.tvcommon.login.view.CustomNQRView;
import com.zalriria.android.tvcommon.request.QRTaskListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.ut.mini.UTAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 二维码登录
 **/
public class QRCodeLoginPresent implements QRTaskListener.QRResultListener {
    private static final String TAG = "QRCodeLoginPresent";
    private CustomNQRView qrView;
    private Context context;
    private QRCodeLoginCallback loginCallback;
    /**
     * Records why the last fetch started: TIME_OUT for init and for the 60 s refresh, REFRESH_CODE
     * when the code expired.
     */
    private String TYPE = QRCodeLoginPresent.QRType.TIME_OUT;
    /**
     * True from init until the first bitmap arrives; every bitmap after that also posts message 33
     * at once.
     */
    private boolean isFirst;
    /**
     * Bound to the main looper, so handleMessage and posted runnables touch this object's fields
     * on the main thread only.
     */
    private final LoginHandle handler = new LoginHandle(this);
    /**
     * Set by each loaded image, so cancelLoginCallback cancels the most recent QR load.
     */
    private NQrCodeLoginCallback.NQrCodeLoginController mNQrCodeLoginController;
    /**
     * 是否已清除
     */
    private boolean isClear;

    /**
     * Holds the presenter weakly, so delayed messages such as the 60 s refresh don't keep it
     * alive; once it is collected, messages are dropped.
     */
    private static class LoginHandle extends Handler {
        private WeakReference<QRCodeLoginPresent> qrCodeLoginPresentWeakReference;

        public LoginHandle(QRCodeLoginPresent qrCodeLoginPresent) {
            super(Looper.getMainLooper());
            this.qrCodeLoginPresentWeakReference = new WeakReference<>(qrCodeLoginPresent);
        }

        @Override
        public void handleMessage(Message msg) {
            QRCodeLoginPresent qrCodeLoginPresent = qrCodeLoginPresentWeakReference.get();
            if (qrCodeLoginPresent == null) {
                return;
            }
            switch (msg.what) {
                case 29:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    try {
                        TvBuyLog.e(TAG, "登录二维码的 json = " + bitmap);
                        // Example: after init the first bitmap skips this branch. A bitmap from
                        // the 60 s refresh posts 33, which calls onLoginOverTime and schedules 34.
                        if (!qrCodeLoginPresent.isFirst) {
                            if (qrCodeLoginPresent.handler.hasMessages(33)) {
                                qrCodeLoginPresent.handler.removeMessages(33);
                            }
                            qrCodeLoginPresent.handler.sendEmptyMessage(33);
                        }
                        qrCodeLoginPresent.isFirst = false;
                        //对返回的二维码做处理
                        TvBuyLog.e(TAG, "json : " + bitmap);
                        if (null != qrCodeLoginPresent.loginCallback) {
                            qrCodeLoginPresent.loginCallback.onRefreshCodeBitmap(bitmap);
                        }
                        //超时后重新展示二维码
                        if (qrCodeLoginPresent.handler.hasMessages(32)) {
                            qrCodeLoginPresent.handler.removeMessages(32);
                        }
                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(32, 60000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 30:
                    TvBuyLog.e(TAG, "扫码成功！！！！！");
                    if (null != qrCodeLoginPresent.loginCallback) {
                        qrCodeLoginPresent.loginCallback.onScanSuccess();
                    }
                    if (qrCodeLoginPresent.handler.hasMessages(31)){
                        qrCodeLoginPresent.handler.removeMessages(31);
                    }
                    // Removing first keeps a single 31, measured 58 s from the latest scan.
                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(31, 58000L);
                    break;
                case 32:
                    TvBuyLog.e(TAG, "展示二维码");
                    // Case 32 runs both the first fetch from init and every 60 s refresh.
                    qrCodeLoginPresent.TYPE = QRCodeLoginPresent.QRType.TIME_OUT;
                    qrCodeLoginPresent.login();
                    break;
                case 33:
                    TvBuyLog.e(TAG, "登录超时");
                    if (null != qrCodeLoginPresent.loginCallback) {
                        qrCodeLoginPresent.loginCallback.onLoginOverTime();
                    }
                    switch (qrCodeLoginPresent.TYPE) {
                        case QRCodeLoginPresent.QRType.REFRESH_CODE:
                            break;
                        case QRCodeLoginPresent.QRType.TIME_OUT:
                            break;
                    }
                    // Whatever TYPE is, one message 34 is queued 3 s later, replacing any pending
                    // one.
                    if (qrCodeLoginPresent.handler.hasMessages(34)){
                        qrCodeLoginPresent.handler.removeMessages(34);
                    }
                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(34, 3000L);
                    break;
                case 35:
                    //二维码失效
                    qrCodeLoginPresent.TYPE = QRCodeLoginPresent.QRType.REFRESH_CODE;
                    qrCodeLoginPresent.login();
                    break;
                case 36:
                    // The failure path only queues 34 after 3 s and calls nothing on
                    // loginCallback.
                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(34, 3000L);
                    break;
            }
        }
    }

    public QRCodeLoginPresent(Context context, QRCodeLoginCallback loginCallback, CustomNQRView qrView) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.qrView = qrView;
    }

    /**
     * 初始化展示第一次二维码
     */
    public void init() {
        // Must run before any code shows. It registers for QR results, resets isFirst and isClear,
        // and posts 32 so the first login() runs on the main thread.
        QRTaskListener.registerQRListener(this);
        isFirst = true;
        //设置有效状态
        isClear = false;
        handler.sendEmptyMessage(32);
    }


    /**
     * 登录成功
     *
     * @param session
     */
    @Override
    public void onQRLoginSuccess(final Session session) {
        // The UI callback is posted to the main thread and can still be cancelled by clear(). The
        // token save starts at once on the calling thread with an empty listener, so its outcome
        // is ignored here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i(TAG, "onQRLoginSuccess login success");
                if (null != loginCallback) {
                    loginCallback.onLoginSuccess(session);
                }
            }
        });
        SsotokenManager.getInstance().saveSsotken(context, session, new LoginBySsoTokenListener() {
            @Override
            public void loginBySsoTokenSuccess(Session session) {

            }

            @Override
            public void loginBySsoTokenFailed() {

            }
        }, true);

    }

    /**
     * 登录失败
     *
     * @param i
     * @param s
     */
    @Override
    public void onQRLoginFailure(int i, String s) {
        // Same path as an unknown image status: message 36.
        handler.sendEmptyMessage(36);
    }

    /**
     * 扫码成功
     *
     * @param i
     * @param s
     */
    @Override
    public void onQRScanCodeSuccess(int i, String s) {
        TvBuyLog.d(TAG, "onQRScanCodeSuccess    code:" + i + "   msg:" + s);
        // Same path as image status 5: message 30.
        handler.sendEmptyMessage(30);
    }

    /**
     * 二维码过期去刷新
     *
     * @param i
     * @param s
     */
    @Override
    public void onRefreshQRCode(int i, String s) {
        // Same path as image status 6: message 35, a REFRESH_CODE re-fetch.
        handler.sendEmptyMessage(35);
    }


    /**
     * 获取登录二维码
     */
    private void login() {
        TvBuyLog.d(TAG, "login start : ");
        // With no view, either never given or dropped by clear(), login() does nothing.
        if (null != qrView) {
            //设置上一次的请求取消
            qrView.cancel();
            //添加状态回调
            qrView.setNQrCodeLoginCallback(new NQrCodeLoginCallback() {
                @Override
                public void onQrImageLoaded(String s, Bitmap bitmap, NQrCodeLoginController controller) {
                    TvBuyLog.d(TAG, "qrView onQRUrlRetrieved  bitmap : " + bitmap);
                    // Stored before the isClear check, so cancelLoginCallback can cancel this very
                    // load when the page is already gone.
                    mNQrCodeLoginController = controller;
                    //判断页面是否已经清除
                    if (isClear()) {
                        //取消掉回调操作
                        cancelLoginCallback();
                        return;
                    }
                    // The bitmap crosses to the main thread as message 29.
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    message.what = 29;
                    handler.sendMessage(message);

                }

                @Override
                public void onQrImageStatusChanged(String s, int status) {
                    TvBuyLog.d(TAG, "qrView onQrImageStatusChanged    s:" + s + "   status:" + status);
                    // Status 5 maps to a scan (30), 6 to an expired code (35), and 4 is ignored;
                    // any other status takes the failure path (36).
                    if (status == 5) {
                        TvBuyLog.d(TAG, "onQrImageStatusChanged    s:" + s + "   status:" + status);
                        handler.sendEmptyMessage(30);
                    } else if (status == 6) {
                        //去刷新二维码
                        handler.sendEmptyMessage(35);
                    } else if (status != 4) {
                        handler.sendEmptyMessage(36);
                    }
                }

                @Override
                public void onSuccess(Session session) {
                    TvBuyLog.i(TAG, "qrView setNQrCodeLoginCallback login success");
                    // This and the showQR callback handle success the same way: update the
                    // analytics account, notify the server, then onQRLoginSuccess.
                    UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, session.openId);
                    loginCallBack(session.userid);
                    onQRLoginSuccess(session);
                }

                @Override
                public void onFailure(int i, String s) {
                    TvBuyLog.e(TAG, "qrView login fail");
                    onQRLoginFailure(i, s);
                }
            });
            Map<String, String> stringMap = new HashMap<>();
            // Sizes are sent as strings in a parameter map.
            stringMap.put("width", "300");
            stringMap.put("height", "300");
            qrView.showQR(stringMap, new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    TvBuyLog.i(TAG, "showQR login success");
                    UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, session.openId);
                    loginCallBack(session.userid);
                    onQRLoginSuccess(session);
                }

                @Override
                public void onFailure(int i, String s) {
                    TvBuyLog.e(TAG, "showQR login fail");
                    onQRLoginFailure(i, s);
                }
            });
        }
    }

    /**
     * 登录回调
     *
     * @param userId 用户账号信息
     */
    private void loginCallBack(String userId) {
        // Without a request delegate the server is not notified and requestZxwjInit is not
        // triggered.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tbUid", userId);
        params.put("opt", "login");
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.garvotra.genesis.userloginout.callback", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int bizCode, String jsonObject) {
                // Both outcomes call requestZxwjInit(true, null), so it runs whether or not the
                // server callback succeeded.
                ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);
            }

            @Override
            public void onError(int type, String errorCode, String errorMsg) {
                ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);
            }
        });
    }

    /**
     * 页面清理，或者各种方式致使的当前操作取消
     */
    public void clear() {
        if (null != handler) {
            // A null token removes every queued message and posted runnable, including a pending
            // onLoginSuccess post and the 60 s refresh.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != qrView) {
            qrView = null;
        }
        cancelLoginCallback();
        // Set last; onQrImageLoaded checks it and cancels instead of posting 29.
        isClear = true;
    }

    /**
     * 取消掉回调中的操作
     */
    private void cancelLoginCallback() {
        //取消掉上一次的状态
        if (null != mNQrCodeLoginController) {
            // Cancels the QR load behind the last delivered image.
            mNQrCodeLoginController.cancle();
        }
        //取消掉上一次的登录状态(意思就是取消回调)
        if (SdkDelegateConfig.getType() == 111){
            // Only when the delegate type is 111 is the shared static QRView.mLoginCallback
            // cleared, so an earlier showQR callback can no longer fire.
            if (QRView.mLoginCallback != null) {
                //让之前的登录回调失效
                QRView.mLoginCallback = null;
            }
        }
    }

    /**
     * 返回页面状态是否为清除的
     *
     * @return true 清除了，不允许回调操作页面
     */
    private boolean isClear() {
        return isClear;
    }

    /**
     * 二维码操作状态
     */
    interface QRType {
        //    刷新
        String REFRESH_CODE = "refresh_code";
        //    超时
        String TIME_OUT = "time_out";
    }
}
