/*
 * Adapts four K2WebViewClient callbacks (URL override, page finished, certificate error and load
 * error) to an IYunosWebViewClient, casting each K2WebView to IBaseWebView. When a client is set,
 * it handles the callback alone and the superclass is not called. When the client is null, all
 * four callbacks fall back to the superclass.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;

import com.taobao.K2WebView.K2WebView;
import com.taobao.K2WebView.K2WebViewClient;
import com.yunos.tv.h5sdk.view.IBaseWebView;

public class LifeWebViewClient extends K2WebViewClient {

    private static String TAG = "LifeWebViewClient";

    /**
     * Set once at construction. A null value makes this adapter behave like its superclass.
     */
    private IYunosWebViewClient mClient;

    public LifeWebViewClient(IYunosWebViewClient client) {
        mClient = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(K2WebView view, String url) {
        return null != mClient ? mClient.shouldOverrideUrlLoading(( IBaseWebView) view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(K2WebView view, String url) {
        if (mClient != null) {
            mClient.onPageFinished(( IBaseWebView) view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError( K2WebView view, SslErrorHandler handler, SslError error) {
        if (null != mClient) {
            mClient.onReceivedSslError((IBaseWebView)view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedError( K2WebView view, int errorCode, String description, String failingUrl) {
        // Logged before the null check, so every load error is recorded whether or not a client is
        // set.
        Log.e(TAG," onReceivedError:errorCode="+errorCode+" description="+description+" failingUrl="+failingUrl);
        if (null != mClient) {
            mClient.onReceivedError((IBaseWebView) view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
