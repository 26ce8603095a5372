// Stand-in for the device SSO login SDK's SsoLoginRequest (outside code that no registry may serve here).
package com.taobao.android.ssologin;

import java.io.IOException;
import java.security.cert.CertificateException;

public interface SsoLoginRequest {
    SsoLoginResult doRequest(String ssoToken, String userName) throws IOException, CertificateException;
}
