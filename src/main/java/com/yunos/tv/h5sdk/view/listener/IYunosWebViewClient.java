/*
 * Declares the SDK's web-view-client callbacks, which mirror the platform WebViewClient with
 * IBaseWebView in place of the engine's view type. BaseYunosWebViewClient gives no-op defaults and
 * DefaultWebViewClient gives the SDK's working behaviour, while LifeWebViewClient feeds engine
 * callbacks into an implementation.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.yunos.tv.h5sdk.view.IBaseWebView;

public interface IYunosWebViewClient {
    /**
     * Error codes for onReceivedError, all negative and numbered -1 through -15 with the same
     * values as the ERROR_ constants of android.webkit.WebViewClient. LifeWebViewClient forwards
     * errorCode without mapping it.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    public static final int ERROR_AUTHENTICATION = -4;
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_REDIRECT_LOOP = -9;
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;
    public static final int ERROR_FILE = -13;
    public static final int ERROR_FILE_NOT_FOUND = -14;
    public static final int ERROR_TOO_MANY_REQUESTS = -15;

    /**
     * Returning true claims the navigation. DefaultWebViewClient claims it after loading the URL
     * itself, and BaseYunosWebViewClient declines it.
     */
    boolean shouldOverrideUrlLoading(IBaseWebView view, String url);
    void onPageStarted(IBaseWebView view, String url, Bitmap favicon);
    void onPageFinished(IBaseWebView view, String url);
    void onLoadResource(IBaseWebView view, String url);
    WebResourceResponse shouldInterceptRequest(IBaseWebView view, String url);
    @Deprecated
    void onTooManyRedirects(IBaseWebView view, Message cancelMsg, Message continueMsg);
    /**
     * LifeWebViewClient calls this only after it has logged the error.
     */
    void onReceivedError(IBaseWebView view, int errorCode, String description, String failingUrl);
    void onFormResubmission(IBaseWebView view, Message dontResend, Message resend);
    void doUpdateVisitedHistory(IBaseWebView view, String url, boolean isReload);
    void onReceivedSslError(IBaseWebView view, SslErrorHandler handler, SslError error);
    void onReceivedHttpAuthRequest(IBaseWebView view, HttpAuthHandler handler, String host, String realm);
    boolean shouldOverrideKeyEvent(IBaseWebView view, KeyEvent event);
    void onUnhandledKeyEvent(IBaseWebView view, KeyEvent event);
    void onScaleChanged(IBaseWebView view, float oldScale, float newScale);
    void onReceivedLoginRequest(IBaseWebView view, String realm, String account, String args);
}
