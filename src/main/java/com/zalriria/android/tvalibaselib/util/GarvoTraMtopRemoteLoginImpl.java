/*
 * Connects the network layer's remote-login hook to the auth SDK. login builds a callback that
 * sends each result to the network layer's listener and to an optional app listener, then starts
 * autoLogin on a fresh LoginServiceImpl through reflection. Session validity and the nickname come
 * from KernelContext.credentialService, and the in-progress flag is read reflectively from
 * LoginStatus. The auth SDK must therefore be present and initialised before any of these calls.
 */
package com.zalriria.android.tvalibaselib.util;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.ReflectionUtils;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GarvoTraMtopRemoteLoginImpl implements IRemoteLogin {
    public static final int AutoLoginFail = -100;
    /**
     * Held weakly, so the caller must keep its own strong reference. Once the listener is
     * collected, results are silently dropped.
     */
    private WeakReference<GarvoTraAutoLoginListener> mGarvoTraAutoLoginListener;
    private static final Map<String, Class<?>> ClassMap = new HashMap();
    private static final String TAG = ReflectionUtils.class.getSimpleName();
    public GarvoTraMtopRemoteLoginImpl() {
    }

    public void setGarvoTraAutoLoginListener(GarvoTraAutoLoginListener garvoTraAutoLoginListener) {
        mGarvoTraAutoLoginListener = new WeakReference<>(garvoTraAutoLoginListener);
    }

    public void login(final onLoginListener listener, boolean b) {
        com.ali.auth.third.core.callback.LoginCallback callback = new com.ali.auth.third.core.callback.LoginCallback() {
            public void onSuccess(Session session) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                // Both null checks are needed: the reference is null until the setter runs, and
                // get() returns null once the listener has been collected.
                if (mGarvoTraAutoLoginListener != null && mGarvoTraAutoLoginListener.get() != null) {
                    mGarvoTraAutoLoginListener.get().onSuccess(session);
                }

            }

            public void onFailure(int i, String s) {
                if (listener != null) {
                    // Code 10003 is reported to the network layer as a user cancel, and every
                    // other code counts as a failure. The app listener gets the raw code in both
                    // cases.
                    if (i == 10003) {
                        listener.onLoginCancel();
                    } else {
                        listener.onLoginFail();
                    }
                }
                if (mGarvoTraAutoLoginListener != null && mGarvoTraAutoLoginListener.get() != null) {
                    mGarvoTraAutoLoginListener.get().onFailure(i, s);
                }

            }
        };

        // Only the checked exceptions from Class.forName and newInstance are caught here. Errors
        // raised inside GarvoTraReflectionUtil.invoke arrive wrapped in RuntimeException and
        // propagate to the caller.
        try {
            Class<?> loginImpl = Class.forName("com.ali.auth.third.login.LoginServiceImpl");
            GarvoTraReflectionUtil.invoke("com.ali.auth.third.login.LoginServiceImpl",
                    "autoLogin",
                    new String[]{"com.ali.auth.third.core.callback.LoginCallback"},
                    loginImpl.newInstance(),
                    new Object[]{callback});
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    public boolean isSessionValid() {
        return KernelContext.credentialService.isSessionValid();
    }

    public boolean isLogining() {
        try {
            Object obj = ReflectionUtils.invoke("com.ali.auth.third.login.util.LoginStatus",
                    "isLogining",
                    null,
                    Class.forName("com.ali.auth.third.login.util.LoginStatus").newInstance(),
                    null);
            // A null or non-Boolean reflective result, and any exception below, both read as not
            // logging in.
            if (obj == null || !(obj instanceof Boolean)) {
                return false;
            }
            return (Boolean) obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LoginContext getLoginContext() {
        LoginContext loginContext = new LoginContext();

        try {
            // Any exception, including a missing session, leaves nickname at its default, so a
            // LoginContext is returned either way.
            Session session = KernelContext.credentialService.getSession();
            loginContext.nickname = session.nick;
        } catch (Exception e) {
        }
        return loginContext;
    }
}
