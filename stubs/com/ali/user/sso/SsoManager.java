// Stand-in for the SSO SDK's SsoManager (outside code that no registry may serve here).
package com.ali.user.sso;

public class SsoManager {
    public static class UnauthorizedAccessException extends com.taobao.android.sso.SsoManager.UnauthorizedAccessException {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }
}
