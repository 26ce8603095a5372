/*
 * Stands in for the web view cookie store of both login SDKs, implementing each one's WebViewProxy
 * interface in a single class. Every method only writes a debug log under the tag "test"; no
 * cookie is stored, read or removed.
 */
package com.yunos.tv.core.util.wrap;

import com.ali.user.open.core.WebViewProxy;
import com.zalriria.android.log.TVLog;

/**
 * webview的代理类
 */
public class WebViewProxyWrapper implements WebViewProxy, com.ali.auth.third.core.WebViewProxy {

    @Override
    public void setAcceptCookie(boolean accept) {
        TVLog.d("test", "setAcceptCookie");
    }

    @Override
    public void setCookie(String url, String value) {
        TVLog.d("test", "setCookie");
    }

    @Override
    public String getCookie(String url) {
        TVLog.d("test", "getCookie ");
        // Every URL reports no cookie.
        return null;
    }

    @Override
    public void flush() {
        TVLog.d("test", "flush");
    }


    @Override
    public void removeSessionCookie() {
        TVLog.d("test", "removeSessionCookie ");
    }

    @Override
    public void removeAllCookie() {
        TVLog.d("test", "remove all Cookies");
    }

    @Override
    public void removeExpiredCookie() {
        TVLog.d("test", "remove expired Cookies");
    }
}
