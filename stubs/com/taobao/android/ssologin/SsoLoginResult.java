// Stand-in for the device SSO login SDK's SsoLoginResult (outside code that no registry may serve here).
package com.taobao.android.ssologin;

public class SsoLoginResult {
    public boolean isSuccess() {
        return false;
    }
}
