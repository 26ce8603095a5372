/*
 * Runs a full-screen TV login page that stacks a quick-login view, a QR scan-login view and an
 * identity-verification view in one FrameLayout, and switches between them by changing their
 * visibility. Intent extras choose the starting view: a params map, a scene and a login token
 * together open verification directly. Otherwise the scan view is shown when the add-account scene
 * demands full login or the login switch is off. Each success callback sets RESULT_OK, clears the
 * user cache, posts login and account status events and finishes. On its first call, finish()
 * reports failure when the user is still not logged in, and onStop closes the page unless the scan
 * view went to the agreement page.
 */
package com.zalriria.android.tvcommon.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.listener.OnLoginVerifyListener;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.login.base.BaseQuickLoginView;
import com.zalriria.android.tvcommon.login.base.BaseScanLoginView;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.login.listener.OnShowIVPageListener;
import com.zalriria.android.tvcommon.login.view.FullQuickLoginView;
import com.zalriria.android.tvcommon.login.view.LoginVerifyView;
import com.zalriria.android.tvcommon.login.view.NewFullScanLoginView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏登录界面
 */
public class FullLoginActivity extends BaseActivity {
    /**
     * KEY_SCENE and KEY_LOGIN_TOKEN must both be present, together with KEY_PARAMS_MAP, for
     * onCreate to jump straight to the verification view.
     */
    public static final String KEY_SCENE = "scene";
    public static final String KEY_LOGIN_TOKEN = "loginToken";

    /**
     * Scene values a caller may put under KEY_SCENE; the chosen value is sent as
     * ref_outer_biz_type in exposure analytics and as bizCode in the atmosphere request.
     */
    public static final String SCENE_FULIBAO = "FULIBAO";
    public static final String SCENE_YINGSHIHUIYUAN = "YINGSHIHUIYUAN";
    public static final String SCENE_SHOPREDENVELOPE = "SHOPREDENVELOPE";
    public static final String SCENE_VSHOPREDENVELOPE = "VSHOPREDENVELOPE";
    public static final String SCENE_DIANQIANBAO = "DIANQIANBAO";
    public static final String SCENE_TRADEHALL = "TRADEHALL";
    public static final String SCENE_PAYCART = "PAYCART";
    //直接跳转到登录界面
    public static final String SCENE_ONLY_FULL_LOGIN = "onlyFullLogin";

    public final static String KEY_ISGAME = "isGame";
    /**
     * The extra under this key is cast unchecked to Map<String, String>; an extra of another kind
     * throws ClassCastException, which the catch in onCreate swallows.
     */
    public final static String KEY_PARAMS_MAP = "params_map";
    /**
     * When this extra equals SCENE_ONLY_FULL_LOGIN, the scan view is forced visible and no
     * quick-login listener is installed.
     */
    public final static String KEY_ADD_ACCOUNT_SCENE = "addAcccountScene";
    public static final int LOGIN_REQUEST_CODE = 1;// 请求码
    /**
     * All three views are children of the same FrameLayout; the callbacks in this class show one
     * of them and hide the others.
     */
    FullQuickLoginView fullQuickLoginView;
    NewFullScanLoginView fullScanLoginView;
    LoginVerifyView loginVerifyView;
    /**
     * Read once in onCreate and reused by onResume exposure, scan-success analytics and the
     * atmosphere title request; null or empty disables all three uses.
     */
    private String scene;
    /**
     * Set only when global config was not yet loaded at title time; onDestroy unregisters it and
     * clears the field.
     */
    private BroadcastReceiver globalUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try, so any exception is only printed and leaves the
        // page with whatever views were built so far.
        try {
            super.onCreate(savedInstanceState);
            // Stops before any view exists when the SDK failed to initialise; onResume repeats the
            // same check.
            if (!CommonConstans.isGarvotraSDKInitSuccess) {
                finish();
                return;
            }
            String login_tip_img = "";
            Intent intentData = getIntent();
            if (intentData != null) {
                login_tip_img = intentData.getStringExtra("key_login_tip_img");
            }
            //埋点
            TvCommonUT.setMod("quanping");
            FrameLayout frameLayout = new FrameLayout(this);
            ScreenType pageType = ScreenType.FULL;
            boolean isGame = getIntent().getBooleanExtra(KEY_ISGAME, false);
            Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(KEY_PARAMS_MAP);
            String addAccountScene = getIntent().getStringExtra(KEY_ADD_ACCOUNT_SCENE);
            scene = getIntent().getStringExtra(KEY_SCENE);
            String loginToken = getIntent().getStringExtra(KEY_LOGIN_TOKEN);
            fullQuickLoginView = new FullQuickLoginView(this, pageType);
            fullScanLoginView = new NewFullScanLoginView(this, pageType);
            loginVerifyView = new LoginVerifyView(this, pageType);
            fullScanLoginView.setLoginTip(login_tip_img);
            frameLayout.addView(fullQuickLoginView);
            frameLayout.addView(fullScanLoginView);
            frameLayout.addView(loginVerifyView);
            // Within this class, the quick view becomes visible only through the scan view's
            // toQuickLogin callback.
            fullQuickLoginView.setVisibility(View.GONE);
            // For example, addAccountScene "onlyFullLogin" shows the scan view even when the login
            // switch is on.
            if (SCENE_ONLY_FULL_LOGIN.equals(addAccountScene) || !SsotokenManager.getInstance().is23LoginOn(this)) {//直接显示扫码登录界面
                fullScanLoginView.setVisibility(View.VISIBLE);
            } else {
                fullScanLoginView.setVisibility(View.GONE);
            }
            loginVerifyView.setVisibility(View.GONE);
            setContentView(frameLayout);
            // This path returns before the quick and scan listeners and the title request are set
            // up, so only the verification listener can end the login.
            if (params != null && scene != null && loginToken != null) {//直接传递参数进入验证页面
                showIVPage(params, scene, loginToken);
                return;
            }
            // Both conditions reduce to addAccountScene not being "onlyFullLogin"; a null or empty
            // value also installs the listener.
            if (TextUtils.isEmpty(addAccountScene) || !SCENE_ONLY_FULL_LOGIN.equals(addAccountScene)) {
                fullQuickLoginView.setOnQuickLoginListener(new BaseQuickLoginView.OnQuickLoginListener() {
                    @Override
                    public void toQrLogin(String scene) {
                        fullScanLoginView.setVisibility(View.VISIBLE);
                        if (fullQuickLoginView != null) {
                            fullQuickLoginView.setVisibility(View.GONE);
                        }
                        if (loginVerifyView != null) {
                            loginVerifyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoginSuccess(Session session) {
                        // setResult must come before finish so the caller receives RESULT_OK;
                        // unlike the scan path, no result listener is called and no success
                        // broadcast is sent here.
                        setResult(Activity.RESULT_OK);
                        UserManager.get().clearCache(200);
                        OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
                        // The same pair 100, 100 also goes to onLoginResult below; finish() uses
                        // 100, -100 for the not-logged-in case.
                        LoginResult loginResult = new LoginResult(100, 100, null);
                        OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));

                        {
                            //直接把登录状态发送出去
                            com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, 100, null);
                        }
                        finish();
                    }

                    @Override
                    public void onClearLogin() {
                        // Returns RESULT_OK without a login; finish() then reports onError to a
                        // stored listener if the user is not logged in.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
            // Turned off so the success event is recorded only once, in onLoginSuccess below,
            // where the scene can be attached.
            fullScanLoginView.setNeedUTLoginSuccess(false);
            fullScanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
                @Override
                public void toQuickLogin() {
                    fullScanLoginView.setVisibility(View.GONE);
                    fullQuickLoginView.setVisibility(View.VISIBLE);
                    loginVerifyView.setVisibility(View.GONE);
                }

                @Override
                public void onLoginSuccess(Session session) {
                    //在这里单独处理登录成功埋点, 去掉fullScanLoginView里埋点
                    if (!TextUtils.isEmpty(scene)) {
                        Map<String, String> args = new HashMap<>();
                        args.put("ref_outer_biz_type", scene);
                        TvCommonUT.loginSuccessExpose(args);
                    }
                    setResult(Activity.RESULT_OK);
                    UserManager.get().clearCache(200);
                    OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
                    LoginResult loginResult = new LoginResult(100, 100, null);
                    OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));

                    {
                        //直接把登录状态发送出去
                        com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, 100, null);
                    }
                    // The result listener is shared through RtEnv under this key, and onDestroy
                    // removes it.
                    OnLoginListener loginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                    if (loginListener != null) {
                        loginListener.onSuccess();
                    }
                    // A failing broadcast is swallowed so finish still runs and the page closes.
                    try {
                        LocalBroadcastManager.getInstance(FullLoginActivity.this).sendBroadcast(new Intent(
                                "garvotra.sdk.login.success"));
                    } catch (Throwable t) {
                    }
                    finish();
                }
            });
            //显示身份验证页面
            fullScanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
                @Override
                public void showIVPage(Map params, String scene, String loginToken) {
                    // Delegates to the activity method so that a verification request from the
                    // scan view takes the same path as one from the intent extras.
                    FullLoginActivity.this.showIVPage(params, scene, loginToken);
                }
            });
            //获取沉浸式背景
            getLoginAtmospherePic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both other views before showing verification, then installs a fresh success listener
     * on the verification view.
     */
    public void showIVPage(Map params, String scene, String loginToken) {
        fullScanLoginView.setVisibility(View.GONE);
        fullQuickLoginView.setVisibility(View.GONE);
        loginVerifyView.setVisibility(View.VISIBLE);
        loginVerifyView.show(params, scene, loginToken);
        loginVerifyView.setOnLoginVerifyListener(new OnLoginVerifyListener() {
            @Override
            public void onVerifySuccess(Session session) {
                setResult(Activity.RESULT_OK);
                UserManager.get().clearCache(200);
                OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
                LoginResult loginResult = new LoginResult(100, 100, null);
                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));

                {
                    //直接把登录状态发送出去
                    com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, 100, null);
                }
                // Here the broadcast precedes the listener call, the reverse of the scan success
                // path; both run before finish.
                try {
                    LocalBroadcastManager.getInstance(FullLoginActivity.this).sendBroadcast(new Intent(
                            "garvotra.sdk.login.success"));
                } catch (Throwable t) {
                }
                OnLoginListener loginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
                finish();
            }
        });
    }

    /**
     * Fetches a per-scene title image through the request delegate; without a scene it falls back
     * to the default title.
     */
    private void getLoginAtmospherePic() {
        if (TextUtils.isEmpty(scene)) {  //scene没有传递时显示默认标题
            setTitleBg();
            return;
        }
        // Without a request delegate no title is set at all, not even the default.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bizCode", scene);
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.hermes.login.atmosphere", "1.0",
                params, false, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int requestActionId, String data) {
                        // An empty response leaves the title unchanged; a missing picUrl makes
                        // optString return an empty string, which is still passed to setTitle.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String titleUrl = jsonObject.optString("picUrl");
                                fullScanLoginView.setTitle(titleUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int requestActionId, String code, String msg) {
                        // A failed request falls back to the same default title used when no scene
                        // is passed.
                        setTitleBg();
                    }
                });
    }

    private void setTitleBg() {
        // If global config has not arrived yet, the default title waits for the global update
        // broadcast instead of being set now.
        if (!com.zalriria.android.tvalibaselib.util.BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
            globalUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The flag is checked again on receipt, so a broadcast that arrives before the
                    // config is marked loaded leaves the title unchanged.
                    if (com.zalriria.android.tvalibaselib.util.BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
                        fullScanLoginView.setTitle();
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
        } else {
            fullScanLoginView.setTitle();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (!CommonConstans.isGarvotraSDKInitSuccess) {
                finish();
                return;
            }
            // Reset on every resume so that the next onStop finishes the page unless the agreement
            // page is opened again.
            fullScanLoginView.setGotoAgreement(false);
            //埋点
            if (!TextUtils.isEmpty(scene)) {
                Map<String, String> args = new HashMap<>();
                args.put("ref_outer_biz_type", scene);
                TvCommonUT.loginExpose(args);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        try {
            // The isFinishing guard makes the failure report run only once; after a success, the
            // later finish from onStop skips it.
            if (!isFinishing()) {
                OnLoginListener loginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                // The stored listener gets onError(0, "") only when no user is logged in at finish
                // time.
                if (loginListener != null && !com.zalriria.android.tvcommon.util.UserManager.isLogin()) {
                    loginListener.onError(0, "");
                }
                if (!com.zalriria.android.tvcommon.util.UserManager.isLogin()) {
                    LoginResult loginResult = new LoginResult(100, -100, null);
                    OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));

                    {
                        //直接把登录状态发送出去
                        com.zalriria.android.tvmeson.login.UserManager.get().onLoginResult(100, -100, null);
                    }
                }
            }
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Leaving the screen ends the login attempt, except while the scan view has the
            // agreement page open.
            if (fullScanLoginView != null && !fullScanLoginView.isGotoAgreement()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the shared listener so a later login flow cannot call the one passed to this
            // page.
            RtEnv.rmv("key_dologin_resultlistener");
            if (globalUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
            }
            globalUpdateReceiver = null;
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back sets RESULT_OK even without a login; the default key handling then proceeds,
            // and finish() reports failure if no user is logged in.
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "Page_Login";
    }
}
