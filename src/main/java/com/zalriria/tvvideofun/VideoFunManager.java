/*
 * Keeps one process-wide registry that maps a Context to a Helper bundling image loading, network
 * requests, tracking, user management and URI handling, and builds a default SDK-type bundle
 * backed by the app's own image loader, login screen and request client. Callers register a bundle
 * with attach, read one handler through the static getters, and remove it with detach. Lookups for
 * a context with no Helper give null, or false from isSDK. Requests marked as needing login ask
 * the user handler registered under the same context to log in first and re-send after success.
 * Successful logins also notify the shared listener list.
 */
package com.zalriria.tvvideofun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.ImageLoaderManager;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.SpHelper;
import com.zalriria.tvvideofun.util.NewSDKUtHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFunManager {

    /**
     * Static, so it is shared by every user handler that initUserManagerHelper builds. Each
     * successful login started through doLogin calls onSuccess on every entry, and login errors
     * never reach these entries. Entries stay until removeLoginResultListener drops them.
     */
    private static List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    /**
     * Keyed by the string from getKey, so each key holds at most one Helper. A null context gives
     * a null key, which HashMap accepts like any other key.
     */
    public Map<String, Helper> helperMap = new HashMap<>();

    /**
     * Private, so the only instance is the one held by Holder and returned by getInstance.
     */
    private VideoFunManager() {
    }

    /**
     * 为每个界面登记它自己的helper
     * @param context
     * @param helper
     */
    public void attach(Context context, Helper helper) {
        if (helperMap != null) {
            // Attaching again under the same key replaces the earlier Helper without calling its
            // destroy. Only detach calls destroy.
            helperMap.put(getKey(context), helper);
        }
    }

    /**
     * Removes the Helper first, then clears its references through destroy. A context that was
     * never attached finds nothing and does nothing.
     */
    public void detach(Context context) {
        if (helperMap != null) {
            Helper helper = helperMap.remove(getKey(context));
            if (helper != null) {
                helper.destroy();
            }
        }
    }

    /**
     * Returns null when no Helper is stored under this context's key. The map is set at
     * construction, so the null branch below is not reached from the code shown here.
     */
    public Helper getHelper(Context context) {
        if (helperMap != null) {
            return helperMap.get(getKey(context));
        }

        return null;
    }

    /**
     * True only when a Helper is attached for this context and it was built by initSDK with type
     * 0. A Helper from initAPK has type 1 and gives false, and a context with no Helper also gives
     * false.
     */
    public static boolean isSDK(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return false;
        }
        return helper.type == 0;
    }

    /**
     * This getter and the three after it each return one field of the attached Helper, or null
     * when no Helper is attached. None of them builds a handler that is missing.
     */
    public static QRImageLoaderHelper getImageLoadV2Helper(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.imageLoadV2Helper;
    }

    public static UTHelperV2 getUtHelper(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.utHelper;
    }

    public static UserManagerV3Helper getUserManagerV3Helper(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.userManagerV3Helper;
    }

    public static UriHandleHelper getUriHandleHelper(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        return helper.uriHandleHelper;
    }

    /**
     * Unlike the other getters, this one fills in a null request handler with a new default one
     * bound to this context. It stores that handler on the Helper, so later calls reuse it. It
     * still returns null when no Helper is attached.
     */
    public static MtopRequestHelper getMTopRequestHelper(Context context) {
        Helper helper = VideoFunManager.getInstance().getHelper(context);
        if (helper == null) {
            return null;
        }
        if (helper.mtopRequestHelper == null) {
            helper.mtopRequestHelper = initMtopRequestHelper(context);
        }
        return helper.mtopRequestHelper;
    }

    /**
     * The key is the context's toString value. A later lookup finds a Helper only if it passes a
     * context whose toString matches the one used in attach.
     */
    private String getKey(Context context) {
        String key = null;
        if (context != null) {
            key = context.toString();
        }
        return key;
    }

    public static VideoFunManager getInstance() {
        return Holder.instance;
    }

    /**
     * Each call builds five fresh handlers bound to appContext and registers them as an SDK-type
     * Helper under appContext's key. Any Helper already stored under that key is replaced. The
     * static getters find this bundle only when they are given a context with the same key.
     */
    public static void initSDKDelegate(Context appContext) {
        VideoFunManager.getInstance().attach(appContext, Helper.initSDK(  /**初始化之 sdk 的 imageload**/
                initImageLoadHelper(appContext), /**初始化之 sdk 的 mtoprequest**/
                initMtopRequestHelper(appContext), /**初始化之 sdk 的 ututil**/
                initUtHelper(appContext),  /**初始化之 sdk 的 usermanager**/
                initUserManagerHelper(appContext), /**初始化之 sdk 的 taourihandle**/
                initUriHandleHelper(appContext)
        ));
    }

    /**
     * 初始化之 sdk 的 imageload
     * @param appContext
     * @return
     */
    private static QRImageLoaderHelper initImageLoadHelper(final Context appContext) {
        // The load and display methods all go through glideLoadImageConfig with the captured
        // appContext, using 0 for width and height when the caller gives no size. Pause and resume
        // act on the loader instance obtained from the application context.
        QRImageLoaderHelper helper = new QRImageLoaderHelper() {
            @Override
            public void generateQRCode(Context context, String str, int size, int margin, ImageLoadV2Helper.SimpleLoadListener loadListener) {
                // QR generation runs synchronously on the calling thread. When it fails the
                // listener still gets onLoadingComplete, but with a null bitmap, so callers must
                // check for null.
                try {
                    // Width and height both take size, so the bitmap is square, for example 300 by
                    // 300 when size is 300.
                    Bitmap two = QRCodeManager.create2DCode(str, size, size, null);
                    if (loadListener != null) {
                        loadListener.onLoadingComplete(str, null, two);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadListener != null) {
                        loadListener.onLoadingComplete(str, null, null);
                    }
                }
            }

            @Override
            public void loadImage(String s, ImageLoadHelper.LoadListener loadListener) {
                glideLoadImageConfig(appContext, s, null, 0, 0, loadListener);
            }

            @Override
            public void disPlayImage(String s, ImageView imageView) {
                glideLoadImageConfig(appContext, s, imageView, 0, 0, null);
            }

            @Override
            public void disPlayImage(String s, int w, int h, ImageView imageView) {
                glideLoadImageConfig(appContext, s, imageView, w, h, null);
            }

            @Override
            public void loadImage(String s, ImageLoadV2Helper.SimpleLoadListener loadListener) {
                glideLoadImageConfig(appContext, s, null, 0, 0, loadListener);
            }

            @Override
            public void loadImage(String s, int w, int h, ImageLoadV2Helper.SimpleLoadListener loadListener) {
                glideLoadImageConfig(appContext, s, null, w, h, loadListener);
            }

            @Override
            public void resumeRequests() {
                ImageLoaderManager.getImageLoaderManager(appContext.getApplicationContext()).getLoaderInstance().resume();
            }

            @Override
            public void pauseRequests() {
                ImageLoaderManager.getImageLoaderManager(appContext.getApplicationContext()).getLoaderInstance().pause();
            }
        };
        return helper;
    }

    /**
     * Loads url s into imageView when one is given, and otherwise only fetches it. It reports to
     * whichever of the two listener types loadListener turns out to be. Any other object, or null,
     * means no callback is made. A null or empty url returns at once, so no listener is ever
     * called for it.
     */
    private static void glideLoadImageConfig(Context appContext, String s, final ImageView imageView, int w, int h, Object loadListener) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // 加载图片
        final ImageLoadHelper.LoadListener finalImageLoadListener = loadListener instanceof ImageLoadHelper.LoadListener
                ? (ImageLoadHelper.LoadListener) loadListener : null;
        // Each cast runs on its own, so an object that implements both listener interfaces is
        // notified through both.
        final ImageLoadV2Helper.SimpleLoadListener finalSimpleLoadListener = loadListener instanceof ImageLoadV2Helper.SimpleLoadListener
                ? (ImageLoadV2Helper.SimpleLoadListener) loadListener : null;
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUrl, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                // A failure reaches the older listener type as a cancel and the simple listener as
                // a failure with a null reason. The ImageView is left unchanged.
                if (finalImageLoadListener != null) {
                    finalImageLoadListener.onLoadingCancelled(imageUrl, imageView);
                }
                if (finalSimpleLoadListener != null) {
                    finalSimpleLoadListener.onLoadingFailed(imageUrl, imageView, null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                // The bitmap is set on the view before any listener runs, so a listener already
                // sees the view updated. Without a view, only the listeners receive the bitmap.
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (finalImageLoadListener != null) {
                    finalImageLoadListener.onLoadingComplete(imageUrl, imageView, bitmap);
                }
                if (finalSimpleLoadListener != null) {
                    finalSimpleLoadListener.onLoadingComplete(imageUrl, imageView, bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUrl, View view) {

            }
        };
        // With a view, the loader is given the view together with the listener. Without one, it
        // only loads, and the result reaches callers through the listener.
        if (imageView != null) {
            ImageLoaderManager.getImageLoaderManager(appContext).loadImage(s, imageView, imageLoadingListener);
        } else {
            ImageLoaderManager.getImageLoaderManager(appContext).loadImage(s, imageLoadingListener);
        }
    }

    /**
     * 初始化之 sdk 的 ututil
     * @param appContext
     * @return
     */
    private static UTHelperV2 initUtHelper(Context appContext) {
        return new NewSDKUtHelper(appContext);
    }

    /**
     * 初始化之 sdk 的 mtoprequest
     * @param appContext
     * @return
     */
    public static MtopRequestHelper initMtopRequestHelper(final Context appContext) {
        // Both overloads pass the captured context to sdkMtopRequest. The short overload neither
        // shows a wait dialog nor requires login.
        MtopRequestHelper helper = new MtopRequestHelper() {

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> params, MtopRequestListener listener) {
                sdkMtopRequest(appContext, apiName, version, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> params, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                sdkMtopRequest(appContext, apiName, version, params, isShowLoading, needLogin, listener);
            }

        };
        return helper;
    }

    /**
     * When needLogin is set, the user is not logged in and a user helper is registered under this
     * context, the request is deferred. Login runs first, and on success the request is re-sent
     * with the same arguments. A failed login goes to the listener's onError. With no user helper
     * registered, the request goes out at once with needLogin still set.
     */
    private static void sdkMtopRequest(final Context appContext, final String apiName, final String version, Map<String, String> params, final boolean isShowLoading, final boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // The deferral trace runs like this. After a successful login, the recursive call checks
        // again, finds isLogin true and goes on to send. If isLogin still reports false, it starts
        // another login. No wait dialog is shown while login runs, only once the request is
        // actually sent.
        if (needLogin && !UserManager.isLogin() && getUserManagerV3Helper(appContext) != null) {
            final Map<String, String> finalParams = params;
            getUserManagerV3Helper(appContext).doLogin(null, new UserManagerHelper.ResultListener() {

                @Override
                public void onSuccess() {
                    sdkMtopRequest(appContext, apiName, version, finalParams, isShowLoading, needLogin, listener);
                }

                @Override
                public void onError(int code, String msg) {
                    // The numeric login code is passed both as what and, through String.valueOf,
                    // as the error code string. For example, code 5 arrives as (5, "5", msg).
                    listener.onError(code, String.valueOf(code), msg);
                }
            });
            return;
        }
        final Map<String, String> finalParams;
        // The dialog is shown only for a BaseActivity context. Both callbacks below close it under
        // the same condition, so each show is matched by one hide.
        if (isShowLoading && appContext != null && appContext instanceof BaseActivity) {
            ((BaseActivity) appContext).OnWaitProgressDialog(true);
        }
        // A null params map becomes an empty map, so the copy made for the request never receives
        // null.
        if (params == null) {
            finalParams = new HashMap<>();
        } else {
            finalParams = params;
        }

        // This is decided once, before sending. JSON listeners receive a JSONObject, and every
        // other listener receives the raw jsonData string.
        final boolean isJsonListener = listener instanceof MtopRequestHelper.JSONMtopRequestListener;
        // The request gets its own copy of the map, so later changes by the caller do not reach
        // the request being sent.
        RequestCustom requestCustom = new RequestCustom(apiName, version, new HashMap(finalParams));
        requestCustom.needLogin = needLogin;
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int what, NetworkResponse response) {
                if (isShowLoading && appContext != null && appContext instanceof BaseActivity) {
                    ((BaseActivity) appContext).OnWaitProgressDialog(false);
                }
                if (isJsonListener) {
                    try {
                        Object object = response.object;
                        JSONObject jsonObject;
                        // The response object is reused when it is already a JSONObject; otherwise
                        // jsonData is parsed. A parse failure is logged and reported through
                        // onError.
                        if (object != null && object instanceof JSONObject) {
                            jsonObject = (JSONObject) object;
                        } else {
                            jsonObject = new JSONObject(response.jsonData);
                        }
                        listener.onSuccess(what, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is reported with the response's own errorCode and
                        // errorMsg, not with the exception's message.
                        listener.onError(what, response.errorCode, response.errorMsg);
                    }
                } else {
                    listener.onSuccess(what, response.jsonData);
                }
            }

            @Override
            public void onError(int what, NetworkResponse response) {
                if (isShowLoading && appContext != null && appContext instanceof BaseActivity) {
                    ((BaseActivity) appContext).OnWaitProgressDialog(false);
                }
                // A listener returns false from onError to leave the error unhandled. Then a
                // BaseActivity context shows errorMsg in an error dialog, and any other context
                // shows nothing.
                if (!listener.onError(what, response.errorCode, response.errorMsg)) {
                    // use default process
                    if (appContext != null && appContext instanceof BaseActivity) {
                        ((BaseActivity) appContext).showErrorDialog(response.errorMsg, true);
                    }
                }
            }
        }, requestCustom);
    }

    /**
     * 初始化之 sdk 的 usermanager
     * @param appContext
     * @return
     */
    private static UserManagerV3Helper initUserManagerHelper(final Context appContext) {
        // Reads of id, nickname and login state go straight to UserManager. Login and logout turn
        // their results into ResultListener callbacks.
        UserManagerV3Helper helper = new UserManagerV3Helper() {
            @Override
            public String getUserId() {
                return UserManager.getUserId();
            }

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener listener) {
                // A listener added twice is stored twice and called twice per login.
                // ArrayList.remove drops only the first matching occurrence.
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
                // Builds the avatar URL from the current user id with a fixed 80 by 80 size and no
                // login check. A null id is joined in as the text null.
                String profilePhoto = "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
                return profilePhoto;
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String account, final UserManagerHelper.ResultListener resultListener) {
                // The callback is stored in RtEnv under a fixed key before the login screen
                // starts, so a later doLogin overwrites an earlier one. On success, the caller's
                // listener runs first and then every shared listener. On error, only the caller's
                // listener is told.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        if(loginResultListeners != null && loginResultListeners.size() > 0) {
                            for (UserManagerHelper.ResultListener listener : loginResultListeners) {
                                listener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, errorMessage);
                        }
                    }
                });

                Intent intent = new Intent(appContext, FullLoginActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity, such as the application context.
                if (!(appContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                appContext.startActivity(intent);
            }

            @Override
            public void doLogout(final UserManagerHelper.ResultListener resultListener) {
                // The callback ignores the login result, open id and nickname and only reports
                // success. A failure passes its code and message through unchanged.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult, String openId, String userNick) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (resultListener != null) {
                            resultListener.onError(code, msg);
                        }
                    }
                }, appContext, false);
            }
        };
        return helper;
    }

    /**
     * 初始化之 sdk 的 taourihandle
     * @param appContext
     * @return
     */
    private static UriHandleHelper initUriHandleHelper(final Context appContext) {
        UriHandleHelper helper = new UriHandleHelper() {
            @Override
            public boolean handleUri(String url) {
                // app 是否需要展示启动广告
                SpHelper.setNeedToShowSplash(false);
                /** 初始化之 sdk 的 taourihandle 之 解析uri**/
                GarvoTraSDKInnerUri.parse(appContext, url);
                // Returns true for every url, null or empty included, because the parse result is
                // never checked. The splash flag is cleared before parsing begins.
                return true;
            }
        };
        return helper;
    }

    /**
     * Holds one set of handlers plus the end type. Instances come only from initSDK or initAPK,
     * which differ only in the type they set.
     */
    public static class Helper {

        /**
         * 图片加载接口
         */
        private QRImageLoaderHelper imageLoadV2Helper;
        /**
         * mtop 请求接口
         */
        private MtopRequestHelper mtopRequestHelper;
        /**
         * ut 统计
         */
        private UTHelperV2 utHelper;
        /**
         * 用户管理
         */
        private UserManagerV3Helper userManagerV3Helper;
        /**
         * uri 跳转
         */
        private UriHandleHelper uriHandleHelper;

        /**
         * 端类型：0、SDK 1、APK
         * default：0
         */
        private int type = 0;


        private Helper() {

        }

        /**
         * Type 0 is what isSDK checks for. initAPK below builds the same bundle with type 1.
         */
        public static Helper initSDK(QRImageLoaderHelper imageLoadV2Helper, MtopRequestHelper mtopRequestHelper, UTHelperV2 utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = 0;
            helper.imageLoadV2Helper = imageLoadV2Helper;
            helper.mtopRequestHelper = mtopRequestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        public static Helper initAPK(QRImageLoaderHelper imageLoadV2Helper, MtopRequestHelper mtopRequestHelper, UTHelperV2 utHelper, UserManagerV3Helper userManagerV3Helper, UriHandleHelper uriHandleHelper) {
            Helper helper = new Helper();
            helper.type = 1;
            helper.imageLoadV2Helper = imageLoadV2Helper;
            helper.mtopRequestHelper = mtopRequestHelper;
            helper.utHelper = utHelper;
            helper.userManagerV3Helper = userManagerV3Helper;
            helper.uriHandleHelper = uriHandleHelper;
            return helper;
        }

        /**
         * Nulls four handler references. detach calls this after removing the Helper from the map.
         */
        public void destroy() {
            imageLoadV2Helper = null;
            utHelper = null;
            userManagerV3Helper = null;
            uriHandleHelper = null;
        }
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call. The JVM runs class initialization once, so only one VideoFunManager is ever created.
     */
    public static final class Holder {
        private static final VideoFunManager instance = new VideoFunManager();
    }

}
