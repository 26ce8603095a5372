// Stand-in for the member SDK's LoginService (outside code that no registry may serve here).
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;

public interface LoginService {
    boolean checkSessionValid();

    void clear();

    void autoLogin(LoginCallback callback);

    void loginBySsoToken(String ssoToken, LoginCallback callback);
}
