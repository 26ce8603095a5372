/*
 * Forwards each platform WebViewClient callback to the stored client, casting the WebView to
 * IBaseWebView. Callbacks that return a value hand back the client's answer. Callbacks carrying a
 * handler or reply message fall back to the platform default only when no client is set.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yunos.tv.h5sdk.view.IBaseWebView;

/**
 * Adapts platform WebViewClient callbacks to an IYunosWebViewClient, as AndroidWebChromeClient
 * does for the chrome client. With no client the platform defaults apply.
 */
public class AndroidWebViewClient extends WebViewClient {
    /**
     * May be null; every callback checks it before use.
     */
    private IYunosWebViewClient mClient;

    public AndroidWebViewClient(IYunosWebViewClient client) {
        mClient = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The client's answer replaces the platform decision. The cast requires the WebView to
        // also implement IBaseWebView, or a ClassCastException is thrown, as in every forwarded
        // callback.
        return null != mClient ? mClient.shouldOverrideUrlLoading((IBaseWebView) view, url)
                : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != mClient) {
            // With no client nothing happens, since the platform's own method here does nothing.
            mClient.onPageStarted((IBaseWebView) view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != mClient) {
            mClient.onPageFinished((IBaseWebView) view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (null != mClient) {
            mClient.onLoadResource((IBaseWebView) view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A non-null response from the client is served instead of loading the URL.
        return null != mClient ? mClient.shouldInterceptRequest((IBaseWebView) view, url)
                : super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (null != mClient) {
            // Once a client is set, it alone must send cancelMsg or continueMsg; the default
            // (cancelling the load) is not applied.
            mClient.onTooManyRedirects((IBaseWebView) view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (null != mClient) {
            mClient.onReceivedError((IBaseWebView) view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (null != mClient) {
            // The client must send dontResend or resend itself; without a client the platform
            // default applies.
            mClient.onFormResubmission((IBaseWebView) view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (null != mClient) {
            mClient.doUpdateVisitedHistory((IBaseWebView) view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (null != mClient) {
            // With a client, it must call proceed or cancel on the handler itself; without one,
            // the platform default cancels the load.
            mClient.onReceivedSslError((IBaseWebView) view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (null != mClient) {
            // Same rule as SSL errors: the client answers the handler, and the platform's cancel
            // runs only when no client is set.
            mClient.onReceivedHttpAuthRequest((IBaseWebView) view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // True means the key goes to the client rather than to the page.
        return null != mClient ? mClient.shouldOverrideKeyEvent((IBaseWebView) view, event)
                : super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (null != mClient) {
            // Keys the page did not consume reach the client; otherwise the platform handles them.
            mClient.onUnhandledKeyEvent((IBaseWebView) view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (null != mClient) {
            mClient.onScaleChanged((IBaseWebView) view, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (null != mClient) {
            mClient.onReceivedLoginRequest((IBaseWebView) view, realm, account, args);
        }
    }
}
