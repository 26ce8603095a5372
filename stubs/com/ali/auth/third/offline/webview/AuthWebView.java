// Stand-in for the sign-in SDK's AuthWebView (outside code that no registry may serve here): the web
// view of its H5 sign-in pages, a plain WebView.
package com.ali.auth.third.offline.webview;

import android.content.Context;
import android.webkit.WebView;

public class AuthWebView extends WebView {
    public AuthWebView(Context context) {
        super(context);
    }
}
