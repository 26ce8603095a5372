/*
 * A web view built on its parent web view class that implements IBaseWebView for the SDK. Each of
 * the three constructors runs init after the parent constructor. Back and forward keys are handled
 * on ACTION_DOWN in dispatchKeyEvent. Keys registered in ProcessKeyPressManager are reported to
 * the page as "onNewactivityKeyEvent" JSON, but callFireEvent delivers an event only when its name
 * was added with NAJSCallBackManager.appendSignEvent, so both registrations are needed.
 */
package com.yunos.tv.h5sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.taobao.K2WebView.K2WebSettings;
import com.taobao.K2WebView.K2WebView;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.util.NAJSCallBackManager;
import com.yunos.tv.h5sdk.util.ProcessKeyPressManager;
import com.yunos.tv.h5sdk.view.listener.IYunosWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebViewClient;
import com.yunos.tv.h5sdk.view.listener.LifeWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.LifeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeWebView extends K2WebView implements IBaseWebView {
    private final String TAG = "LifeWebView";
    private String mOnResumeJavascriptFunc;
    private String mOnPauseJavascriptFunc;
    private Integer mGoBackKeyCode;
    private Integer mGoForwardKeyCode;
    private boolean blockLoadingNetworkImage = false;
    /**
     * Holds the constructor flag until setJsEnable replaces it; setJsEnable is where the value
     * reaches the settings.
     */
    private boolean mJSEnable = false;

    public LifeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LifeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only this constructor takes the flag; the others leave it false.
     */
    public LifeWebView(Context context, boolean jsEnable) {
        super(context);

        mJSEnable = jsEnable;

        init();
    }

    private void init() {
        Log.i(TAG, "LifeWebView.init");
        initVideoViewManager();
        setWebViewBackColor(0, 0, 0, 0);
    }

    @Override
    public void onResume() {
        // The hook URL is loaded before the parent's resume runs, and onPause follows the same
        // order.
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
        // Unlike AndroidWebView, the move happens on ACTION_DOWN and only that event is consumed;
        // the matching ACTION_UP always reaches the parent. Without history in the needed
        // direction, the down event also goes to the parent.
        if (mGoBackKeyCode != null
            && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == mGoBackKeyCode.intValue()) {
            if (canGoBack()) {
                goBack();
                return true;
            }
        } else if (mGoForwardKeyCode != null
                   && event.getAction() == KeyEvent.ACTION_DOWN
                   && event.getKeyCode() == mGoForwardKeyCode.intValue()) {
            if (canGoForward()) {
                goForward();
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
        // The JSON has the same shape as in AndroidWebView, with keyAction 0 for a press; it
        // reaches the page only if callFireEvent finds the event registered.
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
                // keyAction 1 marks a release; the event name is the same as for a press.
                obj.put("keyAction", 1);
                jsResult = obj.toString();
            } catch (JSONException e) {
            }
            
            callFireEvent("onNewactivityKeyEvent", jsResult);
            
        }

        return super.onKeyUp(keyCode, event);
    }

    public void setOnResumeFunc(String onResumeJavascriptFunc) {
        mOnResumeJavascriptFunc = onResumeJavascriptFunc;
    }

    public void setOnPauseFunc(String onPauseJavascriptFunc) {
        mOnPauseJavascriptFunc = onPauseJavascriptFunc;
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
    @SuppressLint("SetJavaScriptEnabled")
    public void setJsEnable(boolean enable) {
        // Stored and applied together, so mJSEnable and the settings agree after this call.
        mJSEnable = enable;
        K2WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(mJSEnable);
    }

    @Override
    public boolean isBlockLoadingNetworkImage() {
        return blockLoadingNetworkImage;
    }

    @Override
    public void setBlockLoadingNetworkImage(boolean flag) {
        blockLoadingNetworkImage = flag;
        // isBlockLoadingNetworkImage answers from the stored flag, not from the settings.
        getSettings().setBlockNetworkImage(flag);
    }

    @Override
    public void setWebChromeClient(IYunosWebChromeClient client) {
        // The SDK client interface is wrapped in a LifeWebChromeClient before it reaches the
        // parent; setWebViewClient below follows the same pattern.
        LifeWebChromeClient wc = new LifeWebChromeClient(client);
        super.setWebChromeClient(wc);
    }

    @Override
    public void setWebViewClient(IYunosWebViewClient client) {
        LifeWebViewClient wc = new LifeWebViewClient(client);
        super.setWebViewClient(wc);
    }

    @Override
    public void callEvaluateJavascript(String script) {
        // No result callback is passed, so the script's return value is discarded.
        evaluateJavascript(script, null);
    }

    @Override
    public void callFireEvent(String from, String jsonData) {
        // 判断 ,触发事件
        boolean isExists = NAJSCallBackManager.getInstance().isExistsSignEvent(from);
        if (isExists) {
            LDebug.i(TAG, ".callFireEvent fireEvent...");
            fireEvent(from, jsonData);
        }
    }
}
