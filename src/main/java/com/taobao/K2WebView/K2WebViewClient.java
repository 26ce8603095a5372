/*
 * Callback class in the shape of the platform WebViewClient, but each hook receives a K2WebView; a
 * K2WebView takes an instance through setWebViewClient. Most hooks have empty bodies. Both
 * should-override checks return false and shouldInterceptRequest returns null. Only
 * onReceivedError and onUnhandledKeyEvent do anything, and both of them only log.
 */
package com.taobao.K2WebView;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.taobao.K2WebView.common.LDebug;

public class K2WebViewClient {
    /**
     * Negative error codes from -1 to -15, matching WebViewClient's ERROR_ constants in both name
     * and value.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    public static final int ERROR_AUTHENTICATION = -4;
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_REDIRECT_LOOP = -9;
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;
    public static final int ERROR_FILE = -13;
    public static final int ERROR_FILE_NOT_FOUND = -14;
    public static final int ERROR_TOO_MANY_REQUESTS = -15;
	
    private String TAG = "K2WebViewClient";
    
    public boolean shouldOverrideUrlLoading(K2WebView view, String url) {
   	 return false;
   	
   	}

	public void onPageFinished(K2WebView view, String url) {
		
	}


	public void onPageStarted(K2WebView view, String url, Bitmap favicon) {
		
	}


	public void onLoadResource(K2WebView view, String url) {
		
	}


	public WebResourceResponse shouldInterceptRequest(K2WebView view,
			String url) {
		// Returns null for every URL, supplying no replacement response.
		return null;
	}


	@Deprecated
	public void onTooManyRedirects(K2WebView view, Message cancelMsg,
			Message continueMsg) {
		
	}

	public void onReceivedError(K2WebView view, int errorCode,
			String description, String failingUrl) {
		// Logs with android.util.Log directly instead of LDebug, at error level, with all three
		// arguments.
		Log.e(TAG," jni_core onReceivedError:errorCode="+errorCode+" description="+description+" failingUrl="+failingUrl);
	}
	

	public void onFormResubmission(K2WebView view, Message dontResend,
			Message resend) {
		
	}


	public void doUpdateVisitedHistory(K2WebView view, String url,
			boolean isReload) {
		
	}


	public void onReceivedSslError(K2WebView view, SslErrorHandler handler,
			SslError error) {
		
	}


	public void onReceivedHttpAuthRequest(K2WebView view, HttpAuthHandler handler,
			String host, String realm) {
		
	}

	public boolean shouldOverrideKeyEvent(K2WebView k2WebView, KeyEvent event) {
		// Returns false for every key event.
		return false;
	}
	public void onUnhandledKeyEvent(K2WebView view, KeyEvent event) {
    	// Calls event.getKeyCode(), so a null event throws a NullPointerException here.
    	LDebug.i(TAG, TAG + ".onUnhandledKeyEvent view = " + view + ",event.getKeyCode = " + event.getKeyCode());
    }
	
	public void onScaleChanged(K2WebView view, float oldScale,
			float newScale) {
		
	}

	public void onReceivedLoginRequest(K2WebView k2WebView, String realm, String account,
			String args) {
		
	}
}
