/*
 * Keeps one process-wide registry that maps each Context, by its toString() value, to a Helper
 * bundling request, tracking, user and URI helpers built around that same context. initSDKDelegate
 * builds and attaches a bundle; the static getters look it up and return null for an unregistered
 * context, and detach removes it and clears its fields. Requests from the RequestHelper run
 * through sdkMtopRequest, which may first start a login, toggles a wait dialog on a BaseActivity
 * and sends through AlibcMtop. Login result listeners sit in one static list shared by every
 * bundle.
 */
package com.zalriria.android.tvngame;

import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvngame.request.RequestHelper;
import com.zalriria.android.tvngame.util.NewSDKUtHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述：游戏SDK管理器
 */
public class NGameManager {
    public static String EVENT_ID_2001 = "2001";
    public static String EVENT_ID_2101 = "2101";
    public static String EVENT_ID_2201 = "2201";

    /**
     * Keyed by context.toString(); a null context yields the key null, which HashMap stores like
     * any other key. The map is not synchronized.
     */
    public Map<String, Helper> helperMap = new HashMap<>();
    MtopRequestHelper helper = null;

    private NGameManager() {
    }

    public void attach(Context context, Helper helper) {
        // A second attach for the same key replaces the earlier Helper without calling destroy on
        // it.
        helperMap.put(getKey(context), helper);
    }

    public void detach(Context context) {
        // When nothing is registered for the key, remove returns null and nothing further happens.
        Helper remove = helperMap.remove(getKey(context));
        if (remove != null) {
            remove.destroy();
        }
    }

    public Helper getHelper(Context context) {
        return helperMap.get(getKey(context));
    }

    public static boolean isSDK(Context context) {
        Helper helper = getInstance().getHelper(context);
        if (helper == null) {
            return false;
        }
        // True only for bundles made by initSDK; an initAPK bundle or a missing one gives false.
        return helper.type == Helper.TYPE_SDK ? true : false;
    }

    public static RequestHelper getRequestHelper(Context context) {
        Helper helper = getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.requestHelper;
    }

    public static UTHelper getUtHelper(Context context) {
        Helper helper = getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.utHelper;
    }

    public static UserManagerV3Helper getUserManagerV3Helper(Context context) {
        Helper helper = getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.userManagerV3Helper;
    }

    public static UriHandleHelper getUriHandleHelper(Context context) {
        Helper helper = getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.uriHandleHelper;
    }

    private String getKey(Context context) {
        if (context != null) {
            return context.toString();
        }
        return null;
    }

    public static NGameManager getInstance() {
        // Holder is initialized on first access, so the single instance is created lazily and
        // exactly once under JVM class initialization rules.
        return Holder.instance;
    }

    public static void initSDKDelegate(Context context) {
        // Each helper captures the same context that keys the entry, so requests, login and URI
        // handling all act on the registering context.
        getInstance().attach(context, Helper.initSDK(new RequestHelper(initMtopRequestHelper(context)), initUtHelper(context), initUserManagerHelper(context), initUriHandleHelper(context)));
    }

    public static final class Holder {
        private static final NGameManager instance = new NGameManager();
    }

    public static class Helper {
        /**
         * Only these two values are ever assigned to type.
         */
        private final static int TYPE_SDK = 0;
        private final static int TYPE_APK = 1;
        /**
         * Defaults to TYPE_SDK; only initAPK sets TYPE_APK, which isSDK reports as false.
         */
        private int type = TYPE_SDK;

        private RequestHelper requestHelper;
        private UTHelper utHelper;
        private UserManagerV3Helper userManagerV3Helper;
        private UriHandleHelper uriHandleHelper;

        /**
         * Private, so bundles come only from initSDK or initAPK.
         */
        private Helper() {

        }

        public static Helper initSDK(RequestHelper requestHelper, UTHelper utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = TYPE_SDK;
            helper.requestHelper = requestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        public static Helper initAPK(RequestHelper requestHelper, UTHelper utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = TYPE_APK;
            helper.requestHelper = requestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        public void destroy() {
            // Anyone still holding this Helper afterward reads null from each field; the static
            // getters cannot reach it once detach has removed it from the map.
            this.requestHelper = null;
            this.utHelper = null;
            this.userManagerV3Helper = null;
            this.uriHandleHelper = null;
        }
    }

    private static ContextImageLoadHelper initImageLoadHelper(final Context context) {
        return new MImageLoadV2HelperImpl(context);
    }

    private static UTHelper initUtHelper(final Context context) {
        return new NewSDKUtHelper(context);
    }

    private static MtopRequestHelper initMtopRequestHelper(final Context context) {
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, String apiVersion, Map<String, String> objectMap, MtopRequestListener listener) {
                // The short overload shows no loading dialog and does not require login.
                sdkMtopRequest(context, api, apiVersion, objectMap, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String apiVersion, Map<String, String> objectMap, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                sdkMtopRequest(context, api, apiVersion, objectMap, isShowLoading, needLogin, listener);
            }
        };
    }

    private static void sdkMtopRequest(final Context context, final String api, final String apiVersion, final Map<String, String> objectMap, final boolean isShowLoading, final boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // Login is checked through the global UserManager. If it is required and missing and this
        // context has a user helper, doLogin is started and on success the whole request is
        // retried from the top, now passing this check; without a helper the request is sent
        // anyway with needLogin set.
        if (needLogin && !com.zalriria.android.tvcommon.util.UserManager.isLogin()) {
            if (getUserManagerV3Helper(context) != null) {
                getUserManagerV3Helper(context).doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        NGameManager.sdkMtopRequest(context, api, apiVersion, objectMap, isShowLoading, needLogin, listener);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The int code is passed both as the number and, through String.valueOf,
                        // as the error code string; for example code 7 gives onError(7, "7", msg).
                        listener.onError(code, String.valueOf(code), msg);
                    }
                });
                return;
            }
        }
        if (isShowLoading) {
            // The dialog is shown only when the context is a BaseActivity; both network callbacks
            // hide it under the same check.
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).OnWaitProgressDialog(true);
            }
        }
        // A null map becomes empty; the map is then copied into a new HashMap of Serializable
        // values, so later changes to objectMap do not reach the request.
        Map<String, String> params = objectMap == null ? new HashMap<String, String>() : objectMap;
        // Decided once from the listener's type: a JSONMtopRequestListener gets a JSONObject, any
        // other listener the raw jsonData string.
        final boolean json = listener instanceof MtopRequestHelper.JSONMtopRequestListener;
        RequestCustom requestCustom = new RequestCustom(api, apiVersion, new HashMap<String, java.io.Serializable>(params));
        requestCustom.needLogin = needLogin;
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            public void onSuccess(int i, NetworkResponse networkResponse) {
                if (isShowLoading) {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).OnWaitProgressDialog(false);
                    }
                }

                if (json) {
                    try {
                        // An already parsed object is used as is; otherwise jsonData is parsed. On
                        // JSONException the listener gets onError.
                        JSONObject jsonObject = networkResponse.object instanceof JSONObject ? (JSONObject) networkResponse.object : new JSONObject(networkResponse.jsonData);
                        listener.onSuccess(i, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is reported with the response's own errorCode and
                        // errorMsg, not with the exception.
                        listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg);
                    }
                } else {
                    listener.onSuccess(i, networkResponse.jsonData);
                }

            }

            public void onError(int i, NetworkResponse networkResponse) {
                if (isShowLoading) {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).OnWaitProgressDialog(false);
                    }
                }
                // The listener's return value decides whether an error is shown: false puts
                // errorMsg in the BaseActivity's error dialog, true suppresses it.
                if (!listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg)) {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).showErrorDialog(networkResponse.errorMsg,true);
                    }
                }
            }
        }, requestCustom);
    }

    /**
     * Static, so listeners added through any context's user helper are notified by every doLogin
     * success; detach does not clear them.
     */
    private static List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<UserManagerHelper.ResultListener>();

    private static UserManagerV3Helper initUserManagerHelper(final Context context) {
        return new UserManagerV3Helper() {
            @Override
            public String getUserId() {
                return UserManager.getUserId();
            }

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
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                // Builds an avatar address from the current user id with fixed 80 by 80 size
                // parameters.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            // The source argument is not read. The callback is stored in RtEnv under a fixed key
            // and FullLoginActivity is started from the captured context; on success the direct
            // listener runs first, then each registered listener, while an error reaches only the
            // direct listener.
            @Override
            public void doLogin(String source, final UserManagerHelper.ResultListener resultListener) {
                OnLoginListener listener = new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        if (loginResultListeners != null && loginResultListeners.size() > 0) {
                            for (UserManagerHelper.ResultListener l: loginResultListeners) {
                                l.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (resultListener != null) {
                            resultListener.onError(code, msg);
                        }
                    }
                };
                RtEnv.set("key_dologin_resultlistener", listener);

                Intent intent = new Intent(context, FullLoginActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void doLogout(final UserManagerHelper.ResultListener resultListener) {
                // Logout uses the captured context; its outcome is forwarded to resultListener
                // only when one is given.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (resultListener != null) {
                            resultListener.onError(i, s);
                        }
                    }
                }, context, false);
            }
        };
    }

    private static UriHandleHelper initUriHandleHelper(final Context context) {
        return new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // Turns off the splash flag before parsing, and reports every uri as handled by
                // always returning true.
                SpHelper.setNeedToShowSplash(false);
                GarvoTraSDKInnerUri.parse(context, uri);
                return true;
            }
        };
    }
}
