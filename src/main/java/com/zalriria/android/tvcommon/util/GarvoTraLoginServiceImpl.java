package com.zalriria.android.tvcommon.util;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.login.LoginService;

/**
 * The SDK's login service for cross-app sso: session check, clear, auto login and login by sso
 * token, all through the member SDK's login service. Without one, the session counts as invalid
 * and logins fail with code -1.
 */
public class GarvoTraLoginServiceImpl implements LoginService {

    private LoginService memberService() {
        return MemberSDK.getService(LoginService.class);
    }

    @Override
    public boolean checkSessionValid() {
        LoginService service = memberService();
        return service != null && service.checkSessionValid();
    }

    @Override
    public void clear() {
        LoginService service = memberService();
        if (service != null) {
            service.clear();
        }
    }

    @Override
    public void autoLogin(LoginCallback callback) {
        LoginService service = memberService();
        if (service != null) {
            service.autoLogin(callback);
        } else if (callback != null) {
            callback.onFailure(-1, "no login service");
        }
    }

    @Override
    public void loginBySsoToken(String ssoToken, LoginCallback callback) {
        LoginService service = memberService();
        if (service != null) {
            service.loginBySsoToken(ssoToken, callback);
        } else if (callback != null) {
            callback.onFailure(-1, "no login service");
        }
    }
}
