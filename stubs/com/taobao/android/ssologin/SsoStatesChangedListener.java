// Stand-in for the device SSO login SDK's SsoStatesChangedListener (outside code that no registry may serve here).
package com.taobao.android.ssologin;

public interface SsoStatesChangedListener {
    void onSsoLogin(String nick);

    void onSsoLogout();
}
