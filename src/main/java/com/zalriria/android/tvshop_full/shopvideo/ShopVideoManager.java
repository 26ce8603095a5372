/*
 * Keeps one bundle of service implementations per Context in a process-wide registry: image
 * loading, Mtop requests, tracking, user login and URI handling. initSDKDelegate builds an
 * SDK-type bundle whose members capture that context and attaches it. The static getters look the
 * bundle up by context and return null, or false from isSDK, when none is attached. detach removes
 * the bundle and destroys it. The request implementation logs in first when needed, toggles a wait
 * dialog on BaseActivity contexts and delivers either parsed JSON or the raw string. Login result
 * listeners live in one static list shared by all contexts.
 */
package com.zalriria.android.tvshop_full.shopvideo;

import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.games.ContextImageLoaderImpl;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvshop_full.shopvideo.helper.NewSDKUtHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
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

public class ShopVideoManager {

    /**
     * The only instance is Holder.instance, which is created when the Holder class is first
     * loaded.
     */
    private ShopVideoManager() {
    }

    /**
     * Returns null when no helper is attached for this context, so callers must check.
     */
    public static QRImageLoaderHelper getImageLoadV2Helper(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.imageLoadV2Helper;
    }
    /**
     * HashMap.put replaces any helper already stored under the same key, without calling destroy
     * on the old one.
     */
    public void attach(Context context, Helper helper) {
        helperMap.put(getKey(context), helper);
    }

    /**
     * Call this when the context ends; afterwards the static getters return null for it.
     */
    public void detach(Context context) {
        Helper helper = helperMap.remove(getKey(context));
        if (helper != null) {
            helper.destroy();
        }
    }

    public Helper getHelper(Context context) {
        return helperMap.get(getKey(context));
    }


    public static MtopRequestHelper getMtopRequestHelper(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.mtopRequestHelper;
    }

    public static UTHelperV2 getUtHelper(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.utHelper;
    }

    public static UserManagerV3Helper getUserManagerV3Helper(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.userManagerV3Helper;
    }

    public static UriHandleHelper getUriHandleHelper(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.uriHandleHelper;
    }

    public static boolean isSDK(Context context) {
        Helper helper = ShopVideoManager.getInstance().getHelper(context);
        if (helper == null) {
            return false;
        }
        return helper.type == Helper.TYPE_SDK;
    }

    /**
     * The key is context.toString(), so two contexts with equal strings share one entry. A null
     * context maps to a null key, which HashMap accepts as a single shared entry.
     */
    private String getKey(Context context){
        if (context != null) {
            return context.toString();
        }
        return null;
    }

    /**
     * Shared by every login helper made by initUserManagerHelper; a successful doLogin from any
     * context notifies every listener in it.
     */
    private static List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    public Map<String, Helper> helperMap = new HashMap<>();

    public static ShopVideoManager getInstance() {
        return ShopVideoManager.Holder.instance;
    }


    /**
     * Holds a fixed set of helpers built only through initSDK or initAPK, which differ only in the
     * type value that isSDK checks.
     */
    public static class Helper {
        public static final int TYPE_SDK = 0;
        public static final int TYPE_APK = 1;

        private QRImageLoaderHelper imageLoadV2Helper;
        private MtopRequestHelper mtopRequestHelper;
        private UTHelperV2 utHelper;
        private UserManagerV3Helper userManagerV3Helper;
        private UriHandleHelper uriHandleHelper;
        private int type = TYPE_SDK;

        private Helper() {
        }

        public static Helper initSDK(QRImageLoaderHelper imageLoadV2Helper, MtopRequestHelper mtopRequestHelper, UTHelperV2 utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = TYPE_SDK;
            helper.imageLoadV2Helper = imageLoadV2Helper;
            helper.mtopRequestHelper = mtopRequestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        public static Helper initAPK(QRImageLoaderHelper imageLoadV2Helper, MtopRequestHelper mtopRequestHelper, UTHelperV2 utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = TYPE_APK;
            helper.imageLoadV2Helper = imageLoadV2Helper;
            helper.mtopRequestHelper = mtopRequestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        /**
         * Only a NewSDKUtHelper gets its own destroy call; the other helpers are simply dropped,
         * so getters that still hold this instance see null fields.
         */
        public void destroy() {
            imageLoadV2Helper = null;
            mtopRequestHelper = null;
            if (utHelper instanceof NewSDKUtHelper) {
                ((NewSDKUtHelper) utHelper).destroy();
            }
            utHelper = null;
            userManagerV3Helper = null;
            uriHandleHelper = null;
        }

    }

    public static final class Holder {
        private static final ShopVideoManager instance = new ShopVideoManager();
    }

    /**
     * Every helper built here captures this context, so it is used for login, for loading dialogs
     * and for starting activities.
     */
    public static void initSDKDelegate(Context context) {
        ShopVideoManager.getInstance().attach(context,
                ShopVideoManager.Helper.initSDK(
                        initImageLoadHelper(context),
                        initMtopRequestHelper(context),
                        initUtHelper(context),
                        initUserManagerHelper(context),
                        initUriHandleHelper(context)
                ));
    }


    private static QRImageLoaderHelper initImageLoadHelper(final Context context) {
        return new ContextImageLoaderImpl(context);
    }


    private static UTHelperV2 initUtHelper(final Context context) {
        return new NewSDKUtHelper(context);
    }

    private static MtopRequestHelper initMtopRequestHelper(final Context context) {
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, final String apiVersion, Map<String, String> parms, MtopRequestListener listener) {
                sdkMtopRequest(context, api, apiVersion,parms, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String apiVersion, Map<String, String> parms, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                sdkMtopRequest(context, api, apiVersion, parms, isShowLoading, needLogin, listener);
            }
        };
    }


    private static void sdkMtopRequest(final Context context, final String api, final String apiVersion, final Map<String, String> parms,
                                       final boolean isShowLoading, final boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {

        // 需要登录但未登录时，先登录，登录成功后重新发起请求
        if (needLogin && !UserManager.isLogin() && getUserManagerV3Helper(context) != null) {
            // After a successful login the same request is sent again with the same arguments. On
            // login error the listener's onError is called.
            getUserManagerV3Helper(context).doLogin(null, new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    // The retry is a recursive call with the same arguments, so the login check
                    // runs again before sending.
                    sdkMtopRequest(context, api, apiVersion, parms, isShowLoading, needLogin, listener);
                }

                @Override
                public void onError(int code, String message) {
                    listener.onError(code, String.valueOf(code), message);
                }
            });
            return;
        }

        // The dialog is shown only for a BaseActivity context, and both network callbacks hide it
        // again under the same condition.
        if (isShowLoading && context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).OnWaitProgressDialog(true);
        }

        // A null map becomes an empty one, and RequestCustom gets a copy, so the caller's map is
        // not handed to the request.
        final Map<String, String> finalParams = parms == null ? new HashMap<String, String>() : parms;

        // The listener type decides delivery: a JSON listener gets a JSONObject, and any other
        // listener gets the raw jsonData string.
        final boolean isJsonListener = listener instanceof MtopRequestHelper.JSONMtopRequestListener;
        RequestCustom client = new RequestCustom(api, apiVersion, new HashMap<>(finalParams));
        client.needLogin = needLogin;
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int statusCode, NetworkResponse networkResponse) {
                if (isShowLoading && context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).OnWaitProgressDialog(false);
                }
                if (isJsonListener) {
                    JSONObject jsonObject = null;
                    try {
                        // A parsed object already on the response is used as is; otherwise
                        // jsonData is parsed. If parsing fails, the listener gets onError.
                        jsonObject = networkResponse.object instanceof JSONObject ? (JSONObject) networkResponse.object : new JSONObject(networkResponse.jsonData);
                        listener.onSuccess(statusCode, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is reported with the response's own errorCode and
                        // errorMsg, not with the exception's message.
                        listener.onError(statusCode, networkResponse.errorCode, networkResponse.errorMsg);
                    }
                } else {
                    listener.onSuccess(statusCode, networkResponse.jsonData);
                }
            }

            @Override
            public void onError(int statusCode, NetworkResponse networkResponse) {
                if (isShowLoading && context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).OnWaitProgressDialog(false);
                }
                // onError returns whether the listener handled the error; on false, a BaseActivity
                // context shows an error dialog with errorMsg.
                if (!listener.onError(statusCode, networkResponse.errorCode, networkResponse.errorMsg)) {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).showErrorDialog(networkResponse.errorMsg, true);
                    }
                }
            }
        }, client);
    }

    /**
     * Most methods delegate to the static UserManager; the listener list is the static one shared
     * across contexts.
     */
    private static UserManagerV3Helper initUserManagerHelper(final Context context) {
        return new UserManagerV3Helper() {
            @Override
            public String getUserId() {
                return UserManager.getUserId();
            }

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.add(loginResultListener);
                }
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(loginResultListener);
                }
            }

            @Override
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id with a fixed size of 80 by
                // 80.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String extendParam, final UserManagerHelper.ResultListener resultListener) {
                // The result comes back through the listener stored in RtEnv under this key, not
                // through the activity start. That listener has to be in place before
                // FullLoginActivity starts.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        // On success both the caller's listener and every registered listener are
                        // told; on error only the caller's listener is told.
                        if (loginResultListeners != null && loginResultListeners.size() > 0) {
                            for (UserManagerHelper.ResultListener loginResultListener:loginResultListeners) {
                                loginResultListener.onSuccess();
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        if (resultListener != null) {
                            resultListener.onError(code, message);
                        }
                    }
                });
                Intent intent = new Intent(context, FullLoginActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void doLogout(final UserManagerHelper.ResultListener resultListener) {
                // The logout callback's result is mapped onto the optional resultListener, and a
                // null listener is ignored.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, errorMsg);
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
                // The splash flag is cleared before the URI is parsed, and the method returns true
                // whatever parse does with the URI.
                SpHelper.setNeedToShowSplash(false);
                GarvoTraSDKInnerUri.parse(context, uri);
                return true;
            }
        };
    }

}
