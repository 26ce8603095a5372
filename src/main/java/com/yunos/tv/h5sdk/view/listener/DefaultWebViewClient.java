/*
 * Default SDK web-view client. It loads every navigation in the calling view itself, reports
 * finished pages to the page-finished listener of the IWebView given at construction, and cancels
 * on certificate errors. On a load error it stops and clears the view, steps back when it can, and
 * then loads the SDK's error page if one is configured.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.view.IBaseWebView;
import com.yunos.tv.h5sdk.view.IWebView;

public class DefaultWebViewClient extends BaseYunosWebViewClient {
    private final String TAG = "DefaultYunosWebViewClient";
    public DefaultWebViewClient(IWebView view) {
        mWebView = view;
    }

    /**
     * Owner whose page-finished listener is notified. It may be null, in which case onPageFinished
     * only logs.
     */
    protected IWebView mWebView;

    @Override
    public boolean shouldOverrideUrlLoading(IBaseWebView view, String url) {
        H5Sdk.TVLog(TAG,"override loading: " + url);
        if (null != view) {
            view.loadUrl(url);
        }
        // True means the URL was handled here, by loading it into the same view. With a null view
        // nothing loads, but the navigation is still consumed.
        return true;
    }

    @Override
    public void onPageFinished(IBaseWebView view, String url) {
        LDebug.i(TAG," onPageFinished url=" + url);
        if(mWebView!=null && mWebView.getPageFinishedListener()!=null){
            // The listener receives mWebView, not the view the callback came from.
            mWebView.getPageFinishedListener().onPageFinished(mWebView,url);
        }
    }

    @Override
    public void onReceivedSslError(IBaseWebView view, SslErrorHandler handler, SslError error) {
        // view, handler and error must all be non-null, because each one is printed.
        Log.e(TAG,"DefaultYunosWebViewClient.SslErrorHandler view = " +view.toString() + ", handler="  + handler.toString() +", error="+ error.toString());

        handler.cancel();// 证书校验失败时取消访问
    }

    @Override
    public void onReceivedError(IBaseWebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, " .onReceivedError:errorCode="+errorCode+" description="+description+" failingUrl="+failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view != null) {
            // Each cleanup step has its own try block, so a failure in stopLoading does not skip
            // clearView or the navigation that follows; the exceptions are dropped.
            try{
                view.stopLoading();
            }catch(Exception e){
            }
            try{
                view.clearView();
            }catch(Exception e){
            }
            if(view.canGoBack()){
                view.goBack();
            }
            LDebug.i(TAG, " load errorPage....");
            // A null or empty error-page setting skips this load.
            if(!TextUtils.isEmpty(H5Sdk.getErrorPage())){
                view.loadUrl(H5Sdk.getErrorPage());
            }

        }
    }
}
