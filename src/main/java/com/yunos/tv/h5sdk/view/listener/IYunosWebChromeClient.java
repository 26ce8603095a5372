/*
 * Declares the SDK's chrome-client callbacks, which match the platform WebChromeClient methods but
 * take IBaseWebView where the platform passes a WebView. AndroidWebChromeClient and
 * LifeWebChromeClient each adapt one engine's chrome client to this interface by forwarding into a
 * single implementation of it.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.yunos.tv.h5sdk.view.IBaseWebView;

public interface IYunosWebChromeClient {
    void onProgressChanged(IBaseWebView view, int newProgress);
    void onReceivedTitle(IBaseWebView view, String title);
    void onReceivedIcon(IBaseWebView view, Bitmap icon);
    void onReceivedTouchIconUrl(IBaseWebView view, String url, boolean precomposed);
    /**
     * SDK form of the platform custom-view callback. AndroidWebChromeClient's wrapper forwards
     * onCustomViewHidden to the platform callback, so calling it reports the custom view
     * dismissed.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }

    void onShowCustomView(View view, CustomViewCallback callback);
    void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback);
    void onHideCustomView();
    boolean onCreateWindow(IBaseWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    void onRequestFocus(IBaseWebView view);
    void onCloseWindow(IBaseWebView window);
    /**
     * result is null when the call comes through LifeWebChromeClient, so an implementation must
     * check it before calling confirm or cancel.
     */
    boolean onJsAlert(IBaseWebView view, String url, String message, JsResult result);
    boolean onJsConfirm(IBaseWebView view, String url, String message, JsResult result);
    boolean onJsPrompt(IBaseWebView view, String url, String message, String defaultValue, JsPromptResult result);
    boolean onJsBeforeUnload(IBaseWebView view, String url, String message, JsResult result);
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    void onGeolocationPermissionsHidePrompt();
    /**
     * Not deprecated here, although AndroidWebChromeClient forwards it from a deprecated platform
     * method.
     */
    boolean onJsTimeout();
    @Deprecated
    void onConsoleMessage(String message, int lineNumber, String sourceID);
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
    Bitmap getDefaultVideoPoster();
    View getVideoLoadingProgressView();
    void getVisitedHistory(ValueCallback<String[]> callback);
    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater);
    void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater);
}
