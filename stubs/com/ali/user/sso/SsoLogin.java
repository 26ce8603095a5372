// Stand-in for the SSO SDK's SsoLogin (outside code that no registry may serve here): reads and shares
// the device's SSO token (see com.taobao.android.sso.SsoManager: empty until a login shares one) and
// answers on the main thread.
package com.ali.user.sso;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SsoLogin {

    private final com.taobao.android.sso.SsoManager store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean useInnerMtopInstance = true;

    public SsoLogin(Context context) {
        store = new com.taobao.android.sso.SsoManager(context);
    }

    public void setUseInnerMtopInstance(boolean use) {
        useInnerMtopInstance = use;
    }

    public String taobaoAccountType() {
        return "com.taobao";
    }

    public void getSsoTokenWithType(String type, final SsoResultListener listener) throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        final String[] s = store.get(type);
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (s == null) {
                    listener.onFailed("NO_SSO_TOKEN");
                    return;
                }
                UserInfo info = new UserInfo();
                info.mSsoToken = s[0];
                info.mNick = s[1];
                info.mAvatarUrl = s[2];
                info.mTokenTimestamp = Long.parseLong(s[3]);
                listener.onSuccess(info);
            }
        });
    }

    public boolean shareSsoToken(String token, String nick, String avatarUrl, String type) throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        if (token == null || token.length() == 0) return false;
        store.share(type, token, nick, avatarUrl);
        return true;
    }

    public void logout(String type) throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        store.clear(type);
    }
}
