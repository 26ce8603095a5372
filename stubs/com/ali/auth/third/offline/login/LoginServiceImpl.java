// Stand-in for the member SDK's LoginServiceImpl (outside code that no registry may serve here): the
// sign-in calls go over HTTP to the login gateway (ConfigManager.getLoginGateway(), this machine by
// default). A session is held only after the gateway answers a login with one; logout drops it.
package com.ali.auth.third.offline.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.history.AccountHistoryManager;
import com.ali.auth.third.core.model.HistoryAccount;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.login.util.LoginStatus;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.ali.auth.third.offline.model.AutoLoginParam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class LoginServiceImpl implements LoginService, com.ali.auth.third.login.LoginService {

    public static final int CODE_NETWORK = 10003, CODE_REFUSED = 10004;
    private static final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public boolean checkSessionValid() {
        return CredentialManager.INSTANCE.isSessionValid();
    }

    @Override
    public Session getSession() {
        return CredentialManager.INSTANCE.getSession();
    }

    /** Ends a login attempt (the sso flow calls it after each one, a successful one too); the session stays. */
    @Override
    public void clear() {
        LoginStatus.setLogining(false);
    }

    @Override
    public void logout(final LogoutCallback callback) {
        final String sid = CredentialManager.INSTANCE.getInternalSession() == null ? null : CredentialManager.INSTANCE.getInternalSession().sid;
        CredentialManager.INSTANCE.logout();
        KernelContext.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sid != null) post("logout", "sid=" + URLEncoder.encode(sid, "UTF-8"));
                } catch (Exception ignored) {
                    // the session is dropped here whatever the gateway says
                }
                if (callback != null) main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /** Signs in again with the newest remembered account's auto-login token. */
    @Override
    public void autoLogin(LoginCallback callback) {
        List<HistoryAccount> accounts = AccountHistoryManager.getInstance().getHistoryAccounts();
        AutoLoginParam param = new AutoLoginParam();
        if (!accounts.isEmpty()) {
            param.userId = accounts.get(0).userId;
            param.token = accounts.get(0).autologinToken;
        }
        autoLogin(param, callback);
    }

    public void autoLogin(AutoLoginParam param, LoginCallback callback) {
        if (param == null || param.token == null || param.token.length() == 0) {
            fail(callback, CODE_REFUSED, "no auto-login token");
            return;
        }
        try {
            login("autologin", "userId=" + URLEncoder.encode(String.valueOf(param.userId), "UTF-8") + "&token=" + URLEncoder.encode(param.token, "UTF-8"), callback);
        } catch (java.io.UnsupportedEncodingException e) {
            fail(callback, CODE_REFUSED, e.getMessage());
        }
    }

    @Override
    public void loginBySsoToken(String ssoToken, LoginCallback callback) {
        if (ssoToken == null || ssoToken.length() == 0) {
            fail(callback, CODE_REFUSED, "no sso token");
            return;
        }
        try {
            login("sso", "token=" + URLEncoder.encode(ssoToken, "UTF-8"), callback);
        } catch (java.io.UnsupportedEncodingException e) {
            fail(callback, CODE_REFUSED, e.getMessage());
        }
    }

    private void login(final String path, final String form, final LoginCallback callback) {
        LoginStatus.setLogining(true);
        KernelContext.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post(path, form);
                    final Session session = takeSession(answer);
                    if (session == null) {
                        fail(callback, answer.optInt("code", CODE_REFUSED), answer.optString("message", "refused"));
                        return;
                    }
                    if (callback != null) main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(session);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, CODE_NETWORK, String.valueOf(e.getMessage()));
                } finally {
                    LoginStatus.setLogining(false);
                }
            }
        });
    }

    /** The session in a gateway answer ("session" object), made current; null if there is none. */
    public static Session takeSession(JSONObject answer) {
        JSONObject s = answer == null ? null : answer.optJSONObject("session");
        if (s == null || s.optString("userid", "").length() == 0) return null;
        Session user = new Session();
        user.userid = s.optString("userid");
        user.nick = s.optString("nick", null);
        user.openId = s.optString("openId", null);
        user.openSid = s.optString("openSid", null);
        user.avatarUrl = s.optString("avatarUrl", null);
        user.ssoToken = s.optString("ssoToken", null);
        user.topAccessToken = s.optString("topAccessToken", null);
        InternalSession internal = new InternalSession();
        internal.user = user;
        internal.sid = s.optString("sid", null);
        internal.autoLoginToken = s.optString("autoLoginToken", null);
        internal.loginTime = System.currentTimeMillis();
        // The answer's expireIn is seconds from now; the session keeps it as a time (seconds since the epoch).
        long expireIn = s.optLong("expireIn", 0);
        internal.expireIn = expireIn > 0 ? internal.loginTime / 1000 + expireIn : 0;
        CredentialManager.INSTANCE.refreshWhenLogin(internal);
        return user;
    }

    private static void fail(final LoginCallback callback, final int code, final String msg) {
        if (callback != null) main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    /** POSTs a form to {login gateway}/{path} and reads the JSON answer. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ConfigManager.getLoginGateway() + "/" + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form == null ? new byte[0] : form.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            if (code != 200) throw new java.io.IOException("HTTP " + code);
            return new JSONObject(buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    static String form(Map<String, String> params) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
