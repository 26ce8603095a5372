/*
 * Sends results and events from native code to the page's JavaScript by filling a call template
 * with an escaped JSON string and running it on the WebView's own thread. The instance fireEvent
 * uses the view held in the field, while the static entry points take the view as a parameter. All
 * of them funnel into callback, which chooses the evaluate call by the view's concrete type.
 */
package com.yunos.tv.h5sdk.util;

import android.text.TextUtils;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.view.AndroidWebView;
import com.yunos.tv.h5sdk.view.IBaseWebView;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.h5sdk.view.LifeWebView;
import com.yunos.tv.h5sdk.view.YunosWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要负责响应js的功能
 *
 */
public class JSCallBackContext {

    private static final String TAG = "JSCallBackContext";

    /**
     * The view every instance-level fireEvent call targets; setWebview accepts an IWebView, so
     * that type must be assignable to IBaseWebView.
     */
    private IBaseWebView webview;

    public JSCallBackContext(IBaseWebView webview) {
        this.webview = webview;
    }

    public IBaseWebView getWebview() {
        return webview;
    }

    public void setWebview(IWebView webview) {
        this.webview = webview;
    }

    /**
     * 标准事件通知
     */
    public void fireEvent(String eventName, String eventParam) {
        LDebug.d(TAG, "call onFireEvent ");
        // The first format fills in the event name and turns %%s into a literal %s, leaving a
        // template for callback to fill with the payload.
        callback(webview, String.format("onFireEvent('%s', '%%s');", eventName), eventParam);
    }

    /**
     * 标准事件通知
     */
    public static void fireEvent(IWebView  webView, String eventName, String eventParam) {
        LDebug.d(TAG, ", call onFireEvent ");
        callback(webView, String.format("onFireEvent('%s', '%%s');", eventName), eventParam);
    }

    /**
     * 将native调用的结果回调给js
     */
    public static void callNativeToJs(IWebView webView, NACallMethodContext callContext, NACallbackResult result) {
        LDebug.d(TAG, ", call evaluateJavascript...");
        // The sequence id is put into the script so the page can match this reply to the call that
        // produced it.
        callback(webView, String.format("onNativeCallBack('%s', '%%s');", callContext.getSeqId())
                , result.toJsonString());
    }

    /*
     * 将json结果转义后填入js模板，并在WebView线程中执行
     */
    private static void callback(IBaseWebView webview, String js, String retString) {

        // The JSON check only logs when logging is on; invalid text is still escaped and sent.
        if (H5Sdk.isOpenLog() && !TextUtils.isEmpty(retString)) {
            try {
                new JSONObject(retString);
            } catch (JSONException e) {
                LDebug.e(TAG, ", return param is not a valid json!\n" + js + "\n" + retString);
            }
        }
        // Null or empty payloads become an empty JSON object, so the script always receives an
        // object literal string.
        if(TextUtils.isEmpty(retString)) {
            retString = "{}";
        }
        retString = formatJsonString(retString);
        try {
            // Example: template onFireEvent('keydown', '%s'); with payload {"a":1} becomes
            // onFireEvent('keydown', '{\"a\":1}');. Any exception here or from post is caught
            // below and only logged.
            String tmpjs = String.format(js, retString);
            final IBaseWebView tempWebView = webview;
            final String tmpjs2 = tmpjs;
            // Evaluation is posted rather than run directly, so it happens on the view's thread
            // whatever thread called in.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    if(tempWebView instanceof YunosWebView) {
                        YunosWebView tmpWebView = (YunosWebView)tempWebView;
                        tmpWebView.callEvaluateJavascript(tmpjs2);
                    } else if(tempWebView instanceof AndroidWebView) {
                        AndroidWebView tmpWebView = (AndroidWebView)tempWebView;
                        tmpWebView.callEvaluateJavascript(tmpjs2);
                    } else if(tempWebView instanceof LifeWebView) {
                        LifeWebView tmpWebView = (LifeWebView)tempWebView;
                        tmpWebView.evaluateJavascript(tmpjs2,null);
                    } else {
                        LDebug.e(TAG, " evaluateJavascript failed....");
                    }

                }
            });
        } catch (Exception e) {
            LDebug.e(TAG, "callback error. " + e.getMessage());
        }
    }

    private static String formatJsonString(String str) {
        String resultData = str;
        if (!TextUtils.isEmpty(resultData)) {
            // Backslashes are doubled first so the backslashes added by the later replacements are
            // not doubled again. The result is meant to sit inside a single-quoted JavaScript
            // string literal.
            resultData = resultData.replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\"", "\\\"")
                    .replace("&", "\\&")
                    .replace("\r", "\\r")
                    .replace("\n", "\\n");
        }
        return resultData;
    }

}
