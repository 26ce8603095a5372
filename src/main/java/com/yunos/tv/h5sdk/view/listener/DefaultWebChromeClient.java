/*
 * A do-nothing IYunosWebChromeClient. Every callback is empty, every value-returning method
 * answers false or null, and no callback is ever invoked, so no default behaviour is added on top
 * of the web view.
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

/**
 * The chrome client a web view gets when none is set: it handles nothing, so the view keeps its
 * own behaviour (dialogs and windows are left to the view, no poster or progress view).
 */
public class DefaultWebChromeClient implements IYunosWebChromeClient {

    @Override
    public void onProgressChanged(IBaseWebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(IBaseWebView view, String title) {
    }

    @Override
    public void onReceivedIcon(IBaseWebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(IBaseWebView view, String url, boolean precomposed) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public boolean onCreateWindow(IBaseWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False: no new window is created for the page's request.
        return false;
    }

    @Override
    public void onRequestFocus(IBaseWebView view) {
    }

    @Override
    public void onCloseWindow(IBaseWebView window) {
    }

    @Override
    public boolean onJsAlert(IBaseWebView view, String url, String message, JsResult result) {
        // False for alert, confirm, prompt and before-unload: none is handled here, and the
        // JsResult is never confirmed or cancelled.
        return false;
    }

    @Override
    public boolean onJsConfirm(IBaseWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(IBaseWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(IBaseWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public boolean onJsTimeout() {
        // Answers false to a script timeout, leaving the decision to whatever reads this answer.
        return false;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // False: console messages are not consumed here.
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // With no poster or progress view supplied, both fall back to whatever the engine draws by
        // default.
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
    }
}
