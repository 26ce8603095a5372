/*
 * Hosts the reward screen of an embedded game module: onCreate builds this activity's own request,
 * analytics, account and URI helpers, attaches them to the shared NGameManager, then starts
 * MyRewardHelper with the activity id from the intent. Module requests go through apkMtopRequest
 * into the app's BusinessRequest layer, with an optional waiting dialog around them. Login
 * requests open the account screen and are answered later in onLogin, using the pending
 * singleResultListener and the registered loginResultListeners kept as activity state. Teardown is
 * split: onStop detaches from NGameManager once finishing, and onDestroy unregisters from the
 * login helper, drops listeners and disposes the reward helper.
 */
package com.zalriria.android.games.ngame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.myreward.MyRewardHelper;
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
import com.yunos.tv.core.util.IntentDataUtil;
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

/**
 * Implements SyncLoginListener so the app's login helper calls onLogin with each login outcome;
 * registration happens inside initUserManagerHelper and removal in onDestroy.
 */
@TVActivityCount(1)
public class APKNgameRewardActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {

    /**
     * Used only as the log tag for the doLogin traces.
     */
    private static String TAG = APKNgameRewardActivity.class.getSimpleName();

    /**
     * Created in onCreate, paused in onPause, disposed and set to null in onDestroy; the null
     * checks in those callbacks cover a call after disposal.
     */
    private MyRewardHelper myRewardHelper;
    /**
     * Listeners the game module registers through addLoginResultListener; each one is told about
     * every later login outcome until removed. Set to null in onDestroy, which is why every access
     * checks for null, so add or remove calls after destruction do nothing.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    /**
     * Pending listener of the latest doLogin call; a new call replaces it, so only the newest
     * caller is answered, and it is cleared once notified in onLogin or at once when the user is
     * already logged in.
     */
    private UserManagerHelper.ResultListener singleResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag shared across the process, set before the helpers are built and attached.
        VenueProtocolConfig.ISAPK = true;
        // May be null when the intent has no such extra; it is passed to MyRewardHelper unchanged.
        String activityId = IntentDataUtil.getString(getIntent(), "activityId",null);
        // Attaching before MyRewardHelper is created puts the helpers in place when callOnCreate
        // runs; building the account helper also registers this activity as a sync-login listener.
        NGameManager.getInstance().attach(this,
                NGameManager.Helper.initAPK(new RequestHelper(initMtopRequestHelper()), initUtHelper(), initUserManagerHelper(), initUriHandleHelper()));
        (myRewardHelper = new MyRewardHelper(this, activityId)).callOnCreate();
    }

    /**
     * Adapts module requests to apkMtopRequest; the short overload uses no loading dialog and no
     * session.
     */
    private MtopRequestHelper initMtopRequestHelper() {
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, String v, Map<String, String> params, MtopRequestHelper.MtopRequestListener listener) {
                apkMtopRequest(api, v, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String v, Map<String, String> params, boolean isShowLoading, boolean isNeedSession,
                                    MtopRequestHelper.MtopRequestListener listener) {
                apkMtopRequest(api, v, params, isShowLoading, isNeedSession, listener);
            }

        };
    }

    private UserManagerV3Helper initUserManagerHelper() {
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        UserManagerV3Helper helper = new UserManagerV3Helper() {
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
                if (loginResultListeners != null)
                    loginResultListeners.remove(resultListener);
            }

            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id at a fixed 80 by 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            // When already logged in, the listener is answered at once and the pending slot
            // cleared; otherwise the listener waits in singleResultListener until onLogin reports
            // how the account screen ended. The btn argument is not used.
            @Override
            public void doLogin(String btn, final UserManagerHelper.ResultListener resultListener) {
                singleResultListener = resultListener;
                Log.i(TAG, "doLogin resultListener = " + resultListener);
                Log.i(TAG, "doLogin singleResultListener = " + singleResultListener);
                if (User.isLogined()) {
                    singleResultListener = null;
                    resultListener.onSuccess();
                } else {
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(APKNgameRewardActivity.this, false);
                }
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
                logout(resultListener);
            }

            // Clears the credential manager, raises the logging-out flag and asks the member SDK
            // login service to log out; both callbacks lower the flag again. Account info is
            // cleared and LOGOUT_ACTION sent right after the logout call is issued, without
            // waiting for either callback.
            private void logout(final UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService loginService = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        // On success a short toast is shown and a logged-out state (false) is
                        // broadcast to the app.
                        Toast.makeText(APKNgameRewardActivity.this.getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(APKNgameRewardActivity.this.getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Failure passes the service's code and message straight to the caller; no
                        // toast or broadcast is sent.
                        if (resultListener != null) {
                            resultListener.onError(i, s);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });

                AccountUtil.clearAccountInfo(APKNgameRewardActivity.this.getApplicationContext());
                AccountUtil.notifyListener(APKNgameRewardActivity.this.getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }


        };
        return helper;
    }


    /**
     * The result type is chosen from the listener: a JSONMtopRequestListener gets a parsed
     * JSONObject, any other listener a String. When isShowLoading is set the dialog is shown here
     * and hidden in both onError and onSuccess, so it never outlives the request's answer. A null
     * listener drops the result, and onError then returns false.
     */
    private void apkMtopRequest(String api, String v, Map<String, String> params, final boolean isShowLoading, boolean needSession, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        // JSON listeners receive a parsed JSONObject, all others the raw string
        Class classType = String.class;
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            classType = JSONObject.class;
        }
        // The activity is handed to the request listener inside a WeakReference, so the pending
        // request holds no strong reference to it.
        BusinessRequest.getBusinessRequest().requestCustom(api, v, params, classType, needSession,
                new BizRequestListener2(new WeakReference<>(APKNgameRewardActivity.this)) {
                    @Override
                    public boolean onError(int resultCode, String errorCode, String errDesc) {
                        if (isShowLoading) {
                            OnWaitProgressDialog(false);
                        }
                        if (listener != null) {
                            // The module listener decides what onError returns to the request
                            // layer.
                            return listener.onError(resultCode, errorCode, errDesc);
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (isShowLoading) {
                            OnWaitProgressDialog(false);
                        }
                        if (listener != null) {
                            // A null response and an empty string both become onError with code
                            // -1, an empty error code and a fixed message; anything else is
                            // reported as success with code 200. For example, a plain listener
                            // receiving "" gets onError(-1, "", …), while a JSON listener only
                            // meets the null case because its result is never a String.
                            if (object == null) {
                                listener.onError(-1, "", "数据为空，请稍后再试！");
                            } else if (object instanceof String && TextUtils.isEmpty((String) object)) {
                                listener.onError(-1, "", "数据为空，请稍后再试！");
                            } else {
                                listener.onSuccess(200, object);
                            }
                        }
                    }

                    // Answers true when the request layer asks whether to finish after its error
                    // dialog is closed.
                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return true;
                    }
                });
    }

    /**
     * Each props-based method turns the module's JSONObject into a map with
     * VenueProtocolUtil.JSONtoMap, replaces a null map with an empty one, and on a JSONException
     * prints the trace and skips the hit.
     */
    private UTHelper initUtHelper() {
        UTHelper helper = new UTHelper() {

            // The shorter overloads of utClick and utExpose delegate with a null page name.
            @Override
            public void utClick(String controlName, JSONObject props) {
                this.utClick(null, controlName, props);
            }

            @Override
            public void utClick(String pageName, String controlName, JSONObject props) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(props);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    Utils.utControlHit(pageName, controlName, Utils.getProperties(params));
                    // A click without an spm value still calls updateNextPageProperties, with an
                    // empty string.
                    String spm = params.get("spm");
                    if (TextUtils.isEmpty(spm)) {
                        spm = "";
                    }
                    Utils.updateNextPageProperties(spm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String eventId, String eventName, JSONObject params) {
                try {
                    Map<String, String> paramsMap = VenueProtocolUtil.JSONtoMap(params);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    Utils.utCustomHit(eventId, eventName, Utils.getProperties(paramsMap));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String controlName, JSONObject props) {
                this.utExpose(null, controlName, props);
            }

            @Override
            public void utExpose(String pageName, String controlName, JSONObject props) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(props);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    Utils.utExposeHit(pageName, controlName, Utils.getProperties(params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject props) {
                // An empty page name sends no hit; the name is passed as both arguments and props
                // are ignored.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject props) {
                // Page properties are updated before the disappear hit so they are part of it; an
                // empty page name skips both.
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> params = VenueProtocolUtil.JSONtoMap(props);
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        Utils.utUpdatePageProperties(pageName, params);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String pageName, JSONObject event) {
                // The protocol JSONObject is converted with JSONWrapper.toJSONObject before
                // GarvoTraUTUtils reports it, as in the two server-side utClick and utExpose
                // overloads below.
                GarvoTraUTUtils.tbdmReport(pageName, JSONWrapper.toJSONObject(event));
            }

            // Video begin and end events are accepted and ignored.
            @Override
            public void utVideoBegin(JSONObject videoBegin) {
            }

            @Override
            public void utVideoEnd(JSONObject videoEnd) {
            }

            @Override
            public void utClick(boolean isFromBizUri, String pageName, String controlName, JSONObject props) {
                GarvoTraUTUtils.utClickComponentForServer(isFromBizUri, pageName, controlName, JSONWrapper.toJSONObject(props));
            }

            @Override
            public void utExpose(boolean isFromBizUri, String pageName, String controlName, JSONObject props) {
                GarvoTraUTUtils.utExposeComponentForServer(isFromBizUri, pageName, controlName, JSONWrapper.toJSONObject(props));
            }

            @Override
            public void handleReportData(String page, Context context, String eventId) {
                // Only event ids "2201" and "2101" trigger a report; the two checks are
                // independent and any other id does nothing.
                if ("2201".equals(eventId)) {
                    GarvoTraUTUtils.handleExpose(page, context);
                }

                if ("2101".equals(eventId)) {
                    GarvoTraUTUtils.handleClick(page, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String page, Context context, String eventId) {
                return GarvoTraUTUtils.collectParams(page, context, eventId);
            }
        };
        return helper;
    }

    /**
     * Builds an intent carrying only the parsed URI as data and starts it; returns true for any
     * string once startActivity returns.
     */
    private UriHandleHelper initUriHandleHelper() {
        return new UriHandleHelper() {
            @Override
            public boolean handleUri(String s) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(s));
                startActivity(intent);
                return true;
            }
        };
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions fall back to
     * isFinishing.
     */
    private boolean activityIsDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return APKNgameRewardActivity.this.isDestroyed();
        } else {
            return APKNgameRewardActivity.this.isFinishing();
        }
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myRewardHelper != null) {
            myRewardHelper.onPause();
        }
    }

    /**
     * Detaching only when finishing keeps the helpers attached while another screen covers this
     * one, such as the account screen opened from doLogin, so onLogin can still reach the module
     * afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.isFinishing()) {
            NGameManager.getInstance().detach(this);
        }
    }

    /**
     * Unregistering from the login helper first means no onLogin arrives after the listeners are
     * dropped; the null list then turns later add and remove calls into no-ops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        if (loginResultListeners != null) {
            loginResultListeners.clear();
            loginResultListeners = null;
        }
        singleResultListener = null;

        if (myRewardHelper != null) {
            myRewardHelper.dispose();
            myRewardHelper = null;
        }
    }

    /**
     * On success the pending single listener gets onSuccess once and is cleared, then every
     * registered listener gets onSuccess; on failure the same order applies with onError(0,
     * "unknown"). Registered listeners stay for later logins. For example, with a pending doLogin
     * and two registered listeners a failed login makes three onError calls, and a second onLogin
     * reaches only the two registered ones.
     */
    @Override
    public void onLogin(boolean loginSuccess) {
        if (loginSuccess) {
            if (singleResultListener != null) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener1 : loginResultListeners) {
                    resultListener1.onSuccess();
                }
            }
        } else {
            if (singleResultListener != null) {
                singleResultListener.onError(0, "unknown");
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener1 : loginResultListeners) {
                    resultListener1.onError(0, "unknown");
                }
            }
        }
    }
}
