/*
 * Bridge object whose @JavascriptInterface methods a WebView exposes to page script. Each method
 * passes its arguments unchanged to the NABaseJSToNative given at construction and returns that
 * object's result. It keeps no state beyond that delegate, so validation and side effects all come
 * from NABaseJSToNative. Script calls arrive on the WebView's bridge thread, not the UI thread, so
 * the delegate must handle any thread switch it needs.
 */
package com.yunos.tv.h5sdk.bridge;

import android.webkit.JavascriptInterface;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.h5sdk.util.NABaseJSToNative;

public class BaseWebViewJavascriptInterface {
	private static final String TAG = "BaseWebViewJavascriptInterface";

	/**
	 * Not null-checked at construction; a null delegate makes every bridge call throw
	 * NullPointerException.
	 */
	private NABaseJSToNative mNABaseJSToNative;
	
	public BaseWebViewJavascriptInterface(NABaseJSToNative jsToNative) {
		mNABaseJSToNative = jsToNative;
	}

	public void destroy() {
		LDebug.i(TAG, ".destroy...");
	}
	
	@JavascriptInterface
	public void toast(String sText) {
		mNABaseJSToNative.toast(sText);
	}
	
	@JavascriptInterface
	public void close() {
		mNABaseJSToNative.close();
	}
	
	@JavascriptInterface
	public void setGoBackKeyCode(int keySType) {
		mNABaseJSToNative.setGoBackKeyCode(keySType);
	}

	@JavascriptInterface
	public void setGoForwardKeyCode(int keySType) {
		mNABaseJSToNative.setGoForwardKeyCode(keySType);
	}
	
	/**
	 * The callback string is handed over as-is; the delegate decides what it refers to and when it
	 * runs. setOnPauseFunc below works the same way.
	 */
	@JavascriptInterface
	public void setOnResumeFunc(String callback) {
		mNABaseJSToNative.setOnResumeFunc(callback);
	}
	
	@JavascriptInterface
	public void setOnPauseFunc(String callback) {
		mNABaseJSToNative.setOnPauseFunc(callback);
	}
	@JavascriptInterface
	public void reload() {
		mNABaseJSToNative.reload();
	}
	
	@JavascriptInterface
	public void goBack() {
		mNABaseJSToNative.goBack();
	}

	@JavascriptInterface
	public void goForward() {
		mNABaseJSToNative.goForward();
	}

	@JavascriptInterface
	public void goBackOrForward(int step) {
		mNABaseJSToNative.goBackOrForward(step);
	}
	
	/**
	 * The answer goes back through the callback string rather than a return value, unlike the
	 * getters further down, which return directly to script.
	 */
	@JavascriptInterface
	public void canGoForward(String callback) {
		mNABaseJSToNative.canGoForward(callback);
	}
	
	@JavascriptInterface
	public void canGoBack(String callback) {
		mNABaseJSToNative.canGoBack(callback);
	}
	

	@JavascriptInterface
	public String getUUid() {
		return mNABaseJSToNative.getUUid();
	}
	
	/**
	 * The bridge chooses among overloads by argument count, so calling openActivity with three or
	 * four arguments reaches different delegate methods. The same holds for openDetail and
	 * openUri.
	 */
	@JavascriptInterface
	public void openActivity(String packageName, String nodeName, String data) {
		mNABaseJSToNative.openActivity(packageName, nodeName, data);
	}

	@JavascriptInterface
	public void openActivity(String packageName, String nodeName, String data,
			String dataType) {
		mNABaseJSToNative.openActivity(packageName, nodeName, data, dataType);
	}

	/**
	 * This one-argument openDetail forwards its id to the delegate's openUri, not openDetail, so
	 * it takes the same delegate path as openUri(String).
	 */
	@JavascriptInterface
	public void openDetail(String id) {
		mNABaseJSToNative.openUri(id);
	}

	@JavascriptInterface
	public void openDetail(String id, String url, String videoFullName) {
		mNABaseJSToNative.openDetail(id, url, videoFullName);
	}

	@JavascriptInterface
	public void openUri(String packageName) {
		mNABaseJSToNative.openUri(packageName);
	}

	@JavascriptInterface
	public void openUri(String data, String action) {
		mNABaseJSToNative.openUri(data, action);
	}

	@JavascriptInterface
	public void openUri(String data, String action, String category, String dataType) {
		mNABaseJSToNative.openUri(data, action, category, dataType);
	}

	@JavascriptInterface
	public void openUri(String data, String action, String category, String dataType,
			String extra) {
		mNABaseJSToNative.openUri(data, action, category, dataType, extra);
	}

	/**
	 * Returns an int rather than a boolean; the delegate decides what each value means.
	 */
	@JavascriptInterface
	public int existPackage(String packageName) {
		return mNABaseJSToNative.existPackage(packageName);
	}

	@JavascriptInterface
	public String getAppVersionName(String packageName) {
		return mNABaseJSToNative.getAppVersionName(packageName);
	}

	@JavascriptInterface
	public int getAppVersion(String packageName) {
		return mNABaseJSToNative.getAppVersion(packageName);
	}

	@JavascriptInterface
	public String getVersionName() {
		return mNABaseJSToNative.getVersionName();
	}

	@JavascriptInterface
	public int getVersion() {
		return mNABaseJSToNative.getVersion();
	}

	@JavascriptInterface
	public String getIpAddress() {
		return mNABaseJSToNative.getIpAddress();
	}

	@JavascriptInterface
	public String getDevice() {
		return mNABaseJSToNative.getDevice();
	}
	
	@JavascriptInterface
	public boolean networkConnected() {
		return mNABaseJSToNative.networkConnected();
	}
	
	@JavascriptInterface
	public boolean wifiConnected() {
		return mNABaseJSToNative.wifiConnected();
	}
	
	@JavascriptInterface
	public String wifiMacAddress() {
		return mNABaseJSToNative.wifiMacAddress();
	}
	
	@JavascriptInterface
	public String getRouterInfos() {
		return mNABaseJSToNative.getRouterInfos();
	}

	@JavascriptInterface
	public void closeWindow(int errorCode) {
		mNABaseJSToNative.closeWindow(errorCode);
	}

	/**
	 * final stops subclasses from replacing these four system-information getters, which always
	 * return the delegate's answer.
	 */
	@JavascriptInterface
	public final String getSystemVersion() {
		return mNABaseJSToNative.getSystemVersion();
	}

	@JavascriptInterface
	public final String getFirmwareVersion() {
		return mNABaseJSToNative.getFirmwareVersion();
	}

	@JavascriptInterface
	public final String getDeviceInfo() {
		return mNABaseJSToNative.getDeviceInfo();
	}

	@JavascriptInterface
	public final String getYingShiSystemInfo() {
		return mNABaseJSToNative.getYingShiSystemInfo();
	}
	
	/**
	 * The bReg flag is passed through unchanged, and both key methods give script the delegate's
	 * boolean result.
	 */
	@JavascriptInterface 
	public boolean specialKeyClick(String key, boolean bReg) {
		return mNABaseJSToNative.specialKeyClick(key, bReg);
	}
	@JavascriptInterface
	public boolean normalKeysClick(String keyCodes, boolean bReg) {
		return mNABaseJSToNative.normalKeysClick(keyCodes, bReg);
	}
	
	@JavascriptInterface
	public void signEvent(String eventName, int param){
		mNABaseJSToNative.signEvent(eventName, param);
	}
}
