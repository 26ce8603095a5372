// Stand-in for the member SDK's offline LoginService (outside code that no registry may serve here).
package com.ali.auth.third.offline.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.login.callback.LogoutCallback;

public interface LoginService {
    boolean checkSessionValid();

    Session getSession();

    void logout(LogoutCallback callback);

    void autoLogin(LoginCallback callback);
}
