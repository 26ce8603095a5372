/*
 * Adapts the platform WebChromeClient to the SDK's IYunosWebChromeClient. Each platform callback
 * is handed to the wrapped client, with the WebView cast to IBaseWebView, so the WebView this
 * adapter is installed on must implement that interface or the cast throws ClassCastException. The
 * client is set once at construction and may be null. With no client, methods that return a value
 * fall back to the platform default, while void callbacks do nothing, so any platform callback
 * object they receive gets no answer from here. Custom-view callbacks are wrapped so that the
 * client sees only the SDK's own callback type.
 */
package com.yunos.tv.h5sdk.view.listener;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.yunos.tv.h5sdk.view.IBaseWebView;

public class AndroidWebChromeClient extends WebChromeClient {
    /**
     * Target of every forwarded call. It is never reassigned, so a null passed to the constructor
     * turns off forwarding for the adapter's whole life.
     */
    private IYunosWebChromeClient mClient;

    public AndroidWebChromeClient(IYunosWebChromeClient client) {
        mClient = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (null != mClient) {
            mClient.onProgressChanged((IBaseWebView) view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (null != mClient) {
            mClient.onReceivedTitle((IBaseWebView) view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (null != mClient) {
            mClient.onReceivedIcon((IBaseWebView) view, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (null != mClient) {
            mClient.onReceivedTouchIconUrl((IBaseWebView) view, url, precomposed);
        }
    }

    @Override
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        if (null != mClient) {
            // Copied into a final local so that the anonymous class below may capture it.
            final  android.webkit.WebChromeClient.CustomViewCallback customCallback = callback;
            // The wrapper lets the client stay free of the platform type: calling
            // onCustomViewHidden on it reports to the platform callback that the custom view was
            // dismissed.
            IYunosWebChromeClient.CustomViewCallback viewCallback = new IYunosWebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    customCallback.onCustomViewHidden();
                }
            };
            mClient.onShowCustomView(view, viewCallback);
        }
    }

    /**
     * Wraps the callback the same way as the two-argument overload and also passes on the
     * orientation the page asked for; the lint suppression covers this newer-API platform
     * override.
     */
    @SuppressLint("NewApi")
    @Override
    public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        if (null != mClient) {
            final android.webkit.WebChromeClient.CustomViewCallback customCallback = callback;
            IYunosWebChromeClient.CustomViewCallback viewCallback = new IYunosWebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    customCallback.onCustomViewHidden();
                }
            };
            mClient.onShowCustomView(view, requestedOrientation, viewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (null != mClient) {
            mClient.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Under the platform contract, a client that returns true takes charge of resultMsg and
        // must send it with the new WebView, while false declines the window.
        return null != mClient ? mClient.onCreateWindow((IBaseWebView) view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (null != mClient) {
            mClient.onRequestFocus((IBaseWebView) view);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (null != mClient) {
            mClient.onCloseWindow((IBaseWebView) window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult passes through unchanged. A client that returns true must call confirm or
        // cancel on it itself, while false leaves the dialog to the platform.
        return null != mClient ? mClient.onJsAlert((IBaseWebView) view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return null != mClient ? mClient.onJsConfirm((IBaseWebView) view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return null != mClient ? mClient.onJsPrompt((IBaseWebView) view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return null != mClient ? mClient.onJsBeforeUnload((IBaseWebView) view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (null != mClient) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (null != mClient) {
            mClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Deprecated
    @Override
    public boolean onJsTimeout() {
        // Deprecated on the platform but still forwarded, so every client has to implement it.
        return null != mClient ? mClient.onJsTimeout() : super.onJsTimeout();
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (null != mClient) {
            mClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The two console overloads are forwarded independently, and neither calls the other here.
        return null != mClient ? mClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Both video hooks return the client's object directly, null included.
        return null != mClient ? mClient.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null != mClient ? mClient.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The history callback is invoked only by the client; with no client it is dropped.
        if (null != mClient) {
            mClient.getVisitedHistory(callback);
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Any quota change is left to the client through quotaUpdater, and no default quota is
        // applied here.
        if (null != mClient) {
            mClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (null != mClient) {
            mClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }
}
