// Stand-in for the member SDK's UccService (outside code that no registry may serve here): account
// binding with another site. trustLogin asks the login gateway ({login.gateway}/ucc/trust) with the
// current session; only the gateway's answer says bound (onSuccess) or not (onFail with its code, e.g.
// 1114 for "not bound"); without a session or a gateway it fails. Nothing is bound at start.
package com.ali.user.open.ucc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginServiceImpl;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface UccService {

    int CODE_NO_SESSION = 1001;
    int CODE_NETWORK = 1002;

    void setBindComponentProxy(BindComponentProxy proxy);

    void trustLogin(Activity activity, String site, UccCallback callback);

    class Impl implements UccService {
        private static final Handler main = new Handler(Looper.getMainLooper());
        private BindComponentProxy bindComponentProxy;

        @Override
        public void setBindComponentProxy(BindComponentProxy proxy) {
            bindComponentProxy = proxy;
        }

        @Override
        public void trustLogin(Activity activity, final String site, final UccCallback callback) {
            if (!CredentialManager.INSTANCE.isSessionValid()) {
                answer(callback, site, null, CODE_NO_SESSION, "not logged in");
                return;
            }
            final String sid = CredentialManager.INSTANCE.getInternalSession().sid;
            call("ucc/trust", site, "sid=" + enc(sid), callback);
        }

        /** POSTs to {login.gateway}/{path}; {"success":true,"result":{..}} is success, else {"code":..,"message":..}. */
        public static void call(final String path, final String site, final String form, final UccCallback callback) {
            KernelContext.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject reply = LoginServiceImpl.post(path, "site=" + enc(site) + "&" + form);
                        if (reply.optBoolean("success")) {
                            Map<String, String> result = new HashMap<String, String>();
                            JSONObject fields = reply.optJSONObject("result");
                            if (fields != null) for (Iterator<String> k = fields.keys(); k.hasNext(); ) {
                                String key = k.next();
                                result.put(key, fields.optString(key));
                            }
                            answer(callback, site, result, 0, null);
                        } else {
                            answer(callback, site, null, reply.optInt("code", CODE_NETWORK), reply.optString("message", "refused"));
                        }
                    } catch (Exception e) {
                        answer(callback, site, null, CODE_NETWORK, String.valueOf(e.getMessage()));
                    }
                }
            });
        }

        static void answer(final UccCallback callback, final String site, final Map<String, String> result, final int code, final String msg) {
            if (callback == null) return;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) callback.onSuccess(site, result);
                    else callback.onFail(site, code, msg);
                }
            });
        }

        public static String enc(String s) {
            try {
                return s == null ? "" : URLEncoder.encode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return "";
            }
        }
    }
}
