/*
 * Hosts a reward screen whose UI and logic live in MyRewardHelper, and gives that helper adapters
 * that forward network requests, login and logout, and analytics to the app's own services.
 * onCreate builds the helper, injects the image loader and the three adapters, and only then calls
 * callOnCreate. Login results come back through onLogin, because building the user-manager adapter
 * registers this activity as a sync login listener; onLogin then notifies the pending single
 * listener and the registered listeners. onDestroy unregisters, drops all listener state and
 * disposes the helper.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.garvotra.membership.ui.myreward.MyRewardHelper;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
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

public class MyRewardActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {
    private MyRewardHelper myRewardHelper;
    /**
     * Listener for the one login started by doLogin; onLogin calls it on success and then clears
     * it, and onDestroy also nulls it.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Listeners the helper adds through addLoginResultListener; each is called on every successful
     * login and kept afterwards; onDestroy sets the list to null, which is why the adapter checks
     * it.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a static, process-wide flag before the helper is built; nothing here resets it.
        VenueProtocolConfig.ISAPK = true;
        // Null when the intent has no activityId; the value is handed to the helper unchanged.
        String activityId = IntentDataUtil.getString(getIntent(), "activityId", null);
        this.myRewardHelper = new MyRewardHelper(this, activityId);
        this.myRewardHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        this.myRewardHelper.setRequestHelper(initMtopRequestHelper());
        this.myRewardHelper.setUserManagerHelper(initUserManagerHelper());
        this.myRewardHelper.setUtHelper(initUtHelper());
        // Must stay after the four setters so the helper starts with every dependency in place.
        this.myRewardHelper.callOnCreate();
    }

    /**
     * Both overloads funnel into apkMtopRequest; the short form uses no loading dialog and no
     * HTTPS.
     */
    private MtopRequestHelper initMtopRequestHelper() {
        return new MtopRequestHelper() {
            public void mtopRequest(String method, String ver, Map<String, String> params, MtopRequestListener listener) {
                MyRewardActivity.this.apkMtopRequest(method, ver, params, false, false, listener);
            }

            public void mtopRequest(String method, String ver, Map<String, String> params, boolean isShowLoading, boolean isHttps, MtopRequestListener listener) {
                MyRewardActivity.this.apkMtopRequest(method, ver, params, isShowLoading, isHttps, listener);
            }
        };
    }

    private UserManagerV2Helper initUserManagerHelper() {
        // Building the adapter registers this activity for login callbacks as a side effect;
        // onDestroy removes it again.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        return new UserManagerV2Helper() {
            public void addLoginResultListener(UserManagerHelper.ResultListener listener) {
                // After onDestroy the list is null, so adds and removes become silent no-ops
                // instead of throwing.
                if (MyRewardActivity.this.loginResultListeners != null) {
                    MyRewardActivity.this.loginResultListeners.add(listener);
                }
            }

            public void removeLoginResultListener(UserManagerHelper.ResultListener listener) {
                if (MyRewardActivity.this.loginResultListeners != null) {
                    MyRewardActivity.this.loginResultListeners.remove(listener);
                }
            }

            public boolean isLogin() {
                return User.isLogined();
            }

            // The avatar address is built from the current user id with a fixed 80 by 80 size.
            public String getProfilePhoto() {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            public String getNickName() {
                return User.getNick();
            }

            // When already logged in, the listener succeeds synchronously and no screen opens; a
            // second call before onLogin replaces the stored listener, so the earlier one is never
            // called.
            public void doLogin(String enterType, UserManagerHelper.ResultListener resultListener) {
                if (User.isLogined()) {
                    resultListener.onSuccess();
                } else {
                    MyRewardActivity.this.singleResultListener = resultListener;
                    MyRewardActivity.this.setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(MyRewardActivity.this, false);
                }
                // The listener is stored only when the account screen opens. onLogin fires it at
                // most once and then clears it.
            }

            public void doLogout(UserManagerHelper.ResultListener listener) {
                logout(listener);
            }

            // Clears the credential manager and raises the logging-out flag before the
            // asynchronous SDK logout starts; both callbacks lower the flag again.
            private void logout(final UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService service = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                service.logout(new LogoutCallback() {
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        // Only a successful SDK logout shows the toast and broadcasts the
                        // logged-out state (false).
                        Toast.makeText(MyRewardActivity.this.getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(MyRewardActivity.this.getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    public void onFailure(int codeId, String message) {
                        if (resultListener != null) {
                            resultListener.onError(codeId, message);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // Runs as soon as service.logout returns, before either callback, so local account
                // info is cleared and LOGOUT_ACTION is sent even if the SDK logout later fails.
                AccountUtil.clearAccountInfo(MyRewardActivity.this.getApplicationContext());
                AccountUtil.notifyListener(MyRewardActivity.this.getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        };
    }

    /**
     * The response type follows the listener type: a JSONMtopRequestListener receives a
     * JSONObject, any other listener a String. When a loading dialog is requested, both callbacks
     * hide it before anything else.
     */
    private void apkMtopRequest(String method, String ver, Map<String, String> params, final boolean isShowLoading, final boolean isHttps, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        Class<?> responseClazz = listener instanceof MtopRequestHelper.JSONMtopRequestListener ? JSONObject.class : String.class;
        // The request listener holds the activity only through a weak reference.
        BusinessRequest.getBusinessRequest().requestCustom(method, ver, params, responseClazz, isHttps, new BizRequestListener2(new WeakReference(this)) {
            public boolean onError(int errCode, String retType, String errMsg) {
                if (isShowLoading) {
                    MyRewardActivity.this.OnWaitProgressDialog(false);
                }
                if (listener != null) {
                    // The listener decides whether the error counts as handled; with no listener,
                    // false is returned.
                    return listener.onError(errCode, retType, errMsg);
                }
                return false;
            }

            public void onSuccess(Object object) {
                if (isShowLoading) {
                    MyRewardActivity.this.OnWaitProgressDialog(false);
                }
                if (listener == null) {
                    return;
                }
                // A null result, or an empty String, becomes onError with code -1 and an empty
                // retType; for example "" gives onError(-1, "", message). Any other value,
                // including an empty JSONObject, goes to onSuccess with code 200.
                if (object == null) {
                    listener.onError(-1, "", "数据为空，请稍后再试！");
                } else if (object instanceof String && TextUtils.isEmpty((String) object)) {
                    listener.onError(-1, "", "数据为空，请稍后再试！");
                } else {
                    listener.onSuccess(200, object);
                }
            }

            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    private UTHelper initUtHelper() {
        return new UTHelper() {
            // Delegates with a null page name.
            public void utClick(String controlName, JSONObject properties) {
                utClick(null, controlName, properties);
            }

            public void utClick(String pageName, String controlName, JSONObject properties) {
                try {
                    // Properties become a string map; a null map is replaced by an empty one so
                    // the hit is still sent, while a JSONException only logs and drops the hit.
                    Map<String, String> param = VenueProtocolUtil.JSONtoMap(properties);
                    if (param == null) {
                        param = new HashMap();
                    }
                    Utils.utControlHit(pageName, controlName, Utils.getProperties(param));
                    // A non-empty spm is passed on to the next page's properties; otherwise the
                    // value is set to an empty string, replacing whatever an earlier click left
                    // there.
                    String spm = param.get("spm");
                    if (TextUtils.isEmpty(spm)) {
                        Utils.updateNextPageProperties("");
                    } else {
                        Utils.updateNextPageProperties(spm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void utCustomHit(String controlName, String eventName, JSONObject properties) {
                try {
                    Map<String, String> param = VenueProtocolUtil.JSONtoMap(properties);
                    if (param == null) {
                        param = new HashMap();
                    }
                    Utils.utCustomHit(controlName, eventName, Utils.getProperties(param));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Delegates with a null control name.
            public void utExpose(String pageName, JSONObject properties) {
                utExpose(null, pageName, properties);
            }

            public void utExpose(String controlName, String pageName, JSONObject properties) {
                try {
                    Map<String, String> param = VenueProtocolUtil.JSONtoMap(properties);
                    if (param == null) {
                        param = new HashMap();
                    }
                    Utils.utExposeHit(controlName, pageName, Utils.getProperties(param));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Properties are ignored; an empty page name sends nothing, and the name fills both
            // arguments.
            public void utEnterPage(String pageName, JSONObject properties) {
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            // Video begin and end are accepted but record nothing.
            public void utVideoBegin(JSONObject properties) {
            }

            public void utVideoEnd(JSONObject properties) {
            }

            // Page properties are updated before the disappear hit so that hit carries them; an
            // empty page name skips both calls.
            public void utExitPage(String pageName, JSONObject properties) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> param = VenueProtocolUtil.JSONtoMap(properties);
                        if (param == null) {
                            param = new HashMap();
                        }
                        Utils.utUpdatePageProperties(pageName, param);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This method and the two boolean overloads below convert the venue JSONObject with
            // JSONWrapper and delegate to GarvoTraUTUtils.
            public void tbdm(String pageName, JSONObject argument) {
                GarvoTraUTUtils.tbdmReport(pageName, JSONWrapper.toJSONObject(argument));
            }

            public void utClick(boolean tbdm, String pageName, String spmCD, JSONObject properties) {
                GarvoTraUTUtils.utClickComponentForServer(tbdm, pageName, spmCD, JSONWrapper.toJSONObject(properties));
            }

            public void utExpose(boolean tbdm, String pageName, String spmCD, JSONObject properties) {
                GarvoTraUTUtils.utExposeComponentForServer(tbdm, pageName, spmCD, JSONWrapper.toJSONObject(properties));
            }

            // Only two event ids trigger anything, each checked on its own; any other id is
            // ignored.
            public void handleReportData(String pageName, Context context, String eventId) {
                if ("2201".equals(eventId)) {
                    GarvoTraUTUtils.handleExpose(pageName, context);
                }
                if ("2101".equals(eventId)) {
                    GarvoTraUTUtils.handleClick(pageName, context);
                }
            }

            public Map<String, String> getParamsFromReportData(String pageName, Context context, String eventId) {
                return GarvoTraUTUtils.collectParams(pageName, context, eventId);
            }
        };
    }

    private boolean activityIsDestroyed() {
        // isDestroyed exists only from API 17; older devices fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return isFinishing();
    }

    protected void onPause() {
        super.onPause();
        if (this.myRewardHelper != null) {
            this.myRewardHelper.onPause();
        }
    }

    protected void onDestroy() {
        // Unregistering first stops onLogin from firing into a torn-down activity; nulling the
        // helper makes the onPause guard skip it afterwards.
        super.onDestroy();
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        if (this.loginResultListeners != null) {
            this.loginResultListeners.clear();
            this.loginResultListeners = null;
        }
        this.singleResultListener = null;
        if (this.myRewardHelper != null) {
            this.myRewardHelper.dispose();
            this.myRewardHelper = null;
        }
    }

    protected boolean isTbs() {
        return false;
    }

    /**
     * On success the single listener runs once and is cleared, while every registered listener
     * runs and stays registered. A failed login notifies nobody and finishes the activity.
     */
    public void onLogin(boolean isSuccess) {
        if (isSuccess) {
            if (this.singleResultListener != null) {
                this.singleResultListener.onSuccess();
                this.singleResultListener = null;
            }
            if (this.loginResultListeners != null && this.loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener mLoginListener : this.loginResultListeners) {
                    mLoginListener.onSuccess();
                }
                return;
            }
            return;
        }
        finish();
    }
}
