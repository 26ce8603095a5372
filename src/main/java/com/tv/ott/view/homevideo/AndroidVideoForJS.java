/*
 * Bridges a page running in a WebView to native video and shopping screens. JavaScript calls the
 * @JavascriptInterface methods, which wrap each request in a Message with a numeric code and post
 * it to mHandler; its handleMessage then forwards the request to the attached
 * HomeVideoViewController or starts ProductDetailActivity. The device model, version code and
 * portal queries return directly on the calling thread instead. The static context and the
 * controller are shared state. getInstance(Context) or the public constructor must set mContext
 * before version or product-detail calls, and attachVideoViewController must run before any queued
 * controller message is handled.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.tv.ott.util.MyLog;

import rca.rc.zalriria.activity.ProductDetailActivity;

public class AndroidVideoForJS {

	private static final String TAG = AndroidVideoForJS.class.getSimpleName();
	/**
	 * Static, so every instance shares it, and each getInstance(Context) or constructor call
	 * overwrites it with the latest context.
	 */
	private static Context mContext;
	private HomeVideoViewController mHomeVideoViewController;
	private static AndroidVideoForJS uniqueInstance = null;

	/**
	 * Message codes: each JavaScript entry point posts one and handleMessage switches on it, so
	 * every value must stay distinct.
	 */
	private static final int INIT_DATA = 0;
	private static final int SHOW_VIDEO_JS = 1;
	private static final int HIDE_VIDEO_JS = 2;
	private static final int SET_VIDEO_AREA_SIZE_JS = 3;
	private static final int ON_SCALE_CHANGE_JS = 4;
	private static final int SHOW_PRODUCT_DETAIL_JS = 5;
	private static final int CLOSE_OVER_LAW = 6;
	private static final int GOBACK_FORM_JS = 7;

	public AndroidVideoForJS(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Replaces the shared context and returns the holder's instance; the holder class loads on
	 * first use, so the instance and its Handler are created by the first getInstance call, on
	 * that caller's thread.
	 */
	public static AndroidVideoForJS getInstance(Context context) {
		mContext = context;
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static AndroidVideoForJS instance = new AndroidVideoForJS();
	}

	/**
	 * Leaves mContext untouched, so the holder's instance depends on getInstance(Context) to
	 * supply a context.
	 */
	private AndroidVideoForJS() {

	}

	public static AndroidVideoForJS getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * bind View
	 * @param homeVideoViewController
	 */
	public void attachVideoViewController(HomeVideoViewController homeVideoViewController) {
		if (mHomeVideoViewController == null) {
			mHomeVideoViewController = homeVideoViewController;
		} else {
			mHomeVideoViewController = homeVideoViewController;
		}
	}

	@JavascriptInterface
	public void initDataJS(String str) {
		MyLog.Logd(TAG, "initDataJS");
		// Runs on the WebView's JavaScript thread, so the work is handed to mHandler instead of
		// touching the controller here; the string travels unchanged in obj.
		Message message = new Message();
		message.what = INIT_DATA;
		message.obj = str;
		mHandler.sendMessage(message);
	}
    /**
     * show vedio.
     */
	@JavascriptInterface
	public void showVideoJS() {
		MyLog.Logd(TAG, "showVideoJS");
		mHandler.sendEmptyMessage(SHOW_VIDEO_JS);
	}
    /**
     * hide vedio.
     */
	@JavascriptInterface
	public void hideVideoJS() {
		MyLog.Logd(TAG, "hideVideoJS");
		mHandler.sendEmptyMessage(HIDE_VIDEO_JS);
	}

	/**
	 * This method is used to get the model name of the device.
	 *
	 * @return device model
	 */
	@JavascriptInterface
	public String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * @Title: setVideoAreaSizeJS
	 * @Description: set and show video play area.
	 * @param width
	 * @param height
	 * @param marginLeft
	 * @param marginTop
	 * @param isFullScreen
	 *            void
	 */
	@JavascriptInterface
	public void setVideoAreaSizeJS(int width, int height, int marginLeft, int marginTop,boolean isFullScreen) {
		MyLog.Logd(TAG, "setVideoAreaSizeJS");
		Message message = new Message();
		message.what = SET_VIDEO_AREA_SIZE_JS;
		// Margins are stored as floats and turned back into int in handleMessage; any int whose
		// magnitude is at most 16777216 survives that round trip exactly, e.g. 120 becomes 120.0f
		// and then 120 again.
		Bundle bundle = new Bundle();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		bundle.putFloat("marginLeft", marginLeft);
		bundle.putFloat("marginTop", marginTop);
		bundle.putBoolean("isFullScreen", isFullScreen);
		message.setData(bundle);
		mHandler.sendMessage(message);
		MyLog.Logd(TAG, "width:"+width+"height:"+height+"marginLeft:"+marginLeft+"marginTop:"+marginTop+"isFullScreen:"+isFullScreen);
	}

	/**
	 * when the aspect changed will call the interface.
	 * @param isFull.
	 */
	@JavascriptInterface
	public void onScaleChangeJS(boolean isFull) {
		MyLog.Logd(TAG, "onScaleChangeJS:" + isFull);
		Message message = new Message();
		message.what = ON_SCALE_CHANGE_JS;
		// The boolean is autoboxed to Boolean so it fits in obj, and handleMessage unboxes it with
		// a cast.
		message.obj = isFull;
		mHandler.sendMessage(message);
	}
    /**
     * show product detail.
     * @param product_id.
     */
	@JavascriptInterface
	public void showProductDetailJS(String product_id) {
		MyLog.Logd(TAG, "showProductDetailJS" + product_id);
		Message message = new Message();
		message.what = SHOW_PRODUCT_DETAIL_JS;
		message.obj = product_id;
		mHandler.sendMessage(message);
	}
    /**
     * get mall android version. 
      */
	@JavascriptInterface
	public int tvMallAndroidVersion() {
		// Goes through getVersionCode, which needs mContext to be set already.
		int version = getVersionCode();
		MyLog.Logd("version", "" + version);
		return version;
	}
    /**
     * go back request from the page.
     * @param isFoucus.
     */
	@JavascriptInterface
	public void goBackFormJS(boolean isFoucus) {
		MyLog.Logd(TAG, "goBackFormJS" + isFoucus);
		Message message = new Message();
		message.what =  GOBACK_FORM_JS;
		message.obj = isFoucus;
		mHandler.sendMessage(message);
	}
    /**
     * get version code.
     * @return versioncode.
     */
	public int getVersionCode() {
		// Starts at 0 so that a failed package lookup returns 0 to the page instead of throwing.
		int versionCode = 0;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
    /**
     * close overlaw.
     */
	@JavascriptInterface
	public void closeOverLaw() {
		MyLog.Logd(TAG, "closeOverLaw");
		mHandler.sendEmptyMessage(CLOSE_OVER_LAW);
	}
    /**
     * get mall protal.
     * @return the mall portal name.
     */
	@JavascriptInterface
	public String getTVPortal() {
		return "rca.mall.android.ott.ct";
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates this instance, so every
	 * message below runs there, one at a time, in posting order.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case INIT_DATA:
				String str = (String) msg.obj;
				// Each controller branch dereferences mHomeVideoViewController, so a message
				// handled before attachVideoViewController throws a NullPointerException.
				mHomeVideoViewController.initData(str);
				break;

			case SHOW_VIDEO_JS:
				mHomeVideoViewController.showVideo();
				break;

			case HIDE_VIDEO_JS:
				mHomeVideoViewController.hideVideo();
				break;

			case SET_VIDEO_AREA_SIZE_JS:
				Bundle bundle = msg.getData();
				mHomeVideoViewController.setVideoAreaSizeForJS(
						bundle.getInt("width"), bundle.getInt("height"), (int)bundle.getFloat("marginTop"),
				    (int)bundle.getFloat("marginLeft"),bundle.getBoolean("isFullScreen"));
				break;

			case ON_SCALE_CHANGE_JS:
				boolean scale = (Boolean) msg.obj;
				mHomeVideoViewController.setVideoAreaSizeForJS(scale);
				break;

			case SHOW_PRODUCT_DETAIL_JS:
				MyLog.Logd(TAG, "showProductDetailJS");
				String product_id = (String) msg.obj;
				// Opens the detail screen with the id under "inner_id" and a fixed "source" of
				// "common", using the shared mContext as the starting context.
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("inner_id", product_id);
				intent.putExtra("source", "common");
				mContext.startActivity(intent);
				break;
			case CLOSE_OVER_LAW:
				mHomeVideoViewController.closeOverLawForJS();
				break;
			case GOBACK_FORM_JS:
				boolean isgoBack = (Boolean) msg.obj;
				mHomeVideoViewController.goBackFormJS(isgoBack);
				break;
			// Codes that match no case are dropped silently.
			default:
				break;
			}
		}
	};
}
