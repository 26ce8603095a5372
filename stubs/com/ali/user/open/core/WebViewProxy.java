// Stand-in for the member SDK's WebViewProxy (outside code that no registry may serve here): the cookie
// store that the app may hand to the SDK's web pages.
package com.ali.user.open.core;

public interface WebViewProxy {
    void setAcceptCookie(boolean accept);

    void setCookie(String url, String value);

    String getCookie(String url);

    void flush();

    void removeSessionCookie();

    void removeAllCookie();

    void removeExpiredCookie();
}
