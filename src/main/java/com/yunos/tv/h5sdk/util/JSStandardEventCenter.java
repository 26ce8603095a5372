/*
 * Native-side entry points for talking to the page: event notifications are forwarded only for
 * names the page has registered through NAJSCallBackManager, while replies to native calls are
 * always forwarded.
 */
package com.yunos.tv.h5sdk.util;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.view.IWebView;

public class JSStandardEventCenter {

    public static void postNotificationToJS(IWebView webView, String eventName, String eventJsData) {
        LDebug.i("JSStandardEventCenter", ".postNotificationToJS...");
        // Unregistered event names are dropped silently. Registration comes from
        // NABaseJSToNative.signEvent.
        if(NAJSCallBackManager.getInstance().isExistsSignEvent(eventName)) {
            JSCallBackContext.fireEvent(webView, eventName, eventJsData);
        }
    }

    public static void callNativeToJS(IWebView webView, NACallMethodContext callContext, NACallbackResult result) {
        LDebug.i("JSStandardEventCenter", ".callNativeToJS...");
        JSCallBackContext.callNativeToJs(webView, callContext, result);
    }

}
