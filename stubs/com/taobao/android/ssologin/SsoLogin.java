// Stand-in for the device SSO login SDK's SsoLogin (outside code that no registry may serve here): the
// device's shared token (empty until shared) is handed to the app's own login request; sharing or
// dropping it tells the registered listener.
package com.taobao.android.ssologin;

import android.content.Context;

import com.taobao.android.sso.SsoManager;

public class SsoLogin {

    private static final String TYPE = "com.taobao";
    private final SsoLoginRequest request;
    private final SsoManager store;
    private SsoStatesChangedListener listener;

    public SsoLogin(SsoLoginRequest request, Context context) {
        this.request = request;
        this.store = new SsoManager(context);
    }

    public void regSsoStateListener(SsoStatesChangedListener l) {
        listener = l;
    }

    public void unRegSsoStateListener() {
        listener = null;
    }

    public boolean shareSsoToken(String token, String nick) throws SsoManager.UnauthorizedAccessException,
            android.accounts.AuthenticatorException {
        if (token == null || token.length() == 0) return false;
        store.share(TYPE, token, nick, null);
        if (listener != null) listener.onSsoLogin(nick);
        return true;
    }

    public void logout(String nick) throws SsoManager.UnauthorizedAccessException,
            android.accounts.AuthenticatorException {
        store.clear(TYPE);
        if (listener != null) listener.onSsoLogout();
    }

    /** Logs in with the shared token through the app's request; null when no token is shared. */
    public SsoLoginResult Login() throws SsoManager.UnauthorizedAccessException, android.accounts.AuthenticatorException,
            java.io.IOException, java.security.cert.CertificateException {
        String[] s = store.get(TYPE);
        if (s == null) return null;
        return request.doRequest(s[0], s[1]);
    }
}
