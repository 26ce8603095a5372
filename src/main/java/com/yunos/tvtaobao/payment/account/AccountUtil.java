/*
 * Keeps the logged-in account as a JSON string under one preferences key and announces logins and
 * logouts with in-package broadcasts built from that stored copy. saveAccountInfo writes the
 * account, clearAccountInfo removes it, and notifyListener reads it back. A login notice therefore
 * has to follow the save, as doLoginByAlipayToken does. Without a readable saved account, a login
 * call sends the delete action instead. doLoginByAlipayToken posts to the gateway on a new thread
 * and hands the outcome back to the main thread.
 */
package com.yunos.tvtaobao.payment.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.login.LoginServiceImpl;
import com.yunos.tv.core.common.SharePreferences;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Keeps the logged-in Taobao account (saveAccountInfo / clearAccountInfo) and tells the app of a
 * login or logout (notifyListener): the account broadcast that the core login helper follows, so
 * User and the login listeners change with it.
 */
public class AccountUtil {

    /**
     * Preferences key of the account JSON, which holds the fields userId, nick and sid.
     */
    static final String KEY_ACCOUNT = "payment_account_info";
    static final String ACTION_ACCOUNT_LOGIN = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    static final String ACTION_ACCOUNT_DELETE = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";

    public enum ACTION {
        LOGIN_ACTION, LOGOUT_ACTION
    }

    /** What a login ends with, as the login page announces it. */
    public static class LoginResult {
        public boolean success;
        public Session session;

        public LoginResult(boolean success, Session session) {
            this.success = success;
            this.session = session;
        }
    }

    public interface AlipayLoginListener {
        void onLoginSuccess(Session session);

        void onLoginFailure(int code, String msg);
    }

    public static void saveAccountInfo(Context context, Session session) {
        // Without a user id nothing is written, so any previously stored account stays.
        if (session == null || TextUtils.isEmpty(session.userid)) {
            return;
        }
        JSONObject account = new JSONObject();
        try {
            account.put("userId", session.userid);
            account.put("nick", session.nick);
            // sid is openSid, or ssoToken when openSid is empty.
            account.put("sid", TextUtils.isEmpty(session.openSid) ? session.ssoToken : session.openSid);
        } catch (Exception e) {
            // If building the JSON fails, the stored account is left unchanged.
            return;
        }
        SharePreferences.put(KEY_ACCOUNT, account.toString());
    }

    public static void clearAccountInfo(Context context) {
        SharePreferences.rmv(KEY_ACCOUNT);
    }

    /** A login is announced with the saved account; without one it is announced as a logout. */
    public static void notifyListener(Context context, ACTION action) {
        if (context == null) {
            return;
        }
        JSONObject account = null;
        // Read for every action, but parsed only for a login; a logout always ends in the delete
        // action.
        String saved = SharePreferences.getString(KEY_ACCOUNT);
        if (action == ACTION.LOGIN_ACTION && !TextUtils.isEmpty(saved)) {
            try {
                account = new JSONObject(saved);
            } catch (Exception e) {
                // Saved text that does not parse is treated like no account, so the delete
                // broadcast goes out.
                account = null;
            }
        }
        Intent intent;
        if (account != null) {
            intent = new Intent(ACTION_ACCOUNT_LOGIN);
            intent.putExtra("aliyun_account_login_success", true);
            // optString gives an empty string for a field missing from the saved JSON.
            intent.putExtra("user_id", account.optString("userId"));
            intent.putExtra("user_name", account.optString("nick"));
            intent.putExtra("session_id", account.optString("sid"));
        } else {
            intent = new Intent(ACTION_ACCOUNT_DELETE);
        }
        // Restricting the broadcast to this package keeps other apps from receiving the account
        // extras.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Trades an Alipay token for a Taobao login at the member SDK's login gateway; the listener is
     * told on the main thread. The account is saved and announced on success.
     */
    public static void doLoginByAlipayToken(final Context context, final String token, final AlipayLoginListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Session session = null;
                // These defaults are what the listener gets for an empty token, since then no
                // request is made.
                int code = LoginServiceImpl.CODE_REFUSED;
                String msg = "no token";
                if (!TextUtils.isEmpty(token)) {
                    try {
                        JSONObject answer = LoginServiceImpl.post("alipay", "token=" + URLEncoder.encode(token, "UTF-8"));
                        // Success is decided only by takeSession giving a session; the code and
                        // message are read here but reach the listener only on failure.
                        session = LoginServiceImpl.takeSession(answer);
                        code = answer.optInt("code", LoginServiceImpl.CODE_REFUSED);
                        msg = answer.optString("message", "refused");
                    } catch (Exception e) {
                        // Any exception, from encoding, posting or reading the answer, is reported
                        // as a network failure with its message, or the text "null" when it has
                        // none.
                        code = LoginServiceImpl.CODE_NETWORK;
                        msg = String.valueOf(e.getMessage());
                    }
                }
                // Copied into finals so the main-thread runnable can capture them.
                final Session result = session;
                final int failCode = code;
                final String failMsg = msg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The save must come before the notice because notifyListener reads
                            // the stored account; in the other order the broadcast would carry the
                            // previous account or go out as a delete.
                            saveAccountInfo(context, result);
                            notifyListener(context, ACTION.LOGIN_ACTION);
                            if (listener != null) {
                                listener.onLoginSuccess(result);
                            }
                        } else if (listener != null) {
                            listener.onLoginFailure(failCode, failMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
