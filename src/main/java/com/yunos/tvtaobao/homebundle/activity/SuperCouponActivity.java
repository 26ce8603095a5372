/*
 * Hosts a coupon venue page whose layout and data loading live in GarvoTraCouponHelper, while the
 * activity supplies the host services that the helper calls back into: image loading, network
 * requests, analytics, URI navigation and login/logout. onCreate builds the helper, shows its view
 * and installs those services before the first data fetch, and opens the account login screen at
 * once if nobody is logged in. Login results come back through refreshData, which refetches the
 * page and answers the login listeners held here. Back and escape keys go to the helper before the
 * default handling.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvtaocoupon.GarvoTraCouponHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ImageRelease(widthRate = 0.6F, heightRate = 0.6F)
public class SuperCouponActivity extends BaseFragmentActivity {
    private static final String TAG = SuperCouponActivity.class.getSimpleName();
    /**
     * Owns the page view and all venue logic; it is created in onCreate and released and nulled in
     * onDestroy, so any use after destroy would hit null.
     */
    private GarvoTraCouponHelper garvoTraSuperLegoHelper;
    /**
     * Listeners the helper registers through the user manager; each one gets onSuccess on every
     * refreshData pass that runs, and unlike singleResultListener they stay registered until
     * removed or until onDestroy clears the list.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    /**
     * The one listener waiting on a login screen that doLogin opened; refreshData answers it once
     * and then drops it.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * When true, the next back or escape key skips the helper's own back handling; onKeyDown
     * clears it after every key.
     */
    private boolean isIntercept = false;

    /**
     * Starts true, so the first refreshData refetches data and notifies listeners; that pass
     * clears it, and nothing in this class sets it back to true.
     */
    private boolean isLoginRefresh = true; // 是否需要刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The venue and view-module debug flags are static, so they are set here before the helper
        // is built and follow the app's debug setting.
        VenueProtocolConfig.ISAPK = true;
        VenueProtocolConfig.DEBUG = Config.isDebug();
        VMConfig.DEBUG = Config.isDebug();
        getIntent().getExtras();
        garvoTraSuperLegoHelper = new GarvoTraCouponHelper(this);
        // The helper builds the whole content view; the activity has no layout of its own.
        setContentView(garvoTraSuperLegoHelper.getSuperView());
        initGarvoTraSuperRecommendHelper();
    }

    @Override
    protected void refreshData() {
        // 刷新数据
        if (isLoginRefresh) {
            // Cleared before the work below, so a later refreshData call does nothing in this
            // class.
            isLoginRefresh = false;
            garvoTraSuperLegoHelper.getHomePageData();
            if (singleResultListener != null) {
                // Nulled after the call so that a later login cannot answer the same doLogin
                // request a second time.
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener : loginResultListeners) {
                    resultListener.onSuccess();
                }
            }
        }

    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    @Override
    protected void onLoginCancel() {
        super.onLoginCancel();
        finish();
    }

    /**
     * Wires every host service into the helper, then fetches data; the helpers are set first so
     * the fetch runs with them in place.
     */
    private void initGarvoTraSuperRecommendHelper() {
        //设置成重复曝光打开
        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
        // 加载图片的库
        initImageLoadHelper();
        // mtop请求
        initMtopRequestHelper();
        // ut统计
        initUtHelper();
        // 各种页面跳转
        initUriHandleHelper();
        // 登录
        initUserManagerHelper();

        // 拉取数据
        garvoTraSuperLegoHelper.getHomePageData();

        // The page is fetched even when logged out; the login screen is then opened on top, and
        // cancelling it finishes this activity through onLoginCancel.
        if (!CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
            setLoginActivityStartShowing();
            CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(SuperCouponActivity.this, false);
        }
    }

    /**
     * Adapts the app's User state and the MemberSDK login service to the helper's
     * UserManagerV2Helper interface.
     */
    private void initUserManagerHelper() {
        registerLoginListener();
        garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerV2Helper() {
            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                // The null check covers calls that arrive after onDestroy has set the list to
                // null.
                if (loginResultListeners != null) {
                    loginResultListeners.add(resultListener);
                }
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(resultListener);
                }
            }

            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?" + "userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String type, UserManagerHelper.ResultListener listener) {
                // An already logged-in user is answered at once, with no login screen.
                if (User.isLogined()) {
                    listener.onSuccess();
                } else {
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(SuperCouponActivity.this, false);
                    // Stored only when the login screen opens, so a listener answered above is not
                    // called again by the next refreshData.
                    singleResultListener = listener;
                }
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener listener) {
                logout(listener);
            }

            // Clears local credentials and sets the logging-out flag before the asynchronous SDK
            // logout; both callbacks clear that flag again, so it is reset whether logout succeeds
            // or fails.
            private void logout(final UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService loginService = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {

                        // The helper's listener is told first, then a short toast is shown and a
                        // logged-out broadcast is sent.
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (resultListener != null) {
                            resultListener.onError(code, msg);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // 清除缓存的accountinfo数据
                AccountUtil.clearAccountInfo(getApplicationContext());
                BroadcastLogin.sendBroadcastLogin(SuperCouponActivity.this, false);
                // 通知统一登出
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });
    }

    private void initUriHandleHelper() {
        // Any URI the helper asks for is opened as an implicit Intent carrying only that data URI,
        // so the system picks the target activity by its intent filters; true is returned after
        // every start.
        garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                startActivity(intent);
                return true;
            }
        });
    }

    private void initUtHelper() {
        // Converts the helper's JSON properties into string maps for the app's analytics
        // utilities; the four-argument click and expose calls and the report-data calls go to
        // GarvoTraUTUtils instead.
        garvoTraSuperLegoHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String controlName, JSONObject properties) {
                // The two-argument form has no page name, so it forwards null as pageName.
                utClick(null, controlName, properties);
            }

            @Override
            public void utClick(String pageName, String controlName, JSONObject properties) {
                try {
                    // A null map from the conversion is replaced by an empty one, so the hit is
                    // still recorded with no properties; a JSONException drops this event after
                    // printing the stack trace.
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(properties);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    Utils.utControlHit(pageName, controlName, Utils.getProperties(params));
                    String spm = params.get("spm");
                    // The next page gets this click's spm, or an empty value when there is none,
                    // so an spm from an earlier click is not carried over.
                    if (TextUtils.isEmpty(spm)) {
                        Utils.updateNextPageProperties("");
                    } else {
                        Utils.updateNextPageProperties(spm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String eventId, String pageName, JSONObject properties) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(properties);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    Utils.utCustomHit(eventId, pageName, Utils.getProperties(params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String controlName, JSONObject properties) {
                utExpose(null, controlName, properties);
            }

            @Override
            public void utExpose(String pageName, String controlName, JSONObject properties) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(properties);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    Utils.utExposeHit(pageName, controlName, Utils.getProperties(params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void utEnterPage(String pageName, JSONObject properties) {
                // An empty page name records no page appearance; the properties are not used here.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject properties) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> params = VenueProtocolUtil.JSONtoMap(properties);
                        if (params == null) {
                            params = new HashMap<String, String>();
                        }
                        // The page properties are updated before the disappear event, so the exit
                        // is logged with them; as with enter, an empty page name logs nothing.
                        Utils.utUpdatePageProperties(pageName, params);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String eventCode, JSONObject properties) {
                GarvoTraUTUtils.tbdmReport(eventCode, JSONWrapper.toJSONObject(properties));
            }

            @Override
            public void utClick(boolean serverType, String pageName, String controlName, JSONObject args) {
                GarvoTraUTUtils.utClickComponentForServer(serverType, pageName, controlName,
                        JSONWrapper.toJSONObject(args));

            }

            @Override
            public void utExpose(boolean serverType, String pageName, String controlName, JSONObject args) {
                GarvoTraUTUtils.utExposeComponentForServer(serverType, pageName, controlName,
                        JSONWrapper.toJSONObject(args));
            }

            @Override
            public void handleReportData(String event, Context context, String jsonStr) {
                // Only two fixed codes are acted on, one routing to the expose handler and the
                // other to the click handler; any other jsonStr is ignored.
                if ("2201".equals(jsonStr)) {
                    GarvoTraUTUtils.handleExpose(event, context);
                }
                if ("2101".equals(jsonStr)) {
                    GarvoTraUTUtils.handleClick(event, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String event,
                                                               Context context, String jsonStr) {
                return GarvoTraUTUtils.collectParams(event, context, jsonStr);
            }

            // Video start and end events are accepted and not recorded.
            @Override
            public void utVideoBegin(JSONObject args) {

            }

            @Override
            public void utVideoEnd(JSONObject args) {

            }
        });
    }

    private void initMtopRequestHelper() {
        garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String apiVersion, Map<String, String> paramsMap, MtopRequestHelper.MtopRequestListener listener) {
                // The short form asks for no loading dialog and no encoding.
                apkMtopRequest(apiName, apiVersion, paramsMap, false, false, listener);
            }

            @Override
            public void mtopRequest(String apiName,
                                    String apiVersion,
                                    Map<String, String> paramsMap,
                                    boolean otherByte,
                                    boolean needAutoLoading,
                                    MtopRequestHelper.MtopRequestListener listener) {
                // Arguments are forwarded by position: otherByte becomes apkMtopRequest's
                // isShowLoading and needAutoLoading becomes its needEcode.
                apkMtopRequest(apiName, apiVersion, paramsMap, otherByte, needAutoLoading, listener);
            }
        });
    }

    /**
     * Sends one custom business request and turns its result into the helper's listener calls,
     * showing a wait dialog for the request's duration when isShowLoading is set.
     */
    private void apkMtopRequest(String apiName,
                                String apiVersion,
                                Map<String, String> paramsMap,
                                final boolean isShowLoading,
                                boolean needEcode,
                                final MtopRequestHelper.MtopRequestListener listener) {

        if (isShowLoading) {
            this.OnWaitProgressDialog(true);
        }
        BusinessRequest request = BusinessRequest.getBusinessRequest();
        Class c = String.class;
        // The response type follows the listener's kind: JSON listeners get a JSONObject and all
        // others get the raw String.
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            c = JSONObject.class;
        }
        // The request listener holds the activity only through a WeakReference, so a pending
        // request does not keep a closed activity alive.
        BizRequestListener2 listener2 = new BizRequestListener2(new WeakReference<BaseFragmentActivity>(
                SuperCouponActivity.this)) {

            @Override
            public boolean onError(int code, String msg, String msgData) {
                // The dialog is hidden on both error and success, so each shown dialog is closed
                // whatever the outcome.
                if (isShowLoading) {
                    SuperCouponActivity.this.OnWaitProgressDialog(false);
                }
                if (listener != null) {
                    // The helper's answer is passed back as the handled flag; with no listener,
                    // false is returned.
                    return listener.onError(code, msg, msgData);
                }
                return false;

            }

            @Override
            public void onSuccess(Object data) {
                if (isShowLoading) {
                    SuperCouponActivity.this.OnWaitProgressDialog(false);
                }
                if (listener != null) {
                    // Empty data counts as an error: null, or "" with the String type, gives
                    // onError(-1, "", message), while a non-empty string or any JSONObject gives
                    // onSuccess(200, data).
                    if (data == null || (data instanceof String && TextUtils.isEmpty((String) data))) {
                        listener.onError(-1, "", "数据为空，请稍后再试！");
                    } else {
                        listener.onSuccess(200, data);
                    }
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                // Closing an error dialog for this request also finishes the activity.
                return true;
            }
        };
        request.requestCustom(apiName, apiVersion, paramsMap, c, needEcode, listener2);
    }

    private void initImageLoadHelper() {
        garvoTraSuperLegoHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is set to null as well as cleared, which the null checks in refreshData and the
        // user manager methods rely on.
        if (loginResultListeners != null) {
            loginResultListeners.clear();
            loginResultListeners = null;
        }
        singleResultListener = null;
        if (garvoTraSuperLegoHelper != null) {
            // The helper is told to release its own resources before the reference is dropped.
            garvoTraSuperLegoHelper.onDestroy();
            garvoTraSuperLegoHelper = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and escape go to the helper first unless isIntercept is set; if the helper handles
        // the key, true is returned and the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && !isIntercept) {
            if (garvoTraSuperLegoHelper.onBackPressed()) {
                return true;
            }
        }
        // Reached for every key the helper did not handle, so the intercept flag lasts for one key
        // only before the default handling runs.
        isIntercept = false;
        return super.onKeyDown(keyCode, event);
    }

}
