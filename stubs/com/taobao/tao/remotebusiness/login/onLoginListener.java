// Stand-in for the remote business SDK's onLoginListener (outside code that no registry may serve here).
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
