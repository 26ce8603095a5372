package com.taobao.K2WebView;

/**
 * Callback base class passed to K2WebView.setWebChromeClient. The defaults do nothing, so
 * subclasses override only what they need.
 */
public class K2WebChromeClient {

    /**
     * @return true when the alert was handled; false lets the page go on without a dialog
     */
    public boolean onJsAlert(K2WebView view, String url, String message) {
        return false;
    }

    public void onProgressChanged(K2WebView view, int newProgress) {
    }
}
