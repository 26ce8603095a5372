/*
 * Hosts a game grid screen and connects a shared game manager to this app's request, analytics,
 * account and URI-launch services through anonymous adapters, which are built in onCreate and
 * handed over in one attach call. Requests from the game layer go through apkMtopRequest to
 * BusinessRequest, which picks the result type from the listener kind and turns empty results into
 * errors. A login request either succeeds at once or opens the account screen, and the outcome
 * comes back through onLogin to the pending single listener and to every registered listener. The
 * activity drops its login registration and detaches from the manager when it stops while
 * finishing, and again when it is destroyed.
 */
package com.zalriria.android.games.ngame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.LoginActivity;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.zalriria.android.tvngame.GridGameFragment;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.RequestHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.User;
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

import rca.rc.zalriria.R;

/**
 * Implements SyncLoginListener so the login helper can deliver login outcomes to onLogin, which
 * the adapters' doLogin depends on.
 */
public class APKNGameActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {

    /**
     * Log tag, used only by the doLogin logging.
     */
    private static String TAG = APKNGameActivity.class.getSimpleName();

    /**
     * Holds the listener passed to the latest doLogin until onLogin answers it once and clears it;
     * a second doLogin before that answer overwrites the first listener, which is then never
     * called.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Listeners added through the adapter stay here after each notification, so every later
     * onLogin outcome reaches them again until they are removed.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    /**
     * The adapters are built and attach runs before the layout is set and the fragment is added,
     * so the manager already holds its helpers when GridGameFragment is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("DDDD", "NGAME:" + APKNGameActivity.this.getClassLoader().getClass().getSimpleName());
        VenueProtocolConfig.ISAPK = true;
        // initUserManagerHelper also registers this activity as a sync login listener. That
        // registration is undone in onStop or onDestroy together with detach.
        NGameManager.getInstance().attach(this, NGameManager.Helper.initAPK(new RequestHelper(initMtopRequestHelper()),
                initUtHelper(), initUserManagerHelper(), initUriHandleHelper()));
        // The layout must contain the fl_content container that the fragment transaction below
        // targets.
        setContentView(R.layout.tvngame_activity_gridgame);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new GridGameFragment()).commit();
    }

    /**
     * The four-argument overload calls apkMtopRequest with no loading dialog and isLogin false;
     * the six-argument one passes every flag through unchanged.
     */
    private MtopRequestHelper initMtopRequestHelper() {
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, String version, Map<String, String> paramsMap, MtopRequestListener listener) {
                apkMtopRequest(api, version, paramsMap, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String version, Map<String, String> paramsMap, boolean isShowLoadingDialog, boolean isLogin, MtopRequestListener listener) {
                apkMtopRequest(api, version, paramsMap, isShowLoadingDialog, isLogin, listener);

            }
        };
    }

    /**
     * Each getter reads User at call time rather than caching, so the values follow login and
     * logout made elsewhere.
     */
    private UserManagerV3Helper initUserManagerHelper() {
        // Registered once per onCreate. It is removed in onStop when the activity is finishing,
        // or in onDestroy otherwise, so onLogin can arrive while the activity is merely stopped.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        return new UserManagerV3Helper() {
            @Override
            public String getUserId() {
                return User.getUserId();
            }

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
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
                boolean isLogin = User.isLogined();
                return isLogin;
            }

            @Override
            public String getProfilePhoto() {
                // Appends the current user id and a fixed 80 by 80 size to an avatar endpoint; no
                // login check is made before building it.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" +
                        User.getUserId() +
                        "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String who, UserManagerHelper.ResultListener resultListener) {
                // The listener is stored before the login check so the account-screen path can
                // answer it later through onLogin.
                singleResultListener = resultListener;
                Log.i(TAG, "doLogin resultListener = " + resultListener);
                Log.i(TAG, "doLogin singleResultListener = " + singleResultListener);
                boolean isLogin = User.isLogined();
                // When already logged in, the stored listener is cleared and onSuccess runs
                // synchronously, so the caller gets its callback before doLogin returns.
                if (isLogin) {
                    singleResultListener = null;
                    resultListener.onSuccess();
                    return;
                }
                setLoginActivityStartShowing();
                // If the intent this starts passes through this activity's startActivity override
                // and targets LoginActivity, it gets the scene extra added there.
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(APKNGameActivity.this, false);
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
                logout(resultListener);
            }

            // Clears local credentials, raises the logging-out flag, starts the asynchronous
            // member logout, and then clears account info and notifies account listeners at once
            // without waiting for the callback.
            private void logout(UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService memberService = MemberSDK.getService(LoginService.class);
                // Set before the logout call so the flag is up for the whole asynchronous logout;
                // each callback lowers it after informing the caller.
                MemberSDKLoginStatus.setLoggingOut(true);
                memberService.logout(new LogoutCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        if (null != resultListener) {
                            resultListener.onError(i, s);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onSuccess() {
                        if (null != resultListener) {
                            resultListener.onSuccess();
                        }
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        // Only the success path shows the toast and broadcasts the logged-out
                        // state; onFailure only forwards the error code and message.
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });

                // Runs right after the logout request is issued, so local account data is cleared
                // and listeners are notified even if onFailure arrives later.
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        };
    }

    private AddressJumpDelegate initAddressJumpDelegate() {
        // Opens the address screen by class name and returns true to report that the jump was
        // handled.
        return new AddressJumpDelegate() {
            @Override
            public boolean onJumpAddressUI() {
                Intent intentAddress = new Intent();
                intentAddress.setClassName(APKNGameActivity.this, "com.zalriria.android.tvmine.activity.AddressActivity");
                startActivity(intentAddress);
                return true;
            }
        };
    }

    /**
     * Shows the wait dialog only when asked and hides it in both callbacks. Results are requested
     * as JSONObject for a JSONMtopRequestListener and as String otherwise. Example: a JSON
     * listener and a non-null response lead to onSuccess(200, jsonObject), while a plain listener
     * with an empty string response gets onError(-1, "", fixed message).
     */
    private void apkMtopRequest(String api, String version, Map<String, String> paramsMap, boolean isShowLoadingDialog, boolean isLogin, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoadingDialog) {
            OnWaitProgressDialog(true);
        }
        Class dataClass = String.class;
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            dataClass = JSONObject.class;
        }
        BusinessRequest.getBusinessRequest().requestCustom(api, version, paramsMap, dataClass,
                isLogin, new BizRequestListener2(new WeakReference<>(this)) {
                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return true;
                    }

                    @Override
                    public boolean onError(int code, String msg, String showMsg) {
                        if (isShowLoadingDialog) {
                            OnWaitProgressDialog(false);
                        }
                        // The listener's return value is passed back to the request layer; with no
                        // listener the error is reported as not handled.
                        if (null != listener) {
                            return listener.onError(code, msg, showMsg);
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (isShowLoadingDialog) {
                            OnWaitProgressDialog(false);
                        }
                        if (null != listener) {
                            // Both null and an empty String count as no data, but an empty
                            // JSONObject is passed on as a success.
                            if (object == null) {
                                listener.onError(-1, "", "数据为空，请稍后再试！");
                            } else if (object instanceof String && TextUtils.isEmpty((String) object)) {
                                listener.onError(-1, "", "数据为空，请稍后再试！");
                            } else {
                                listener.onSuccess(200, object);
                            }
                        }
                    }
                });
    }

    /**
     * Each hit method converts the JSON properties to a map, uses an empty map when the conversion
     * gives null, and catches JSONException with a printed stack trace so an analytics failure
     * never reaches the game layer.
     */
    private UTHelper initUtHelper() {
        return new UTHelper() {

            @Override
            public void utClick(String controlName, JSONObject properties) {
                // The overloads without whereName delegate with a null whereName.
                utClick(null, controlName, properties);

            }

            @Override
            public void utClick(String whereName, String controlName, JSONObject properties) {
                try {
                    Map<String,String> map = VenueProtocolUtil.JSONtoMap(properties);
                    if(null == map){
                        map = new HashMap<String, String>();
                    }
                    Utils.utControlHit(whereName, controlName, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String whereName, String controlName, JSONObject properties) {

                try {
                    Map<String,String> map = VenueProtocolUtil.JSONtoMap(properties);
                    if(null == map){
                        map = new HashMap<String, String>();
                    }
                    Utils.utCustomHit(whereName, controlName, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void utExpose(String controlName, JSONObject properties) {
                utExpose(null, controlName, properties);

            }

            @Override
            public void utExpose(String whereName, String controlName, JSONObject properties) {
                try {
                    Map<String,String> map = VenueProtocolUtil.JSONtoMap(properties);
                    if(null == map){
                        map = new HashMap<String, String>();
                    }
                    Utils.utExposeHit(whereName, controlName, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // An empty page name records nothing; the properties are not used on page entry.
            @Override
            public void utEnterPage(String pageName, JSONObject properties) {
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject properties) {
                try {
                    // The page properties are updated before the disappear call, and nothing is
                    // recorded when the page name is empty.
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String,String> map = VenueProtocolUtil.JSONtoMap(properties);
                        if(null == map){
                            map = new HashMap<String, String>();
                        }
                        Utils.utUpdatePageProperties(pageName, map);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String eventCode, JSONObject tbdm) {
                // The JSONObject is converted with JSONWrapper before it is handed to
                // GarvoTraUTUtils, as in the two server report methods below.
                GarvoTraUTUtils.tbdmReport(eventCode, JSONWrapper.toJSONObject(tbdm));
            }

            @Override
            public void utClick(boolean addReportData, String whereName, String controlName, JSONObject properties) {
                GarvoTraUTUtils.utClickComponentForServer(addReportData, whereName, controlName, JSONWrapper.toJSONObject(properties));

            }

            @Override
            public void utExpose(boolean addReportData, String whereName, String controlName, JSONObject properties) {
                GarvoTraUTUtils.utExposeComponentForServer(addReportData, whereName, controlName, JSONWrapper.toJSONObject(properties));

            }



            // Video begin and end events are accepted and ignored.
            @Override
            public void utVideoBegin(JSONObject properties) {

            }

            @Override
            public void utVideoEnd(JSONObject properties) {

            }


            @Override
            public void handleReportData(String reportData, Context context, String controlName) {
                // "2201" marks an expose event, "2101" a click event
                if ("2201".equals(controlName)) {
                    GarvoTraUTUtils.handleExpose(reportData, context);
                }
                if ("2101".equals(controlName)) {
                    GarvoTraUTUtils.handleClick(reportData, context);
                }

            }

            @Override
            public Map<String, String> getParamsFromReportData(String reportData, Context context, String controlName) {
               // Delegates directly, with no null or empty checks on reportData.
               return GarvoTraUTUtils.collectParams(reportData, context, controlName);
            }
        };

    }

    /**
     * Builds an intent that carries only the parsed URI, with no action or component, and always
     * returns true once startActivity has been called.
     */
    private UriHandleHelper initUriHandleHelper() {
        return new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // The intent has no component, so the LoginActivity check in this activity's
                // startActivity override leaves it unchanged.
                startActivity(intent);
                return true;
            }
        };
    }


    @Override
    public void onLogin(boolean isLoginSuccess) {
        if (isLoginSuccess) {
            //登录成功
            if (null != singleResultListener) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener listener : loginResultListeners) {
                    listener.onSuccess();
                }
            }
        } else {
            //登录异常
            if (null != singleResultListener) {
                singleResultListener.onError(0, "unknown");
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener listener : loginResultListeners) {
                    listener.onError(0, "unknown");
                }
            }
        }
    }

    /**
     * Cleanup runs here only when the activity is finishing; a stop without finishing leaves the
     * login listener and the manager attachment in place.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
            NGameManager.getInstance().detach(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Also covers a destroy that onStop's cleanup missed; both calls are no-ops when done.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        // Cleanup runs before super.onDestroy.
        NGameManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        if(intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("scene", "FULIBAO");
        }
        super.startActivity(intent);
    }
}
