// Stand-in for the member SDK's LogoutCallback (outside code that no registry may serve here).
package com.ali.auth.third.offline.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
