/*
 * Adapts two K2WebChromeClient callbacks to an IYunosWebChromeClient, casting the K2WebView to
 * IBaseWebView. With a null client, alerts report false and progress is ignored.
 */
package com.yunos.tv.h5sdk.view.listener;

import com.taobao.K2WebView.K2WebChromeClient;
import com.taobao.K2WebView.K2WebView;
import com.yunos.tv.h5sdk.view.IBaseWebView;

public class LifeWebChromeClient extends K2WebChromeClient {
    private IYunosWebChromeClient mClient;
    public LifeWebChromeClient(IYunosWebChromeClient client) {
        mClient = client;
    }

    @Override
    public boolean onJsAlert(K2WebView view, String url, String message) {
        // No JsResult exists on this path, so null is passed in its place.
        return null == mClient ? false : mClient.onJsAlert((IBaseWebView)view, url, message, null);
    }

    @Override
    public void onProgressChanged(K2WebView view, int newProgress) {
        if (null != mClient) {
            mClient.onProgressChanged((IBaseWebView) view, newProgress);
        }
    }
}
