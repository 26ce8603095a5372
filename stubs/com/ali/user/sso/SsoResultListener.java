// Stand-in for the SSO SDK's SsoResultListener (outside code that no registry may serve here).
package com.ali.user.sso;

public interface SsoResultListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String errorCode);
}
