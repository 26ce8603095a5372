// Stand-in for the sign-in SDK's LoginByIVTokenTask (outside code that no registry may serve here):
// logs in with the token of a passed identity verification. Params: login token, scene, extra
// ("havana_iv_token=..."); posted to {login.gateway}/iv/login, and a session exists only if the gateway
// answers with one.
package com.ali.auth.third.offline.login.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.login.LoginServiceImpl;

import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginByIVTokenTask extends AsyncTask<String, Void, JSONObject> {

    public static final int CODE_NETWORK = 1002;
    private final LoginCallback callback;

    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            StringBuilder form = new StringBuilder();
            String[] names = {"loginToken", "scene", "ext"};
            for (int i = 0; i < names.length && i < params.length; i++) {
                if (params[i] == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(names[i]).append('=').append(URLEncoder.encode(params[i], "UTF-8"));
            }
            return LoginServiceImpl.post("iv/login", form.toString());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject answer) {
        Session session = LoginServiceImpl.takeSession(answer);
        if (callback == null) return;
        if (session != null) callback.onSuccess(session);
        else if (answer == null) callback.onFailure(CODE_NETWORK, "network");
        else callback.onFailure(answer.optInt("code", CODE_NETWORK), answer.optString("message", "refused"));
    }
}
