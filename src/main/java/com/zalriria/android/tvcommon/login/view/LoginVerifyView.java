/*
 * SMS verification step of login. It inflates a layout for the screen type, picks an SMS delegate,
 * and in show() sends a code to the phone number taken from the map. The VerifyLayout's buttons
 * are wired to the delegate's checkCode and resendSms. Once verification succeeds, the returned
 * ivToken is exchanged for a session through a login task chosen by SDK type. The session is then
 * saved, a welcome message pops up, and only after it is dismissed does onLoginVerifyListener hear
 * of the success. Errors appear as a toast in FULL mode and in the overlaid PopView otherwise.
 */
package com.zalriria.android.tvcommon.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.StringUtil;
import com.ali.auth.third.login.task.LoginByIVTokenTask;
import com.zalriria.android.loginverify.VerifyLayout;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.login.listener.LoginBySsoTokenListener;
import com.zalriria.android.tvcommon.login.listener.OnLoginVerifyListener;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvcommon.widget.PopView;
import com.zalriria.android.tvcommon.widget.TvToast;
import com.ut.mini.UTAnalytics;
import com.yunos.voice.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证
 */

public class LoginVerifyView extends FrameLayout {
    private static final String TAG = "LoginVertifyView";
    /**
     * Returned from the SMS callback's getPageName.
     */
    public static final String PAGE_NAME = "Page_Reg";
    private VerifyLayout verifyLayout;
    private PopView popView;
    private ScreenType screenType;
    private Context context;
    private OnLoginVerifyListener onLoginVerifyListener;
    /**
     * Chosen in initView, but it can be replaced later through setSmsVerifyDelegate.
     */
    protected SMSVerifyDelegate smsVerifyDelegate;
    private int backgroundResId;

    public LoginVerifyView(Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        this.screenType = screenType;
        initView(screenType);
        initPopView(screenType);
    }

    public LoginVerifyView(Context context, ScreenType screenType, int backgroundResId) {
        super(context);
        this.context = context;
        // Assigned before initView runs, because initView reads it to set the background; the
        // two-argument constructor leaves it at 0.
        this.backgroundResId = backgroundResId;
        this.screenType = screenType;
        initView(screenType);
        initPopView(screenType);

    }

    private void initView(ScreenType screenType) {
        // Stays 0 when the ScreenType matches none of the three branches.
        int layoutRes = 0;
        if (screenType == ScreenType.FULL) {
            layoutRes = R.layout.tvcommon_layout_full_login_vertify_view;
        } else if (screenType == ScreenType.HALF_HORIZONTAL) {
            layoutRes = R.layout.tvcommon_layout_full_login_vertify_view_h;
        } else if (screenType == ScreenType.HALF_VERTICAL) {
            layoutRes = R.layout.tvcommon_layout_full_login_vertify_view_v;
        }

        // SDK type 112 selects APKSMSVerifyWrapper, and every other type gets SMSVerifyWrapper.
        if (SdkDelegateConfig.getType() == 112) {
            this.smsVerifyDelegate = new APKSMSVerifyWrapper();
        } else {
            this.smsVerifyDelegate = new SMSVerifyWrapper();
        }
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        verifyLayout = (VerifyLayout) findViewById(R.id.vertify_layout);
        View mBackGroundView = findViewById(R.id.viewBackGround);
        // Zero, as set by the two-argument constructor, keeps the layout's own background.
        if (backgroundResId != 0) {
            mBackGroundView.setBackgroundResource(backgroundResId);
        }
    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(getContext(), screenType);
        // Added after the inflated layout, so as the last FrameLayout child the PopView draws on
        // top of it.
        addView(popView);
    }

    public void setSmsVerifyDelegate(SMSVerifyDelegate delegate) {
        this.smsVerifyDelegate = delegate;
    }

    /**
     * Reads the phone number from the "mobile" key and the token from the "iv_token" key; a null
     * map sends both as null to sendSms.
     */
    public void show(Map map, String token, final String loginToken) {
        String phoneNum = null;
        String ivToken = null;
        if (map != null) {
            phoneNum = (String) map.get("mobile");
            ivToken = (String) map.get("iv_token");
        }
        // Button listeners are attached before the delegate null check, so they are in place even
        // when show returns early.
        initVerifyLayout();
        // Copied into a final local so the anonymous callback can pass it as the scene to
        // loginByIVTokenTask.
        final String scene = token;
        if (smsVerifyDelegate == null) {
            return;
        }
        smsVerifyDelegate.sendSms(phoneNum, ivToken, "8", new SMSVerifyCallback() {
            @Override
            public void onSendSMSSuccess(String phoneNum, long seconds) {
                Log.d(TAG, ".onSendSMSSuccess " + seconds);
                verifyLayout.setPhoneNum(Utils.maskMobile(phoneNum));
                // Divides seconds by 1000, treating the value as milliseconds; for example, 60000
                // starts a 60-second countdown.
                verifyLayout.countDownStart((int) (seconds / 1000), 6);
            }

            @Override
            public void onSMSSendFail(Object message) {
                Log.d(TAG, ".onSMSSendFail " + message);
                verifyLayout.clearTxt(6);
                String errorMsg = "";
                // Only a String message is parsed as JSON, and its "message" field is used; a
                // parse failure or a missing field leaves errorMsg empty, and the network fallback
                // text below is used instead.
                if (message instanceof String) {
                    String jsonStr = (String) message;
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        errorMsg = json.optString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isEmpty(errorMsg)) {
                    errorMsg = "亲，您的手机网络不太顺畅喔~";
                }
                verifyLayout.sendCodeError(6, errorMsg);
                // The same text appears both inside the verify layout and as a toast or popup.
                showErrorMessage(screenType, errorMsg);
            }

            @Override
            public void onVerifySuccess(String ivToken) {
                Log.d(TAG, ".onVerifySuccess " + ivToken);
                // Continues with the scene and loginToken captured from show, together with the
                // ivToken this verification returned.
                loginByIVTokenTask(scene, loginToken, ivToken);
            }

            @Override
            public void onVerifyFail(int errorCode, String message) {
                Log.d(TAG, ".onVerifyFail " + errorCode + "," + message);
                if (StringUtil.isEmpty(message)) {
                    showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                } else {
                    showErrorMessage(screenType, message);
                }
            }

            @Override
            public String getPageName() {
                return PAGE_NAME;
            }
        });

    }

    private void initVerifyLayout() {
        // OK submits the typed code, re-verify asks for a new SMS, and the end of the countdown
        // clears the input.
        verifyLayout.setActionListener(new VerifyLayout.ActionListener() {
            @Override
            public void onCountDownFinish() {
                verifyLayout.clearTxt(6);
            }

            @Override
            public void onSureClick(String code) {
                // Relies on show having already set up the delegate and sent an SMS.
                smsVerifyDelegate.checkCode(code);
            }

            @Override
            public void onReVerifyClick() {
                smsVerifyDelegate.resendSms();
            }
        });
    }

    public void showErrorMessage(ScreenType type, String message) {
        if (type == ScreenType.FULL) {
            // TvToast needs an Activity, so any other Context falls back to the system Toast;
            // half-screen types use the overlaid PopView instead.
            if (context instanceof Activity) {
                new TvToast.Builder((Activity) context)
                        .setMainContent(message).create().show();
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

        } else {
            popView.show(message, null);
        }
    }


    /**
     * 使用ivToken 登录
     *
     * @param scene      场景
     * @param loginToken 登录token
     * @param ivToken    短信验证返回的ivToken
     */
    private void loginByIVTokenTask(String scene, String loginToken, String ivToken) {
        Log.d(TAG, ".loginByIVTokenTask  scene:" + scene + "  loginToken:" + loginToken + "  ivToken:" + ivToken);
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(final Session session) {
                Log.d(TAG, ".loginByIVTokenTask  onSuccess:");
                // Errors from analytics or the first save are caught here, so the welcome flow
                // below still runs.
                try {
                    UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, session.openId);
                    SsotokenManager.getInstance().saveSsotken(getContext(), session, null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TvCommonUT.loginSuccessExpose();
                // Saves the session a second time, now with a listener whose callbacks do nothing.
                SsotokenManager.getInstance().saveSsotken(getContext(), session, new LoginBySsoTokenListener() {
                    @Override
                    public void loginBySsoTokenSuccess(Session session) { // 成功

                    }

                    @Override
                    public void loginBySsoTokenFailed() {

                    }
                }, true);
                String welcome = session.nick + "，欢迎回来！";
                // The caller's listener is told of success only after the welcome popup is
                // dismissed, not when login completes.
                popView.show(welcome, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (onLoginVerifyListener != null) {
                            onLoginVerifyListener.onVerifySuccess(session);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, ".loginByIVTokenTask  onFailure  code:" + code + "    msg:" + msg);
                // An empty server message is replaced with the generic network text.
                if (StringUtil.isEmpty(msg)) {
                    showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                } else {
                    showErrorMessage(screenType, msg);
                }
            }
        };
        // Type 111 uses the online LoginByIVTokenTask and 112 the offline one, both on the thread
        // pool with the same arguments; any other type starts no task, so the callback never
        // fires.
        if (SdkDelegateConfig.getType() == 111) {
            LoginByIVTokenTask task = new LoginByIVTokenTask(null, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginToken, scene, "havana_iv_token=" + ivToken);
        } else if (SdkDelegateConfig.getType() == 112) {
            com.ali.auth.third.offline.login.task.LoginByIVTokenTask task = new com.ali.auth.third.offline.login.task.LoginByIVTokenTask(null, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginToken, scene, "havana_iv_token=" + ivToken);
        }
    }

    /**
     * While no listener is set, a successful verification still saves the session and shows the
     * welcome popup, but no one is notified.
     */
    public void setOnLoginVerifyListener(OnLoginVerifyListener onLoginVerifyListener) {
        this.onLoginVerifyListener = onLoginVerifyListener;
    }


}
