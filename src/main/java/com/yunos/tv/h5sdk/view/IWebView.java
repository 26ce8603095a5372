/*
 * Contract for a wrapper around one of the SDK's web views. It exposes the wrapped IBaseWebView
 * and its type, stores JavaScript hook names for resume and pause, and holds page-finished and
 * accessibility-check listeners that callers register and read back.
 */
package com.yunos.tv.h5sdk.view;

import android.widget.FrameLayout;

import com.yunos.tv.h5sdk.data.WebViewType;
import com.yunos.tv.h5sdk.view.listener.IYunosWebChromeClient;
import com.yunos.tv.h5sdk.view.listener.IYunosWebViewClient;

public interface IWebView extends IBaseWebView{
	public String getOnResumeJavascriptFunc();

	public void init();
	
	/**
	 * @des 加载错误页
	 */
	public void loadErrorPage();
	
	public boolean getJsEnable();

	public IBaseWebView getWebView();

	public WebViewType getWebViewType();

	/**
	 * Takes a bare function name; LifeWebView's method with the same signature later appends "();"
	 * to the stored name.
	 */
	public void setOnResumeFunc(String onResumeJavascriptFunc);

	public void setOnPauseFunc(String onPauseJavascriptFunc);

	public void setJsEnable(boolean enabled);
	
	public void setPageFinishedListener(PageFinishedListener pageFinishedListener);
	
	public PageFinishedListener getPageFinishedListener();
	
	public void setCheckAccessibleListener(CheckAccessibleListener checkAccessibleListener);
	
	public CheckAccessibleListener getCheckAccessibleListener();

	/**
	 * @param jsFunction
	 *            js函数,带参直接声明名称就可以
	 * @param jsParam
	 *            若js函数需要传递参数,带在后边,多个参数以逗号隔开
	 */
	public void executeJsFunc(String jsFunction, Object... jsParam);

	public void setWebViewClient(IYunosWebViewClient client);

	public void setWebChromeClient(IYunosWebChromeClient client);
	
	public void setWebViewLayout(FrameLayout.LayoutParams layoutParams);

	/**
	 * @interface PageFinishedListener
	 * @descript 页面加载完成回调
	 */
	public static interface PageFinishedListener {
		/**
		 * Receives the wrapper, not the inner view, along with the URL that finished loading.
		 */
		public void onPageFinished(IWebView currentWebView, String url);
	}
	
	/**
	 * @interface CheckAccessibleListener
	 * @descript 此处用于测试当前URL地址是否可用
	 */
	public static interface CheckAccessibleListener {
		/**
		 * onSuccess and onError both receive the wrapper and the URL that was checked.
		 */
		public void onSuccess(IWebView currentWebView, String url);
		
		public void onError(IWebView currentWebView, String url);
	}
}
