/*
 * Hosts a lego-built super view inside an activity and connects the view's helper to the app's own
 * services. Requests go through BusinessRequest, URIs open as activities, and login state comes
 * from User and the account SDK. The constructor keeps the host FragmentActivity, and init then
 * builds GarvoTraSuperLayerLegoHelper, adds its view and installs each helper. If the context was
 * not a FragmentActivity, init does nothing. During init this view registers itself with the login
 * helper, so login results arrive in onLogin, which passes them to a one-shot listener and to a
 * list of lasting listeners.
 */
package com.yunos.tvtaobao.homebundle.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.DeviceUtils;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.zalriria.homebundle.protocol.helpers.APKUtHelper;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperLegolayerView extends SuperLegoBaseLayerView implements LoginHelper.SyncLoginListener {
    private static final String TAG = SuperLegolayerView.class.getSimpleName();

    /**
     * Holds the listener from the most recent doLogin call that opened the login screen. onLogin
     * fires it once on success and
     * then clears it.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Listeners added through the lego helper stay here until they are removed, and each one is
     * notified on every successful login that reaches onLogin.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    public SuperLegolayerView(Context context) {
        this(context, null);
    }

    public SuperLegolayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLegolayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only a FragmentActivity context is kept; any other context leaves superLegoActivity
        // null, and init then returns without building anything.
        if (context instanceof FragmentActivity) {
            superLegoActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void init() {
        if (superLegoActivity == null) {
            return;
        }
        // These are static flags read by the venue libraries, so whichever instance calls init
        // last decides their values for the whole process.
        VenueProtocolConfig.ISAPK = true;
        VenueProtocolConfig.DEBUG = Config.isDebug();
        VMConfig.DEBUG = Config.isDebug();
        DeviceUtils.setNeedMarquee(DeviceJudge.isNormalDevice());
        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper(superLegoActivity, null);
        superView = garvoTraSuperLegoHelper.getSuperView();
        addView(superView);
        garvoTraSuperLegoHelper.setSupportView(true);

        initGarvoTraSuperRecommendHelper();
    }

    /**
     * Every helper installed here captures superLegoActivity, so this must run only after init has
     * checked that it is not null.
     */
    private void initGarvoTraSuperRecommendHelper() {
        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
        initImageLoadHelper();
        initMtopRequestHelper();
        garvoTraSuperLegoHelper.setUtHelper(new APKUtHelper(superLegoActivity));
        initUriHandleHelper();
        initUserManagerHelper();
    }

    private void initMtopRequestHelper() {
        garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String apiVersion, Map<String, String> requestParams, MtopRequestListener requestListener) {
                // The short overload calls the shared request path with both login and ecode set
                // to false.
                apkMtopRequest(apiName, apiVersion, requestParams, false, false, requestListener);
            }

            @Override
            public void mtopRequest(String apiName, String apiVersion, Map<String, String> requestParams, boolean needLogin, boolean needEcode, MtopRequestListener requestListener) {
                apkMtopRequest(apiName, apiVersion, requestParams, needLogin, needEcode, requestListener);
            }
        });
    }

    private void initImageLoadHelper() {
        garvoTraSuperLegoHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(superLegoActivity));
    }

    private void apkMtopRequest(String apiName, String apiVersion, Map<String, String> requestParams, boolean autoLogin, boolean needEcode,
                                final MtopRequestHelper.MtopRequestListener listener) {
        // The host activity is cast to BaseFragmentActivity for the listener's weak reference, so
        // this view needs a BaseFragmentActivity host; any other FragmentActivity throws
        // ClassCastException here.
        BusinessRequest.getBusinessRequest().requestCustom(apiName, apiVersion, requestParams, String.class, needEcode, new BizRequestListener2<String>(new WeakReference<>((BaseFragmentActivity) superLegoActivity)) {
            @Override
            public boolean onError(int errorCode, String error, String showText) {
                // Without a listener the error is reported as not handled by returning false.
                return listener != null ? listener.onError(errorCode, error, showText) : false;
            }

            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    // A successful but empty body becomes an error with code -1 and a fixed
                    // message, so the listener never gets an empty success; a non-empty body is
                    // passed on with status 200.
                    if (TextUtils.isEmpty(s)) {
                        listener.onError(-1, "", "数据为空，请稍后再试！");
                    } else {
                        listener.onSuccess(200, s);
                    }
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    private void initUriHandleHelper() {
        garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // The intent carries only data, with no action or component, so the system picks
                // the target from the URI alone, and startActivity throws if no activity matches.
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                superLegoActivity.startActivity(intent);
                // Returns true for every URI, so the lego helper never falls back to its own
                // handling.
                return true;
            }
        });
    }

    private void initUserManagerHelper() {
        // Registering here is what lets onLogin hear login results; without it, a listener stored
        // by doLogin would never be called.
        CoreApplication.getLoginHelper(superLegoActivity).addSyncLoginListener(this);
        garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerV2Helper() {

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener listener) {
                if (loginResultListeners != null) {
                    loginResultListeners.add(listener);
                }
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener listener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(listener);
                }
            }

            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id, with a fixed size of 80 by
                // 80.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId()
                        + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String marketType, UserManagerHelper.ResultListener resultListener) {
                // When a user is already logged in, the listener is answered at once and no login
                // screen opens.
                if (User.isLogined()) {
                    resultListener.onSuccess();
                } else {
                    ((BaseFragmentActivity) superLegoActivity).setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(superLegoActivity, false);
                    // The listener is stored only after the login screen starts; a second doLogin
                    // before login finishes replaces it, and the first listener is then never
                    // called.
                    singleResultListener = resultListener;
                }
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
                logout(resultListener);
            }

            private void logout(final UserManagerHelper.ResultListener resultListener) {
                // Local credentials are cleared first, and then the SDK logout runs through a
                // callback; the logging-out flag stays true until either callback resets it.
                CredentialManager.INSTANCE.logout();
                LoginService loginService = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        // On success the user sees a toast and a second logged-out broadcast is
                        // sent, this time with the application context.
                        Toast.makeText(superLegoActivity.getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(superLegoActivity.getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, errorMessage);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // These steps run right after the logout request is made, without waiting for its
                // callback, so account info is cleared and listeners hear LOGOUT_ACTION even if
                // the SDK logout later fails.
                AccountUtil.clearAccountInfo(superLegoActivity.getApplicationContext());
                BroadcastLogin.sendBroadcastLogin(superLegoActivity, false);
                AccountUtil.notifyListener(superLegoActivity.getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });
    }

    @Override
    public void onLogin(boolean isLoggedIn) {
        // On success the pending one-shot listener fires once and is cleared, and then every
        // listener in the list fires, so a listener held in both places is called twice.
        if (isLoggedIn) {
            if (singleResultListener != null) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }

            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener item : loginResultListeners) {
                    item.onSuccess();
                }
            }
        } else {
            // A failed or cancelled login only dismisses the dialog; no listener is notified, and
            // singleResultListener stays set for a later successful login.
            dialogFragment.dismiss();
        }
    }
}
