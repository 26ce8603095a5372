/*
 * The application class for this module: it returns false from the CoreApplication isACCSChannel
 * hook and offers a static clear that stops the shared image loader and destroys the
 * ZhuanTiBusinessRequest instance from getBusinessRequest.
 */
package com.yunos.tv.zhuanti;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.zhuanti.request.ZhuanTiBusinessRequest;

/**
 * 全局变量控制类
 * 
 */
public class AppHolder extends CoreApplication {

	protected static final String TAG = "AppHolder";

	public static String mFrom;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected boolean isACCSChannel() {
		return false;
	}

	public static void clear() {
		ImageLoaderManager.getImageLoaderManager(getApplication()).stop();
		ZhuanTiBusinessRequest.getBusinessRequest().destory();
	}

	public static String getAppName() {
		return "zhuanti";
	}
}
