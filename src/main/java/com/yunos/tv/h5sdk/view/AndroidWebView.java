/*
 * An Android WebView that implements IBaseWebView for the SDK. Key handling works in two layers:
 * dispatchKeyEvent turns configurable back and forward key codes into history moves. onKeyDown and
 * onKeyUp then report keys registered in ProcessKeyPressManager to the page as
 * "onNewactivityKeyEvent" JSON through callFireEvent. Scripts go through evaluateJavascript, which
 * strips a "javascript:" prefix. It falls back to loadUrl for every instance once the native call
 * fails, or when the API level is below KITKAT.
 */
package com.yunos.tv.h5sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.taobao.K2WebView.common.CommonUtils;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.util.JSCallBackContext;
import com.yunos.tv.h5sdk.util.ProcessKeyPressManager;
import com.yunos.tv.h5sdk.view.listener.AndroidWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.AndroidWebViewClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AndroidWebView extends WebView implements IBaseWebView {
	private static final String TAG = "AndroidWebView";

	/**
	 * Null until set; while null, the matching branch in dispatchKeyEvent is skipped.
	 */
	private Integer mGoBackKeyCode;
	private Integer mGoForwardKeyCode;
	/**
	 * Names of JavaScript functions called with no arguments on resume and pause; null means no
	 * call.
	 */
	private String mOnResumeJavascriptFunc;
	private String mOnPauseJavascriptFunc;
	private boolean blockLoadingNetworkImage = false;

	public AndroidWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AndroidWebView(Context context, boolean jsEnable) {
		super(context);
	}

	@Override
	public void onResume() {
		// A name such as "pageShow" becomes the URL "javascript:pageShow();", which is loaded
		// before the parent resumes the view.
		if (mOnResumeJavascriptFunc != null) {
			loadUrl("javascript:" + mOnResumeJavascriptFunc + "();");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mOnPauseJavascriptFunc != null) {
			loadUrl("javascript:" + mOnPauseJavascriptFunc + "();");
		}
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While history exists, both the down and up events of the back key are consumed, but
		// goBack runs only on ACTION_UP, so one press moves back one page. With no history, the
		// event goes on to the parent. If the back and forward codes are equal, only the back
		// branch is tried.
		if (mGoBackKeyCode != null
				&& event.getKeyCode() == mGoBackKeyCode.intValue()) {
			if (canGoBack()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					goBack();
				}
				return true;
			}
		} else if (mGoForwardKeyCode != null
				&& event.getKeyCode() == mGoForwardKeyCode.intValue()) {
			if (canGoForward()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					goForward();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
    /**
     * 普通Key反馈操作
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Registered keys are reported before normal handling, e.g. key code 19 sends
        // {"keyName":…,"keyCode":19,"keyAction":0}. keyName is left out when CommonUtils has no
        // name for the key, and if building the JSON fails, "{}" is sent.
        if(ProcessKeyPressManager.getInstance().isExistsKey(keyCode)) {
            String jsResult = "{}";
            try {
                JSONObject obj = new JSONObject();
                String keyName = CommonUtils.getKeyName(keyCode);
                if(!TextUtils.isEmpty(keyName)) {
                    obj.put("keyName", keyName);
                }                  
                obj.put("keyCode", keyCode);
                obj.put("keyAction", 0);
                jsResult = obj.toString();
            } catch (JSONException e) {
            }
            
            callFireEvent("onNewactivityKeyEvent", jsResult);
        }
		
		boolean ret;

		// 处理backkey及键值73的事件
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == 73) && canGoBack()) {
			goBack(); // 后退
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(ProcessKeyPressManager.getInstance().isExistsKey(keyCode)) {
            String jsResult = "{}";
            try {
                JSONObject obj = new JSONObject();
                String keyName = CommonUtils.getKeyName(keyCode);
                if(!TextUtils.isEmpty(keyName)) {
                    obj.put("keyName", keyName);
                }
                obj.put("keyCode", keyCode);
                // keyAction 1 marks a release, against 0 for a press in onKeyDown.
                obj.put("keyAction", 1);
                jsResult = obj.toString();
            } catch (JSONException e) {
            }
            
            callFireEvent("onNewactivityKeyEvent", jsResult);
            
        }
		return super.onKeyUp(keyCode, event);
	}

    @Override
    public void setGoBackKeyCode(int keycode) {
        mGoBackKeyCode = keycode;
    }

    @Override
    public void setGoForwardKeyCode(int keycode) {
        mGoForwardKeyCode = keycode;
    }

    @Override
    public void setJsEnable(boolean enable) {
        getSettings().setJavaScriptEnabled(enable);
    }

    @Override
    public void setWebChromeClient(IYunosWebChromeClient client) {
        AndroidWebChromeClient webChromeClient = new AndroidWebChromeClient(client);
        super.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setWebViewClient(IYunosWebViewClient client) {
        AndroidWebViewClient wc = new AndroidWebViewClient(client);
        super.setWebViewClient(wc);
    }

    /**
     * Static, so one failure turns off the native path for every instance in the process; it
     * starts true only from KITKAT (API 19), where WebView.evaluateJavascript exists.
     */
    private static boolean bEvaluateJavascriptSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    @Override
    public void callEvaluateJavascript(String script){
        evaluateJavascript(script, null);
    }

    @Override
    public void setRenderMode(int renderMode) {
        //no action
    }

    @Override
    public void setBlockLoadingNetworkImage(boolean flag) {
        blockLoadingNetworkImage = flag;
        // isBlockLoadingNetworkImage returns this stored copy rather than reading the settings.
        getSettings().setBlockNetworkImage(flag);
    }

    @Override
    public boolean isBlockLoadingNetworkImage() {
        return blockLoadingNetworkImage;
    }

    @Override
    public void destroy() {
        H5Sdk.TVLog(TAG, "AndroidWebView.destroy()");
        
        // Child views, cache, form data, history and drawing cache are all cleared before
        // super.destroy, because a destroyed WebView must not be used afterwards.
        removeAllViews();
        
        clearCache(true);
        clearFormData();
        clearHistory();
        destroyDrawingCache();
        
        super.destroy();
    }
    
    @SuppressLint("DefaultLocale")
    @TargetApi(19)
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The check ignores case and needs at least 11 characters: "JavaScript:foo()" becomes
        // "foo()", while a script without the prefix passes unchanged.
        if(script != null && script.length() > 10 && "javascript:".equals(script.substring(0, 11).toLowerCase())) {
            script = script.substring(11);
        }
        if(bEvaluateJavascriptSupported) {
            try {
                super.evaluateJavascript(script, resultCallback);
            } catch(NoSuchMethodError e) {
                bEvaluateJavascriptSupported = false;
                evaluateJavascript(script, resultCallback);
            } catch (IllegalStateException e) {
                bEvaluateJavascriptSupported = false;
                evaluateJavascript(script, resultCallback);
            } catch (Exception e) {
                bEvaluateJavascriptSupported = false;
                evaluateJavascript(script, resultCallback);
            }
        } else {
            loadUrl("javascript:" + script);
        }
    }

    @Override
    public void callFireEvent(String from, String jsonData) {
        // A new JSCallBackContext wrapping this view is made for each event and performs the
        // delivery; no registration check happens here.
        JSCallBackContext obj = new JSCallBackContext(this);
        obj.fireEvent(from, jsonData);
    }

    @Override
    public void loadUrlWithHost(String ipUrl, String host) {
        // With a non-empty host, the request carries it as a "host" header, so ipUrl can name the
        // server by address while the host name is sent separately.
        if (TextUtils.isEmpty(host)) {
            loadUrl(ipUrl);
        } else {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("host", host);
            loadUrl(ipUrl, extraHeaders);
        }
    }
}
