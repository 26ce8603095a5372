/*
 * Native functions that page JavaScript calls: showing toasts, closing the activity, navigating
 * history, launching other apps or URIs, and reporting device, network and version information.
 * The activity and web view are held only through weak references. Each method looks them up again
 * and quietly does nothing, or returns a default, once they are gone or destroy has cleared them.
 * Work that touches the view is posted to the view's thread. Results and errors return to the page
 * as javascript: URLs naming a page function, called as func(code, 'message') for failures.
 */
package com.yunos.tv.h5sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.HttpDnsUtil;
import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.data.ErrorCode;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.newactivity.common.Config;

import java.lang.ref.WeakReference;

/**
 * 这个只包含基础功能，不包括可选的API。
 */
public class NABaseJSToNative {

    private static final String TAG = "NABaseJSToNative";

    public NABaseJSToNative(Activity activity, IWebView webView) {
        mActivityRef = new WeakReference<Activity>(activity);
        mWebViewRef = new WeakReference<IWebView>(webView);
    }

    /**
     * After this, every method behaves as if the activity and view had been collected.
     */
    public void destroy() {
        mActivityRef.clear();
        mWebViewRef.clear();
    }

    /**
     * Weak references keep this bridge from holding the activity and view alive after they close.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<IWebView> mWebViewRef;

    public void toast(String msg) {
        LDebug.i(TAG, ".toast ");
        Activity activity = mActivityRef.get();
        if(activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void close() {
        LDebug.i(TAG, ".close ");
        Activity activity = mActivityRef.get();
        if(activity != null) {
            activity.finish();
        }
    }

    public void setGoBackKeyCode(int keycode) {
        LDebug.i(TAG, ".setGoBackKeyCode keycode=" + keycode);
        IWebView webView = mWebViewRef.get();
        if(webView != null) {
            webView.setGoBackKeyCode(keycode);
        }
    }

    public void setGoForwardKeyCode(int keycode) {
        LDebug.i(TAG, ".setGoForwardKeyCode keycode=" + keycode);
        IWebView webView = mWebViewRef.get();
        if(webView != null) {
            webView.setGoForwardKeyCode(keycode);
        }
    }

    public void setOnResumeFunc(String func) {
        LDebug.i(TAG, ".setOnResumeFunc func=" + func);
        IWebView webView = mWebViewRef.get();
        if (webView != null) {
            webView.setOnResumeFunc(func);
        }
    }

    public void setOnPauseFunc(String func) {
        LDebug.i(TAG, ".setOnPauseFunc func=" + func);
        IWebView webView = mWebViewRef.get();
        if (webView != null) {
            webView.setOnPauseFunc(func);
        }
    }

    public void reload() {
        LDebug.i(TAG, ".reload");
        final IWebView webView = mWebViewRef.get();
        if (webView != null) {
            // History and reload calls are posted so they run on the view's thread, not the
            // calling thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    public void goBack() {
        LDebug.i(TAG, ".goBack");
        final IWebView webView = mWebViewRef.get();
        if(webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
        }
    }

    public void goForward() {
        LDebug.i(TAG, ".goForward");
        final IWebView webView = mWebViewRef.get();
        if(webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goForward();
                }
            });
        }
    }

    public void goBackOrForward(final int steps) {
        LDebug.i(TAG, ".goBackOrForward");
        final IWebView webView = mWebViewRef.get();
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBackOrForward(steps);
                }
            });
        }
    }

    /**
     * 把能否前进的结果传给js函数func
     * @param func
     */
    public void canGoForward(final String func) {
        LDebug.i(TAG, ".canGoForward");
        final IWebView webView = mWebViewRef.get();
        if(func != null && func.length() > 0 && webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    boolean can = webView.canGoForward();
                    // Example: func "onCan" with history ahead loads javascript:onCan(true);. The
                    // check runs inside the posted task so it reads the view's state on its own
                    // thread.
                    webView.loadUrl("javascript:" + func + "(" + can + ");");
                }
            });
        }
    }

    public void canGoBack(final String func) {
        LDebug.i(TAG, ".canGoBack");
        final IWebView webView = mWebViewRef.get();
        // Nothing is posted, and the page gets no answer, when func is null or empty or the view
        // is gone.
        if(func != null && func.length() > 0 && webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + func + "(" + webView.canGoBack() + ");");
                }
            });
        }
    }

    /**
     * 返回UUID
     * @return
     */
    public String getUUid(){
        LDebug.i(TAG, ".getUUid");
        return  CommonUtils.getUUID();
    }


    /**
     * 打开新activity
     * @param packageName
     * @param className
     * @param data
     */
    public void openActivity(String packageName, String className, String data){
        LDebug.i(TAG, ".openActivity packageName:" + packageName
                + ", className:" + className + ", data:" + data);
        // Passing a null callback means failures of this overload are never reported to the page.
        openActivity(packageName, className, data, null);
    }


    /**
     * 打开新activity，失败时把错误码传给js函数func
     * @param packageName
     * @param className
     * @param data
     * @param func
     */
    public void openActivity(String packageName, String className, String data, final String func){
        LDebug.i(TAG, "new activity open package:" + packageName + "; class :" + className + ";data :" + data);
        Activity activity = mActivityRef.get();
        final IWebView webView = mWebViewRef.get();
        // With either reference cleared it returns before any callback, so the page hears nothing.
        if(activity == null || webView == null) {
            return;
        }
        // Only null counts as missing here; an empty package name goes on to the installed-package
        // check instead.
        if (packageName != null){
            if (H5BrowserUtils.isExistPackageName(activity, packageName)){
                try{
                	boolean bResult = false;
                	// With no class name, the launch relies on H5BrowserUtils.goActivity to find
                	// an activity from the package alone.
                	if(!TextUtils.isEmpty(className)){
                		bResult = H5BrowserUtils.goActivityClass(activity, packageName, className, data);
                	}else{
                		bResult = H5BrowserUtils.goActivity(activity, packageName, data);
                	}
                    // A false launch result and a thrown exception both report ACTIVITY_NOT_FOUND,
                    // so the page cannot tell them apart.
                    if(!bResult){
                        if(!TextUtils.isEmpty(func)){
                            loadUrl("javascript:" + func + "(" + ErrorCode.ACTIVITY_NOT_FOUND.getCode() + ", '"
                                    + ErrorCode.ACTIVITY_NOT_FOUND.getMsg() + "');");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(!TextUtils.isEmpty(func)){
                        loadUrl("javascript:" + func + "(" + ErrorCode.ACTIVITY_NOT_FOUND.getCode() + ", '"
                                + ErrorCode.ACTIVITY_NOT_FOUND.getMsg() + "');");
                    }
                }
            }else{
                if(!TextUtils.isEmpty(func)){
                    loadUrl("javascript:" + func + "(" + ErrorCode.PACKAGE_NOT_EXIST.getCode() + ", '"
                            + ErrorCode.PACKAGE_NOT_EXIST.getMsg() + "');");
                }
            }
        }else{
            if(!TextUtils.isEmpty(func)){
                loadUrl("javascript:" + func + "(" + ErrorCode.PACKAGE_IS_EMPTY.getCode() + ", '"
                        + ErrorCode.PACKAGE_IS_EMPTY.getMsg() + "');");
            }
        }
    }
    
    
    public void openDetail(String uri) {
        LDebug.i(TAG, ".openDetail uri:" + uri);
        openUri(uri);
    }
    
    public void openDetail(String uri, String action, String dataType) {
        // Passes a null category, so openUri falls back to the default category.
        openUri(uri, action, null, dataType, null);
    }


    public void openUri(String uri) {
        openUri(uri, null);
    }


    public void openUri(String uri, final String func) {
        Log.i(TAG, ".openUri uri=" + uri + "; func=" + func);
        final Activity activity = mActivityRef.get();
        IWebView webView = mWebViewRef.get();
        // The view is needed alive too, because error callbacks are delivered through it.
        if(activity == null || webView == null) {
            return;
        }
        // Here both null and empty URIs are rejected and reported with the PACKAGE_IS_EMPTY code.
        if (!TextUtils.isEmpty(uri)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The from_h5sdk extra is set on every launched intent, so the receiving activity
                // can see the request came through this bridge.
                intent.putExtra("from_h5sdk", true);
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Exception e) {
                if (H5Sdk.isOpenLog()) {
                    Log.e(TAG, " Exception" + e.toString());
                }
                if(!TextUtils.isEmpty(func)) {
                    loadUrl("javascript:" + func + "(" + ErrorCode.ACTIVITY_NOT_FOUND.getCode() + ", '"
                            + ErrorCode.ACTIVITY_NOT_FOUND.getMsg() + "');");
                }
            }
        }else{
            if(!TextUtils.isEmpty(func)) {
                loadUrl("javascript:" + func + "(" + ErrorCode.PACKAGE_IS_EMPTY.getCode() + ", '"
                        + ErrorCode.PACKAGE_IS_EMPTY.getMsg() + "');");
            }
        }
    }


    public void openUri(String uri, String action, String categroy, String dataType) {
        openUri(uri, action, categroy, dataType, null);
    }


    public void openUri(String uri, String action, String categroy, String dataType, final String func) {
        Log.i(TAG, ".openUri uri=" + uri + ", action=" + action + ", categroy=" + categroy + ", dataType="
                + dataType + ", func=" + func);
        final Activity activity = mActivityRef.get();
        IWebView webView = mWebViewRef.get();
        if(activity == null || webView == null) {
            return;
        }
        // Unlike the two-argument overload, only null is rejected; an empty string is parsed and
        // launched.
        if (uri != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("from_h5sdk", true);
                // Blank action and category fall back to ACTION_VIEW and CATEGORY_DEFAULT.
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                }
                if (!TextUtils.isEmpty(categroy)) {
                    intent.addCategory(categroy);
                } else {
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                }
                // setDataAndType is used when a type is given because setData alone clears any
                // MIME type on the intent.
                if (!TextUtils.isEmpty(dataType)) {
                    intent.setDataAndType(Uri.parse(uri), dataType);
                } else {
                    intent.setData(Uri.parse(uri));
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                if (H5Sdk.isOpenLog()) {
                    Log.e(TAG, " Exception" + e.toString());
                }
                if (!TextUtils.isEmpty(func)) {
                    loadUrl("javascript:" + func + "(" + ErrorCode.ACTIVITY_NOT_FOUND.getCode() + ", '"
                            + ErrorCode.ACTIVITY_NOT_FOUND.getMsg() + "');");
                }
            }
        } else {
            if (!TextUtils.isEmpty(func)) {
                loadUrl("javascript:" + func + "(" + ErrorCode.PACKAGE_IS_EMPTY.getCode() + ", '"
                        + ErrorCode.PACKAGE_IS_EMPTY.getMsg() + "');");
            }
        }
    }



    /**
     * 让WebView加载url，能解析出HttpDns地址时按ip加载
     * @param url
     */
    public void loadUrl(final String url) {

        H5Sdk.TVLog(TAG, "NABaseJSToNative.loadUrl.url = " + url);

        final IWebView webView = mWebViewRef.get();
        if (webView != null) {
            // The lookup runs inside the posted task, on the view's thread. Error callbacks built
            // with javascript: URLs pass through the same lookup.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String ipUrl = HttpDnsUtil.getHttpDnsUrl(url);
                    // The ip form is used only when the lookup returns a different URL; the
                    // original domain is passed along with it. Null or an unchanged result falls
                    // back to a plain load.
                    if (ipUrl != null && !ipUrl.equals(url)) {
                        String host = HttpDnsUtil.getDomainFromUrl(url);
                        webView.loadUrlWithHost(ipUrl, host);
                    } else {
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }
    
    
    
    /**
     * 判断包是否存在
     * @param packageName
     * @return
     */
    public int existPackage(String packageName){
        LDebug.i(TAG, ".existPackage ");
        Activity activity = mActivityRef.get();
        // Answers as 1 or 0 rather than a boolean; 0 also covers a released activity.
        if(activity != null && H5BrowserUtils.isExistPackageName(activity, packageName))
            return 1;
        else
            return 0;
    }

    /**
     * 获取包的版本号name信息
     * @param packageName
     * @return
     */
    public String getAppVersionName(String packageName){
        LDebug.i(TAG, ".getAppVersionName packageName=" + packageName);
        // Defaults to an empty string when the activity is gone; getAppVersion below uses -1
        // instead.
        String version = "";
        Activity activity = mActivityRef.get();
        if(activity != null) {
            version = H5BrowserUtils.getAppVersionName(activity, packageName);
        }
        return version;
    }

    public int getAppVersion(String packageName){
        LDebug.i(TAG, ".getAppVersion packageName=" + packageName);
        int version = -1;
        Activity activity = mActivityRef.get();
        if(activity != null) {
            version = H5BrowserUtils.getAppVersion(activity, packageName);
        }
        return version;
    }


    /**
     * 获取本程序的版本名
     * @return
     */
    public String getVersionName(){
        LDebug.i(TAG, ".getVersionName");
        // These two report this application's own version from Config, not another package's.
        return Config.getVersionName();
    }


    public int getVersion(){
        LDebug.i(TAG, ".getVersion");
        return Config.getVersionCode();
    }

    /**
     * 获取本地ip地址
     * @return
     */
    public String getIpAddress(){
        return H5BrowserUtils.getIpAddress();
    }


    public String getDevice(){
        return H5BrowserUtils.getDeviceInfos();
    }

    /**
     * 返回网络连接状态
     * @return
     */
    public boolean networkConnected(){
        Activity activity = mActivityRef.get();
        if(activity != null) {
            return H5BrowserUtils.networkConnected(activity);
        }
        return false;
    }


    /**
     * 返回wifi连接状态
     * @return
     */
    public boolean wifiConnected(){
        Activity activity = mActivityRef.get();
        if(activity != null) {
            return H5BrowserUtils.wifiConnected(activity);
        }
        return false;
    }

    /**
     * 返回macAddress
     * @return
     */
    public String wifiMacAddress(){
        Activity activity = mActivityRef.get();
        if(activity != null) {
            return H5BrowserUtils.getLocalMacAddressFromWifiInfo(activity);
        }
        return "";
    }

    /**
     * 获取路由器信息
     * @return
     */
    public String getRouterInfos(){
        Activity activity = mActivityRef.get();
        if(activity != null) {
            return H5BrowserUtils.getRouterInfos(activity);
        }
        // Returns null, not an empty string, when the activity is gone.
        return null;
    }


    public void closeWindow(int tag) {
        // The tag argument is ignored; this behaves exactly like close.
        close();
    }


    /**
     * 系统版本
     * @return
     */
    public final String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 固件版本
     * @return
     */
    public final String getFirmwareVersion() {
        // Returns the same Android release string as getSystemVersion.
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备信息
     * @return
     */
    public final String getDeviceInfo() {
        Activity activity = mActivityRef.get();
        if(activity == null) {
            return null;
        }
        return H5BrowserUtils.getDeviceInfo(activity);
    }

    /**
     * 获取影视系统信息
     * @return
     */
    public final String getYingShiSystemInfo() {
        Activity activity = mActivityRef.get();
        if(activity == null) {
            return null;
        }
        return H5BrowserUtils.getYingShiSystemInfo(activity);
    }


    /**
     * 处理特殊按键点击
     * @param key
     * @param bReg
     * @return
     */
    public boolean specialKeyClick(String key, boolean bReg){
        Activity activity = mActivityRef.get();
        if(activity == null) {
            return false;
        }
        // Needs the activity, returning false without it; normalKeysClick below needs no context.
        return H5BrowserUtils.specialKeyClick(activity, key, bReg);
    }

    public boolean normalKeysClick(String keyCodes, boolean bReg){
        return H5BrowserUtils.normalKeysClick(keyCodes, bReg);
    }

    /**
     * 标记需要监听的事件，sign为1时添加，否则移除.
     * @param eventname
     * @param sign
     */
    public void signEvent(String eventname, int sign){
        LDebug.i(TAG, ".signEvent eventname=" + eventname + ", sign=" + sign);
        // Only exactly 1 registers the name; any other value, including 0 or 2, removes it.
        // Registered names decide which events JSStandardEventCenter forwards to the page.
        if(sign == 1) {
            NAJSCallBackManager.getInstance().appendSignEvent(eventname);
        } else {
            NAJSCallBackManager.getInstance().removeSignEvent(eventname);
        }
    }

}
