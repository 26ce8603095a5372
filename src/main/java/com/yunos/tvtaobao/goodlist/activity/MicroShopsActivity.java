/*
 * Hosts a micro-shop page: it builds a MicroShopHelper whose network, tracking, URI, image and
 * account hooks are backed by this app's own services, then places a MicroShopsFragment that uses
 * that helper in a container created in code. The shop and seller ids arrive as intent extras and
 * go to the fragment; the activity also keeps them for coupon click tracking. Login requests from
 * the shop either succeed at once or open the account screen, and this activity, registered as a
 * sync login listener, later calls the waiting listeners through onLogin. That registration is
 * made in initHelper and removed in onStop only when the activity is finishing.
 */
package com.yunos.tvtaobao.goodlist.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.LoginActivity;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtaoshop.MicroShopHelper;
import com.zalriria.android.tvtaoshop.fragment.MicroShopsFragment;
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
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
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

public class MicroShopsActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {

    /**
     * Built in initHelper during onCreate, so it is ready before onPostCreate hands it to the
     * fragment.
     */
    MicroShopHelper shopHelper;
    private MicroShopsFragment fragment;
    /**
     * Read from the intent extras and used both for the fragment's initial data and for coupon
     * click tracking; either may be null when the extra is absent.
     */
    private String shopId;
    private String sellerId;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Runs before the extras are read; the helper does not depend on them, because the
        // tracking closure reads the fields only when an event fires.
        initHelper();
        shopId = getIntent().getStringExtra("shopId");
        sellerId = getIntent().getStringExtra("sellerId");
        // The container gets a fixed id so the fragment transaction in onPostCreate can find it by
        // that id.
        FrameLayout fl = new FrameLayout(this);
        fl.setId(R.id.id_place_holder_1);
        setContentView(fl);
    }

    @Override
    protected void onPostCreate(Bundle saveInstanceState) {
        super.onPostCreate(saveInstanceState);
        // Done here rather than in onCreate, so the content view holding the container id already
        // exists when the replace runs.
        fragment = new MicroShopsFragment();
        fragment.setInitShopData(shopId, sellerId);
        fragment.setHelper(shopHelper);
        // commitAllowingStateLoss does not throw if state was already saved, but the replace can
        // then be lost on restore.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.id_place_holder_1, fragment).commitAllowingStateLoss();
    }

    /**
     * Wires each helper hook to this app's services and registers the activity for login
     * callbacks; every anonymous helper below reads activity state such as shopId, sellerId and
     * the login listeners.
     */
    private void initHelper() {
        VenueProtocolConfig.ISAPK = true;
        shopHelper = new MicroShopHelper();
        shopHelper.setExposureSupport(new DuplicateExposureSupport());
        shopHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        shopHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, MtopRequestListener mtopRequestListener) {
                // The short overload runs with no wait dialog and no business-error delivery.
                apkMtopRequest(api, version, params, false, false, mtopRequestListener);
            }

            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, boolean showWaitDailog, boolean needBizError, MtopRequestListener mtopRequestListener) {
                apkMtopRequest(api, version, params, showWaitDailog, needBizError, mtopRequestListener);
            }
        });
        shopHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String event, JSONObject jsonObject) {
                // A null page name is passed here, while the two-argument utExpose fills in
                // getFullPageName instead.
                utClick(null, event, jsonObject);
            }

            @Override
            public void utClick(String pageName, String event, JSONObject jsonObject) {
                try {
                    Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (null == properties) {
                        properties = new HashMap<>();
                    }
                    // Events that are empty or lack the coupon marker go to the generic hit;
                    // coupon events go through TKUtils with this activity's seller id, shop id and
                    // biz code, under the full page name rather than the given one. For example,
                    // an event "Button_Module_Coupon_1" takes the TKUtils path.
                    if (TextUtils.isEmpty(event) || !event.contains("Button_Module_Coupon")) {
                        Utils.utControlHit(pageName, event, Utils.getProperties(properties));
                    } else {
                        TKUtils.utControlHit(getFullPageName(), event, properties, "", sellerId, shopId, getBizCode(), "shop", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String pageName, String eventName, JSONObject jsonObject) {
                try {
                    Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (null == properties) {
                        properties = new HashMap<>();
                    }
                    Utils.utCustomHit(pageName, eventName, Utils.getProperties(properties));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String event, JSONObject jsonObject) {
                utExpose(getFullPageName(), event, jsonObject);
            }

            @Override
            public void utExpose(String pageName, String event, JSONObject jsonObject) {
                try {
                    Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (null == properties) {
                        properties = new HashMap<>();
                    }
                    Utils.utExposeHit(pageName, event, Utils.getProperties(properties));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject jsonObject) {
                // The json data is not used; an empty page name sends no appear event.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
                        if (null == properties) {
                            properties = new HashMap<>();
                        }
                        // Properties are attached before the disappear event so they belong to the
                        // page that is ending.
                        Utils.utUpdatePageProperties(pageName, properties);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utVideoBegin(JSONObject jsonObject) {

            }

            @Override
            public void utVideoEnd(JSONObject jsonObject) {

            }

            @Override
            public void tbdm(String eventId, JSONObject jsonObject) {
                GarvoTraUTUtils.tbdmReport(eventId, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utClick(boolean isServerReport, String pageName, String eventId, JSONObject jsonObject) {
                GarvoTraUTUtils.utClickComponentForServer(isServerReport, pageName, eventId, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utExpose(boolean isServerReport, String pageName, String eventId, JSONObject jsonObject) {
                GarvoTraUTUtils.utExposeComponentForServer(isServerReport, pageName, eventId, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void handleReportData(String reportData, Context c, String utType) {
                // The two checks are independent; any other utType value is ignored.
                if ("2201".equals(utType)) {
                    GarvoTraUTUtils.handleExpose(reportData, c);
                }
                if ("2101".equals(utType)) {
                    GarvoTraUTUtils.handleClick(reportData, c);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String reportData, Context c, String utType) {
                return GarvoTraUTUtils.collectParams(reportData, c, utType);
            }
        });
        shopHelper.setUriHandleHelper(new UriHandleHelper() {

            @Override
            public boolean handleUri(String s) {
                // The intent has no component, so the startActivity override passes it through
                // unchanged and the system resolves the URI.
                Intent intent = new Intent();
                Uri uri = Uri.parse(s);
                intent.setData(uri);
                startActivity(intent);
                return true;
            }
        });
        // Must be paired with the removal in onStop; otherwise the login helper would keep a
        // reference to a finished activity.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        shopHelper.setUserManagerHelper(new UserManagerV2Helper() {

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
                // Calls the private logout of this anonymous helper, not an activity method.
                this.logout(resultListener);
            }

            @Override
            public void doLogin(String pageName, UserManagerHelper.ResultListener resultListener) {
                // If already logged in, success is reported at once. Otherwise the account screen
                // is opened and onLogin reports the result later. The listener is stored only in
                // the second case.
                if (User.isLogined()) {
                    resultListener.onSuccess();
                } else {
                    setLoginActivityStartShowing();
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(MicroShopsActivity.this, false);
                    // Only one such pending listener is kept; a second doLogin before onLogin
                    // replaces the first one.
                    loginResultListener = resultListener;
                }
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public String getProfilePhoto() {
                // Builds an avatar address from the current user id with a fixed 80 by 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                // The list is created with the field and not reassigned in this class, so this
                // guard only matters if that changes.
                if (null != loginResultListeners) {
                    loginResultListeners.remove(resultListener);
                }
            }

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                if (null != loginResultListeners) {
                    loginResultListeners.add(resultListener);
                }
            }

            private void logout(final UserManagerHelper.ResultListener resultListener) {
                // Local credentials are cleared and the logging-out flag is set before the async
                // SDK logout starts.
                CredentialManager.INSTANCE.logout();
                LoginService service = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                service.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (null != resultListener) {
                            resultListener.onSuccess();
                        }
                        // A short toast confirms the logout; the login broadcast then reports the
                        // logged-out state.
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        // The flag is reset on both success and failure, so it does not stay set
                        // after the callback.
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (null != resultListener) {
                            resultListener.onError(errorCode, errorMessage);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // These run right after the SDK logout is started, without waiting for its
                // callback, so local account info is cleared even if that logout later fails.
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });
    }

    /**
     * Sends a custom business request and passes the result to the shop's listener, showing a wait
     * dialog only when asked and hiding it again on both the success and the error paths.
     */
    private void apkMtopRequest(String api, String version, Map<String, String> params, final boolean showWaitDailog, final boolean needBizError, final MtopRequestHelper.MtopRequestListener mtopRequestListener) {
        if (showWaitDailog) {
            OnWaitProgressDialog(true);
        }
        // The response type follows the listener type: a JSONMtopRequestListener receives a
        // JSONObject, and any other listener receives a String.
        Class clz = String.class;
        if (mtopRequestListener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            clz = JSONObject.class;
        }
        // The activity is passed through a WeakReference, so the pending request does not hold a
        // strong reference to it.
        BusinessRequest.getBusinessRequest().requestCustom(api, version, params, clz, needBizError, new BizRequestListener2<Object>(new WeakReference<>(this)) {
            @Override
            public boolean onError(int resultCode, String code, String msg) {
                if (showWaitDailog) {
                    OnWaitProgressDialog(false);
                }
                // The shop listener's return value is returned as the result of this error
                // callback.
                return mtopRequestListener.onError(resultCode, code, msg);
            }

            @Override
            public void onSuccess(Object object) {
                if (showWaitDailog) {
                    OnWaitProgressDialog(false);
                }
                // Success is always reported with code 200, whatever the actual response status
                // was.
                mtopRequestListener.onSuccess(200, object);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                // Returns true for every error.
                return true;
            }
        });
    }

    /**
     * Listeners added through addLoginResultListener stay here until they are removed; unlike
     * loginResultListener, they are not cleared after a login.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    /**
     * Set only by doLogin when the user is not logged in yet, and cleared once onLogin reports
     * success.
     */
    private UserManagerHelper.ResultListener loginResultListener;

    @Override
    public void onLogin(boolean isLogin) {
        if (isLogin) {
            if (null != loginResultListener) {
                loginResultListener.onSuccess();
                // Cleared after the call, so each doLogin request gets at most one success.
                loginResultListener = null;
            }
            if (null != loginResultListeners && loginResultListeners.size() > 0) {
                // Every registered listener is called on each successful login, since none is
                // removed here.
                for (UserManagerHelper.ResultListener listener : loginResultListeners) {
                    listener.onSuccess();
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Implicit intents, such as those from handleUri, have no component and are started
        // unchanged.
        if (null == intent.getComponent()) {
            super.startActivity(intent);
            return;
        }
        // Only explicit intents aimed at the offline LoginActivity get the scene extra; all others
        // start without it.
        if (LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("scene", "VSHOPREDENVELOPE");
        }
        super.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed only when the activity is finishing, so a stop that is only a
        // move to the background keeps login callbacks coming.
        if (isFinishing()) {
            CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        }
    }
}
