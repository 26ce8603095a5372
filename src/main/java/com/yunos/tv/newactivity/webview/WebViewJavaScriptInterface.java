/*
 * Bridges JavaScript running in a WebView page to native code. Each public method annotated with
 * JavascriptInterface can be called from script and passes its arguments unchanged to the
 * NAJSToNative held in mNAJSToNative, handing that object's result straight back. The constructor
 * gives the same object to the base class and keeps the typed reference only when the object
 * implements NAJSToNative. getVersion and getVersionName differ in returning the base class's
 * values instead.
 */
package com.yunos.tv.newactivity.webview;

import android.webkit.JavascriptInterface;

import com.yunos.tv.h5sdk.bridge.BaseWebViewJavascriptInterface;
import com.yunos.tv.h5sdk.util.NABaseJSToNative;

/**
 * 实现SDK 提供的 BaseWebViewJavascriptInterface
 * 用户需要自行添加js接口的注解
 */
public class WebViewJavaScriptInterface extends BaseWebViewJavascriptInterface {

    /**
     * Set only by the constructor, and only when its argument implements NAJSToNative; otherwise
     * it stays null. Every delegating method below dereferences it without a check, so they
     * require such an argument at construction.
     */
    private NAJSToNative mNAJSToNative;
    /**
     * The argument always goes to the base class first; the instanceof test then decides whether
     * the delegating methods have a target.
     */
    public WebViewJavaScriptInterface(NABaseJSToNative activity) {
        super(activity);
        if (activity instanceof NAJSToNative) {
            mNAJSToNative = (NAJSToNative) activity;
        }
    }

    /**
     * Android exposes to script only public methods carrying this annotation, and invokes them on
     * a WebView thread rather than the main thread. The delegate's work therefore starts off the
     * main thread. seqId is passed through unchanged, and nothing is returned to the script.
     */
    @JavascriptInterface
    public void callMTop(String api, String params,String seqId){
        mNAJSToNative.callMTop(api,params,seqId);
    }

    @JavascriptInterface
    public void executeCommand(String apiInfo){
        mNAJSToNative.executeCommand(apiInfo);
    }

    @JavascriptInterface
    public void executeMultiCommand(String apiInfo, String json){
        mNAJSToNative.executeMultiCommand(apiInfo,json);
    }

    @JavascriptInterface
    public void executeCmdNoLogin(String apiInfo, String json){
        mNAJSToNative.executeCmdNoLogin(apiInfo,json);
    }

    @JavascriptInterface
    public void executeTmallCommand(String apiInfo, String json){
        mNAJSToNative.executeTmallCommand(apiInfo,json);
    }

    @JavascriptInterface
    public void executMtopCommand(String api, String apiInfoJsonString, String paramJsonString){
        mNAJSToNative.executMtopCommand(api,apiInfoJsonString,paramJsonString);
    }

    @JavascriptInterface
    public void executeMtopCommandWithoutSid(String api, String apiInfoJsonString, String paramJsonString){
        mNAJSToNative.executeMtopCommandWithoutSid(api,apiInfoJsonString,paramJsonString);
    }

    @JavascriptInterface
    public void executMtopCommandWithToken(String api, String apiInfoJsonString, String paramJsonString){
        mNAJSToNative.executMtopCommandWithToken(api,apiInfoJsonString,paramJsonString);
    }

    /**
     * A String result goes directly back to the calling script as the value of its JavaScript
     * call.
     */
    @JavascriptInterface
    public String getLoginID(){
        return mNAJSToNative.getLoginID();
    }

    @JavascriptInterface
    public String getLoginUserId(){
        return mNAJSToNative.getLoginUserId();
    }

    @JavascriptInterface
    public void doLogin(){
        mNAJSToNative.doLogin();
    }

    @JavascriptInterface
    public void openLogin(int type){
        mNAJSToNative.openLogin(type);
    }

    @JavascriptInterface
    public String getYoukuLoginInfo(){
        return mNAJSToNative.getYoukuLoginInfo();
    }

    /**
     * Overridden to carry the annotation on this class's method so script can reach it; the value
     * is the base class's, unchanged.
     */
    @Override
    @JavascriptInterface
    public int getVersion(){
        return super.getVersion();
    }

    @Override
    @JavascriptInterface
    public String getVersionName(){
        return super.getVersionName();
    }

    @JavascriptInterface
    public boolean utUpdateUserAccount(String userNick, String userId){
        return mNAJSToNative.utUpdateUserAccount(userNick,userId);
    }

    @JavascriptInterface
    public boolean utUserRegister(String userNick){
        return mNAJSToNative.utUserRegister(userNick);
    }


    @JavascriptInterface
    public boolean utSetGlobalProperty(String propKey, String propValue){
        return mNAJSToNative.utSetGlobalProperty(propKey,propValue);
    }

    @JavascriptInterface
    public boolean utRemoveGlobalProperty(String propKey){
        return mNAJSToNative.utRemoveGlobalProperty(propKey);
    }

    @JavascriptInterface
    public String utGetGlobalProperty(String propKey){
        return mNAJSToNative.utGetGlobalProperty(propKey);
    }


    @JavascriptInterface
    public boolean utCustomEventPropertie(String eventId, String propKey, String propValue){
        return mNAJSToNative.utCustomEventPropertie(eventId,propKey,propValue);
    }

    /**
     * durationOnEvent is forwarded as a long, and propKeyValues stays a single string; any parsing
     * of it is left to the delegate.
     */
    @JavascriptInterface
    public boolean utCustomEventPageMoreProperties(String eventId, String pageName, long durationOnEvent, String propKeyValues){
        return mNAJSToNative.utCustomEventPageMoreProperties(eventId,pageName,durationOnEvent,propKeyValues);
    }

    @JavascriptInterface
    public boolean utCustomEventMoreProperties(String eventId, String propKeyValues){
        return mNAJSToNative.utCustomEventMoreProperties(eventId,propKeyValues);
    }

    @JavascriptInterface
    public boolean downloadApp(String packageName){
        return mNAJSToNative.downloadApp(packageName);
    }

    @JavascriptInterface
    public boolean cancelDownloadApp(String packageName){
        return mNAJSToNative.cancelDownloadApp(packageName);
    }

    /**
     * className and methodName are forwarded as plain strings along with sId, and the delegate
     * alone decides what they select.
     */
    @JavascriptInterface
    public void callNative(String className, String methodName, String params, String sId) {
        mNAJSToNative.callNative(className,methodName,params,sId);
    }
}
