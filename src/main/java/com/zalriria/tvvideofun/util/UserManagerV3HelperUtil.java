/*
 * Wraps the user's login state in a lazily created UserManagerV3Helper and offers checkLogin,
 * which reports success at once when logged in and otherwise opens FullLoginActivity. The helper's
 * methods read user state from UserManager on each call. doLogin stores a callback in RtEnv under
 * a fixed key for code that reads that key. On success that callback notifies the caller's
 * listener and then every listener registered on the helper. The helper and the listener list are
 * static and shared by all callers in the process.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;

import java.util.ArrayList;
import java.util.List;

public class UserManagerV3HelperUtil {

    /**
     * Static and never reset here, so one helper serves every checkLogin call in the process.
     */
    private static UserManagerV3Helper userManagerV3Helper;
    /**
     * Listeners added through the helper; a listener added twice is kept and called twice, and
     * they are called only on login success, never on error or logout.
     */
    private static List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    private static UserManagerV3Helper initUserManagerHelper(final Context context) {
        // Captures the application context of the first checkLogin call for starting the login
        // screen and for logout.
        final Context appContext = context.getApplicationContext();
        // Nothing is cached in the helper: each getter asks UserManager afresh, so the values
        // follow the current login.
        UserManagerV3Helper userManagerV3Helper = new UserManagerV3Helper() {
            @Override
            public String getUserId() {
                return UserManager.getUserId();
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
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String from, final UserManagerHelper.ResultListener resultListener) {
                // The callback is stored under this key rather than passed to the activity;
                // success goes first to the caller's listener, then to every registered one, while
                // an error reaches only the caller's listener.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener(){

                    @Override
                    public void onSuccess() {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        if (loginResultListeners != null && loginResultListeners.size() > 0) {
                            for (UserManagerHelper.ResultListener itemListener : loginResultListeners) {
                                itemListener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (resultListener != null) {
                            resultListener.onError(code, msg);
                        }
                    }
                });

                // FLAG_ACTIVITY_NEW_TASK is needed because appContext is not an Activity, and
                // Android requires the flag when starting an activity from such a context.
                Intent intent = new Intent(appContext, FullLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }

            @Override
            public void doLogout(final UserManagerHelper.ResultListener resultListener) {

                // Logout results go only to the given listener; the registered login listeners are
                // not told.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult, String openId, String userId) {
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

        return userManagerV3Helper;
    }


    /**
     * 检查是否已经登录
     * @param context
     * @param onLoginListener
     */
    public static void checkLogin(Context context, OnLoginListener onLoginListener) {

        // The helper is created on the first call and reused by later calls.
        if (userManagerV3Helper == null) {
            userManagerV3Helper = initUserManagerHelper(context);
        }

        // When the user is already logged in, the listener runs synchronously and no login screen
        // opens.
        if (userManagerV3Helper.isLogin()) {
            if (onLoginListener != null) {
                onLoginListener.onSuccess();
            }
        } else {
            // This helper's doLogin ignores its from argument, so an empty string is enough.
            userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener(){
                @Override
                public void onSuccess() {
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (onLoginListener != null) {
                        // The real error code and message are dropped: the caller always gets code
                        // 0 and a fixed message.
                        onLoginListener.onError(0, "未登录");
                    }
                }
            });
        }
    }

    /**
     * Serves both as checkLogin's callback and as the object doLogin stores in RtEnv.
     */
    public interface OnLoginListener {
        void onSuccess();

        void onError(int code, String msg);
    }
}
