/*
 * Supplies do-nothing answers for every IYunosWebViewClient callback, returning false or null
 * where a value is required, so a subclass such as DefaultWebViewClient overrides only the
 * callbacks it needs. Only two callbacks have any effect: the certificate-error callback and the
 * unhandled-key callback, which logs the key code.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.view.IBaseWebView;

/**
 * No-op defaults for IYunosWebViewClient, so subclasses override only what they need. A
 * certificate error is cancelled, as the platform's own client does.
 */
public class BaseYunosWebViewClient implements IYunosWebViewClient {
    /**
     * Log tag used by onUnhandledKeyEvent.
     */
    private String TAG =  "BaseYunosWebViewClient";
    @Override
    public boolean shouldOverrideUrlLoading(IBaseWebView view, String url) {
        // False reports that this client did not take over the navigation.
        return false;
    }

    @Override
    public void onPageStarted(IBaseWebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(IBaseWebView view, String url) {

    }

    @Override
    public void onLoadResource(IBaseWebView view, String url) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IBaseWebView view, String url) {
        // Null means that no replacement response is supplied for the request.
        return null;
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(IBaseWebView view, Message cancelMsg, Message continueMsg) {

    }

    @Override
    public void onReceivedError(IBaseWebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onFormResubmission(IBaseWebView view, Message dontResend, Message resend) {

    }

    @Override
    public void doUpdateVisitedHistory(IBaseWebView view, String url, boolean isReload) {

    }

    @Override
    public void onReceivedSslError(IBaseWebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void onReceivedHttpAuthRequest(IBaseWebView view, HttpAuthHandler handler, String host, String realm) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(IBaseWebView view, KeyEvent event) {
        // False leaves every key event to the view.
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(IBaseWebView view, KeyEvent event) {
        // event must be non-null, because its key code is read for the log line.
        LDebug.i(TAG, TAG + ".onUnhandledKeyEvent,event.getKeyCode = " + event.getKeyCode());
    }

    @Override
    public void onScaleChanged(IBaseWebView view, float oldScale, float newScale) {

    }

    @Override
    public void onReceivedLoginRequest(IBaseWebView view, String realm, String account, String args) {

    }

}
