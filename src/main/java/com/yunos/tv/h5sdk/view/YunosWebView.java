/*
 * Wraps one concrete web view inside a FrameLayout and forwards the IWebView calls to it, choosing
 * the concrete view in init from the type H5Sdk reports. Settings made before init (clients,
 * JavaScript interfaces, key codes, image blocking, layout params, JavaScript flag) are kept in
 * fields and applied when init creates the view. Setters called after init also push the value
 * straight through. Most navigation and query methods call checkInit and throw until init has run.
 * URLs are routed so that scripts load directly, URLs go through checkAccessible, and anything
 * else loads the SDK error page. destroy detaches the interfaces, tears down the inner view and
 * resets the init state.
 */
package com.yunos.tv.h5sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.taobao.K2WebView.K2WebSettings;
import com.taobao.K2WebView.VideoView.INotifyVideoEvent;
import com.taobao.K2WebView.VideoViewManager;
import com.taobao.K2WebView.common.CommonConfig;
import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.bridge.BaseWebViewJavascriptInterface;
import com.yunos.tv.h5sdk.data.WebViewType;
import com.yunos.tv.h5sdk.util.H5BrowserUtils;
import com.yunos.tv.h5sdk.util.NAJSCallBackManager;
import com.yunos.tv.h5sdk.view.listener.DefaultWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.DefaultWebViewClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class YunosWebView extends FrameLayout implements IWebView {

    private final String TAG = "YunosWebView";
    /**
     * Null until init creates it and again after destroy; checkInit and isInit both test it
     * together with the init flag.
     */
    private IBaseWebView mWebView;
    private IYunosWebChromeClient mWebChromeClient;
    private IYunosWebViewClient mWebViewClient;
    private IWebView.PageFinishedListener mPageFinishedListener;
    private IWebView.CheckAccessibleListener mCheckAccessibleListener;
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Set true only as the last step of init and cleared in destroy, so checkInit passes only once
     * the inner view has been added as a child.
     */
    private boolean init = false;
    /**
     * Keyed by the JavaScript-visible name, so adding the same name twice replaces the earlier
     * object. The map is kept so init can attach interfaces registered before the view existed,
     * and so destroy can remove every one.
     */
    private Map<String, Object> mWebViewJavascriptInterfaces;
    /**
     * This and the pause function name below are only stored and returned through their getters
     * here; nothing in this class runs them.
     */
    private String mOnResumeJavascriptFunc;
    private String mOnPauseJavascriptFunc;
    /**
     * Read when init constructs the inner view, so calling setJsEnable before init decides the
     * value the view is built with.
     */
    private boolean mJsEnable = true;
    /**
     * Boxed so that null means "never set"; init forwards a key code only when it is non-null.
     */
    private Integer mGoBackKeyCode;
    private Integer mGoForwardKeyCode;
    /**
     * init forwards this only when it is true.
     */
    private boolean blockLoadingNetworkImage = false;
    protected WebViewType mWebViewType;
    /**
     * Registered on the LifeWebView's VideoViewManager; video events are relayed through
     * callFireEvent, which drops any event name NAJSCallBackManager has no registration for.
     */
    private INotifyVideoEvent mINotifyVideoEvent = new INotifyVideoEvent() {
        @Override
        public void onProcessVideoEvent(String name, String data) {
            callFireEvent(name, data);
        }
    };

    public YunosWebView(Context context) {
        super(context);
    }

    public YunosWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public YunosWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setWebChromeClient(IYunosWebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
        if (mWebView != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    @Override
    public void setWebViewClient(IYunosWebViewClient webViewClient) {
        mWebViewClient = webViewClient;
        if (mWebView != null) {
            mWebView.setWebViewClient(webViewClient);
        }
    }

    @Override
    public void init() {

        mWebViewType = H5Sdk.getWebViewType();
        // BLITZ and YUNOS both get a LifeWebView. Any other type uses getCustomWebView, which
        // returns null in this class, so a subclass must override it before init can configure the
        // view.
        switch (mWebViewType) {
            case ANDROID:
                mWebView = getAndroidWebView();
                break;
            case BLITZ:
                mWebView = getLifeWebView();
                break;
            case YUNOS:
                mWebView = getLifeWebView();
                break;
            default:
                mWebView = getCustomWebView();
                break;
        }

        // The default client receives this wrapper rather than the inner view.
        if (mWebViewClient == null) {
            mWebViewClient = new DefaultWebViewClient(this);
        }

        mWebView.setWebViewClient(mWebViewClient);

        if (mWebChromeClient == null) {
            mWebChromeClient = new DefaultWebChromeClient();
        }

        mWebView.setWebChromeClient(mWebChromeClient);

        // Full-size by default. setWebViewLayout only changes the field, so it must be called
        // before init to affect the view added below.
        if (mLayoutParams == null) {
            mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // Applies interfaces that were registered before the inner view existed.
        if(mWebViewJavascriptInterfaces != null && mWebViewJavascriptInterfaces.size() > 0){
            for (Map.Entry<String, Object> entry : mWebViewJavascriptInterfaces.entrySet()) {
                mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }

        if(blockLoadingNetworkImage){
            mWebView.setBlockLoadingNetworkImage(blockLoadingNetworkImage);
        }

        if(mGoBackKeyCode != null){
            mWebView.setGoBackKeyCode(mGoBackKeyCode);
        }

        if(mGoForwardKeyCode != null){
            mWebView.setGoForwardKeyCode(mGoForwardKeyCode);
        }

        // The view is added first and init is set last, so a failure earlier in this method leaves
        // checkInit still throwing.
        addView((View) mWebView, mLayoutParams);
        init = true;
    }

    @Override
    public void loadUrl(String url) {
        // Throws a RuntimeException if init has not run or destroy has cleared the view.
        checkInit();
        H5Sdk.TVLog(TAG, "YunosWebView.loadUrl url=" + url);
        // Order matters: a string accepted by isValidScript loads at once without the
        // accessibility step. A string that passes isUrl goes through checkAccessible. Anything
        // else is replaced by the error page.
        if (H5BrowserUtils.isValidScript(url)) {
            mWebView.loadUrl(url);
            return;
        }
        if (H5BrowserUtils.isUrl(url)) {
            checkAccessible(url, null);
        } else {
            // loadErrorPage calls loadUrl again only when the error page itself passes isUrl or
            // isValidScript, so this branch cannot recurse a second time.
            loadErrorPage();
        }
    }

    @Override
    public void loadUrlWithHost(String url, String hostValue) {
        checkInit();
        H5Sdk.TVLog(TAG, "YunosWebView.loadUrlWithHost url=" + url + ",host = " + hostValue);
        if (H5BrowserUtils.isValidScript(url)) {
            mWebView.loadUrl(url);
            return;
        }
        if (H5BrowserUtils.isUrl(url)) {
            checkAccessible(url, hostValue);
        } else {
            loadErrorPage();
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        checkInit();
        // Bypasses the script and URL routing of loadUrl entirely.
        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        checkInit();
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }


    @Override
    public void executeJsFunc(final String funcName, Object... params) {
        if (!TextUtils.isEmpty(funcName)) {
            String argsStr = "";
            for (int i = 0; i < params.length; i++) {
                Object item = params[i];
                if (item instanceof String) {
                    argsStr += "'" + ((String) item).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "',";
                } else if ((item instanceof Boolean) || (item instanceof Number)) {
                    argsStr += item + ",";
                }
            }
            // drop the trailing comma
            if (argsStr.length() > 0) {
                argsStr = argsStr.substring(0, argsStr.length() - 1);
            }
            String func = funcName + "(" + argsStr + ");";
            loadUrl(func);
        }
    }

    /**
     * The background thread only posts back to the UI thread through View.post; the load and
     * onSuccess both run there. onError is reached only if posting throws. The listener field is
     * read when each Runnable runs, so a listener set after this call still receives the result.
     */
    private void checkAccessible(final String url, final String host) {
        H5Sdk.TVLog(TAG, "YunosWebView.checkAccessible url=" + url + ",host = " + host);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty host means a plain load without a host value.
                            if(TextUtils.isEmpty(host)){
                                mWebView.loadUrl(url);
                            } else {
                                mWebView.loadUrlWithHost(url,host);
                            }
                            if (mCheckAccessibleListener != null) {
                                mCheckAccessibleListener.onSuccess(YunosWebView.this, url);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (H5Sdk.isOpenLog()) {
                        Log.e(TAG, " Exception" + e.toString());
                    }
                    if (mCheckAccessibleListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mCheckAccessibleListener.onError(YunosWebView.this, url);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void setWebViewLayout(FrameLayout.LayoutParams params) {
        // Only stored; init reads it when adding the inner view.
        mLayoutParams = params;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected IBaseWebView getAndroidWebView() {
        // Uses the JavaScript flag both in the constructor and in the settings. Zoom is disabled,
        // render priority is high, and LOAD_NO_CACHE makes every load go to the network.
        AndroidWebView webView = new AndroidWebView(getContext(), mJsEnable);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(mJsEnable);
        webSettings.setSupportZoom(false);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected IBaseWebView getLifeWebView() {
        Log.i(TAG, "YunosWebView.getLifeWebView. mJsEnable = " + mJsEnable);
        // Same settings as the Android variant, plus the video event callback, which is registered
        // only when the view supplies a VideoViewManager.
        LifeWebView webView = new LifeWebView(getContext(), mJsEnable);
        VideoViewManager mgr = webView.getVideoViewManager();
        if (mgr != null) {
            mgr.setVideoEventCallBack(mINotifyVideoEvent);
        }
        K2WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(mJsEnable);
        webSettings.setSupportZoom(false);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 2: no cache
        webSettings.setCacheMode(2);
        return webView;
    }

    /**
     * Hook for subclasses that handle WebViewType values beyond the three the switch in init
     * names.
     */
    protected IBaseWebView getCustomWebView() {
        return null;
    }


    public boolean isInit() {
        // Non-throwing counterpart of checkInit, used by removeAllViews and destroy to skip work
        // on a view that is not set up.
        H5Sdk.TVLog(TAG, "YunosWebView.isInit.init = " + init);
        return init && mWebView != null;
    }

    private void checkInit() {
        if (!init || mWebView == null) {
            if (CommonConfig.isOpenLog()) {
                Log.i(TAG, "YunosWebView.checkInit init=" + init);
            }
            throw new RuntimeException("The WebView is not init, please use init function before to use");
        }
    }

    @Override
    public boolean getJsEnable() {
        // Returns the stored flag; the inner view is not queried.
        return mJsEnable;
    }

    @Override
    public void setJsEnable(boolean bJsEnable) {
        // Before init, this only sets the value the view will be constructed with.
        mJsEnable = bJsEnable;
        if (mWebView != null) {
            mWebView.setJsEnable(bJsEnable);
        }
    }

    @Override
    public IBaseWebView getWebView() {
        return mWebView;
    }

    @Override
    public void loadErrorPage() {
        H5Sdk.TVLog(TAG, "YunosWebView.loadErrorPage errorPage=" + H5Sdk.getErrorPage());
        String errorPage = H5Sdk.getErrorPage();
        // The error page is loaded only when it is non-empty and routable, so an unset or
        // malformed page means nothing loads.
        if (!TextUtils.isEmpty(errorPage) && (H5BrowserUtils.isUrl(errorPage) || H5BrowserUtils.isValidScript(errorPage))) {
            loadUrl(errorPage);
        }
    }

    @Override
    public IWebView.PageFinishedListener getPageFinishedListener() {
        return mPageFinishedListener;
    }

    @Override
    public void setPageFinishedListener(IWebView.PageFinishedListener pageFinishedListener) {
        mPageFinishedListener = pageFinishedListener;
    }

    @Override
    public IWebView.CheckAccessibleListener getCheckAccessibleListener() {
        return mCheckAccessibleListener;
    }

    @Override
    public void setCheckAccessibleListener(IWebView.CheckAccessibleListener checkAccessibleListener) {
        mCheckAccessibleListener = checkAccessibleListener;
    }

    @Override
    public void setOnResumeFunc(String funcName) {
        mOnResumeJavascriptFunc = funcName;
    }

    @Override
    public String getOnResumeJavascriptFunc() {
        return mOnResumeJavascriptFunc;
    }

    public String getOnPauseJavascriptFunc() {
        return mOnPauseJavascriptFunc;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Created lazily. The entry is stored before forwarding, so init and destroy see
        // interfaces added either before or after init.
        if (mWebViewJavascriptInterfaces == null) {
            mWebViewJavascriptInterfaces = new HashMap<>();
        }
        mWebViewJavascriptInterfaces.put(name, object);
        H5Sdk.TVLog(TAG, "YunosWebView.addJavascriptInterface mWebView=" + mWebView + ", interfaceName = " + name);
        if(mWebView != null){
            mWebView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        // Destroys a BaseWebViewJavascriptInterface bridge but leaves its map entry in place.
        // destroy clears the map itself after its loop, which lets that loop over keySet call this
        // without changing the map.
        if(mWebViewJavascriptInterfaces != null && mWebViewJavascriptInterfaces.containsKey(interfaceName)) {
            Object object = mWebViewJavascriptInterfaces.get(interfaceName);
            if (object instanceof BaseWebViewJavascriptInterface){
                BaseWebViewJavascriptInterface jsBridge = (BaseWebViewJavascriptInterface)object;
                jsBridge.destroy();
            }
        }
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(interfaceName);
        }
    }

    @Override
    public boolean canGoBack() {
        checkInit();
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        checkInit();
        return mWebView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        checkInit();
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearView() {
        checkInit();
        mWebView.clearView();
    }

    @Override
    public void removeAllViews() {
        // Clears the inner view's own children first, then this layout's children, which include
        // the inner view.
        if (isInit()) {
            mWebView.removeAllViews();
        }
        super.removeAllViews();
    }

    @Override
    public void destroy() {
        H5Sdk.TVLog(TAG, "YunosWebView.destroy 1");
        // Clients are nulled and bridges destroyed before teardown. clearCache and removeAllViews
        // go through checkInit or isInit, so they must run before mWebView is set to null.
        setWebViewClient(null);
        setWebChromeClient(null);
        if(mWebViewJavascriptInterfaces != null && mWebViewJavascriptInterfaces.size() > 0){
            for (String interfaceName : mWebViewJavascriptInterfaces.keySet()) {
                removeJavascriptInterface(interfaceName);
            }
            mWebViewJavascriptInterfaces.clear();
        }
        if (isInit()) {
            H5Sdk.TVLog(TAG, "YunosWebView.destroy 2");
            removeView((View) mWebView);
            clearCache(true);
            removeAllViews();
            mWebView.destroy();
            // With both fields reset, isInit reports false and checkInit throws until init is
            // called again.
            mWebView = null;
            init = false;
        }
    }

    @Override
    public String getUrl() {
        checkInit();
        return mWebView.getUrl();
    }

    @Override
    public void goBack() {
        checkInit();
        mWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        checkInit();
        mWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        checkInit();
        mWebView.goForward();
    }

    @Override
    public void setBlockLoadingNetworkImage(boolean flag) {
        // Stored so init can apply it to a view created later, and forwarded now if one exists.
        blockLoadingNetworkImage = flag;
        if (mWebView != null) {
            mWebView.setBlockLoadingNetworkImage(flag);
        }
    }

    @Override
    public boolean isBlockLoadingNetworkImage(){
        return blockLoadingNetworkImage;
    }

    @Override
    public void pauseTimers() {
        checkInit();
        mWebView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        checkInit();
        mWebView.resumeTimers();
    }

    @Override
    public void setRenderMode(int mode) {
        checkInit();
        mWebView.setRenderMode(mode);
    }

    @Override
    public void reload() {
        checkInit();
        mWebView.reload();
    }

    @Override
    public void setGoBackKeyCode(int keyCode) {
        // Stored for init to apply; this and setGoForwardKeyCode forward immediately when a view
        // exists.
        mGoBackKeyCode = keyCode;
        if (mWebView != null) {
            mWebView.setGoBackKeyCode(keyCode);
        }
    }

    @Override
    public void setGoForwardKeyCode(int keyCode) {
        mGoForwardKeyCode = keyCode;
        if (mWebView != null) {
            mWebView.setGoForwardKeyCode(keyCode);
        }
    }

    @Override
    public void setOnPauseFunc(String func) {
        mOnPauseJavascriptFunc = func;
    }

    @Override
    public void stopLoading() {
        checkInit();
        mWebView.stopLoading();
    }

    @Override
    public Object getSettings() {
        checkInit();
        return mWebView.getSettings();
    }

    @Override
    public WebViewType getWebViewType() {
        // Null until init has read the type from H5Sdk.
        return mWebViewType;
    }

    @Override
    public void callEvaluateJavascript(String script) {
        // Unlike loadUrl, this does not call checkInit; the script is silently dropped when there
        // is no inner view.
        if (mWebView != null){
            mWebView.callEvaluateJavascript(script);
        }
    }

    @Override
    public void callFireEvent(String eventName, String data) {
        // Forwards only event names that NAJSCallBackManager has registered, and only while an
        // inner view exists; all other events are dropped.
        if (NAJSCallBackManager.getInstance().isExistsSignEvent(eventName)) {
            LDebug.i(TAG, ".callFireEvent to calljs.....");
            if (mWebView != null){
                mWebView.callFireEvent(eventName, data);
            }
        }
    }

}
