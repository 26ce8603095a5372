package com.yunos.tv.h5sdk.view;

import com.yunos.tv.h5sdk.view.listener.IYunosWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebViewClient;

/**
 * What every web view of the H5 SDK offers, whichever engine runs it (Android's WebView, the K2
 * engine or the wrapping YunosWebView): loading, history, scripts and their bridges, and the keys
 * that go back and forward.
 */
public interface IBaseWebView {

	void setWebChromeClient(IYunosWebChromeClient client);

	void setWebViewClient(IYunosWebViewClient client);

	void loadUrl(String url);

	void loadUrlWithHost(String url, String hostValue);

	void loadData(String data, String mimeType, String encoding);

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

	void addJavascriptInterface(Object object, String name);

	void removeJavascriptInterface(String name);

	void callEvaluateJavascript(String script);

	void callFireEvent(String eventName, String data);

	boolean canGoBack();

	boolean canGoForward();

	void goBack();

	void goForward();

	void goBackOrForward(int steps);

	void reload();

	void stopLoading();

	String getUrl();

	Object getSettings();

	void clearCache(boolean includeDiskFiles);

	void clearView();

	void removeAllViews();

	void destroy();

	void pauseTimers();

	void resumeTimers();

	void setRenderMode(int mode);

	void setJsEnable(boolean enable);

	void setBlockLoadingNetworkImage(boolean flag);

	boolean isBlockLoadingNetworkImage();

	void setGoBackKeyCode(int keyCode);

	void setGoForwardKeyCode(int keyCode);

	boolean post(Runnable action);
}
