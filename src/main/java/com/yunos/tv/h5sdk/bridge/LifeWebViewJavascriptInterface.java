/*
 * Video controls that page script can call on a LifeWebView. Calls arrive off the UI thread, so
 * the video actions post their work to a view's message queue. The web view is held weakly, and
 * each method does nothing, or returns null, once the view has been collected. Screen-mode and
 * error calls act on the web view's K2YunosVideoView, and playback calls go through its
 * VideoViewManager. The list and callback setters, and getDeviceMedia, run directly on the calling
 * thread.
 */
package com.yunos.tv.h5sdk.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.taobao.K2WebView.K2YunosVideoView;
import com.taobao.K2WebView.VideoView.VideoItem;
import com.taobao.K2WebView.VideoViewManager;
import com.taobao.K2WebView.common.VideoHelper;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.view.LifeWebView;

import java.lang.ref.WeakReference;

public class LifeWebViewJavascriptInterface {
	private final String TAG = "LifeWebViewJavascriptInterface";
	/**
	 * Weak reference, so this bridge does not by itself keep the web view alive.
	 */
	private WeakReference<LifeWebView> mWebViewRef;
	
	public LifeWebViewJavascriptInterface(LifeWebView webView) {
		mWebViewRef = new WeakReference<LifeWebView>(webView);
	}
	
	@JavascriptInterface
	public void videoToggleScreen() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.toggleScreen");
		LifeWebView lifeWebView = mWebViewRef.get();
		if(null != lifeWebView){
			// The video view is looked up on the bridge thread, and the posted Runnable later acts
			// on that captured instance on the UI thread. If there is no video view yet, the call
			// is dropped. videoFullScreen and videoUnFullScreen follow the same pattern.
			final K2YunosVideoView videoView = lifeWebView.getVideoView();
			if(null != videoView){
				videoView.post(new Runnable() {
					
					@Override
					public void run() {
						videoView.toggleScreen();
					}
				});
			}
		}
	}
	@JavascriptInterface
	public void videoFullScreen() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.toggleScreen");
		LifeWebView lifeWebView = mWebViewRef.get();
		if(null != lifeWebView){
			final K2YunosVideoView videoView = lifeWebView.getVideoView();
			if(null != videoView){
				videoView.post(new Runnable() {
					
					@Override
					public void run() {
						videoView.fullScreen();
					}
				});
			}
		}
	}
	@JavascriptInterface
	public void videoUnFullScreen() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.toggleScreen");
		LifeWebView lifeWebView = mWebViewRef.get();
		if(null != lifeWebView){
			final K2YunosVideoView videoView = lifeWebView.getVideoView();
			if(null != videoView){
				videoView.post(new Runnable() {
					
					@Override
					public void run() {
						videoView.unFullScreen();
					}
				});
			}
		}
	}

	@JavascriptInterface
	public void play(final String jsonVideItem,final int position) {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.play position="+position+", jsonVideItem="+jsonVideItem);
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Parsing the JSON and looking up the manager both happen inside the Runnable,
					// so they run on the UI thread after the script call has already returned.
					VideoItem item = VideoItem.fromJson(jsonVideItem);
					VideoViewManager videoViewManager = webView.getVideoViewManager();
					H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.play webView="+webView+", item = "+item +", videoViewManager="+videoViewManager);
					// Without a manager the call is dropped silently. Whatever fromJson returned
					// is passed on without a check.
					if(videoViewManager != null){
						videoViewManager.play(item, position);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void pauseVideo() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.pauseVideo");
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Unlike the screen-mode calls, the manager is fetched when the Runnable runs,
					// not when script calls, so it reflects the view's state at that later moment.
					// stopVideo and rePlay do the same.
					VideoViewManager videoViewManager = webView.getVideoViewManager();
					if(videoViewManager != null){
						videoViewManager.pause();
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void stopVideo() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.stopVideo");
			final LifeWebView webView = mWebViewRef.get();
			if(webView != null){
				webView.post(new Runnable() {
					@Override
					public void run() {
						VideoViewManager videoViewManager = webView.getVideoViewManager();
						if(videoViewManager != null){
							videoViewManager.stop();
						}
					}
				});
			}
	}
	
	@JavascriptInterface
	public void rePlay() {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.rePlay");
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			webView.post(new Runnable() {
				@Override
				public void run() {
					VideoViewManager videoViewManager = webView.getVideoViewManager();
					if(videoViewManager != null){
						videoViewManager.rePlay();
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void showVideoError(final int errorCode) {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.showVideoError errorCode="+errorCode);
		LifeWebView lifeWebView = mWebViewRef.get();
		if(null != lifeWebView){
			final K2YunosVideoView videoView = lifeWebView.getVideoView();
			if(null != videoView){
				videoView.post(new Runnable() {
					
					@Override
					public void run() {
						videoView.customError(errorCode);
					}
				});
			}
		}
	}
	
	/**
	 * Unlike the playback calls, this hands the list straight to the manager on the bridge thread
	 * without posting. The two callback setters below do the same.
	 */
	@JavascriptInterface
	public void setXuanjiVideoList(String videos) {
		H5Sdk.TVLog(TAG, "LifeWebViewJavascriptInterface.setXuanjiVideoList videos="+videos);
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			VideoViewManager videoViewManager = webView.getVideoViewManager();
			if (videoViewManager != null) {
				videoViewManager.setXuanjiVideoList(videos);
			}
		}
	}
	
	@JavascriptInterface
	public void setMediaControllerXuanjiItemClick(String func) {
		Log.i(TAG, "LifeWebViewJavascriptInterface.setMediaControllerMenuItemClick func="+func);
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			VideoViewManager videoViewManager = webView.getVideoViewManager();
			if (videoViewManager != null) {
				videoViewManager.setXuanjiItemClickFunc(func);
			}
		}
	}
	
	@JavascriptInterface
	public void setVideoErrorListener(String func){
		Log.i(TAG, "LifeWebViewJavascriptInterface.setVideoErrorListener func="+func);
		final LifeWebView webView = mWebViewRef.get();
		if(webView != null){
			VideoViewManager videoViewManager = webView.getVideoViewManager();
			if (videoViewManager != null) {
				videoViewManager.setVideoErrorFunc(func);
			}
		}
	}
	
	/**
	 * Returns null to script once the view has been collected; otherwise VideoHelper reads the
	 * answer using the view's Context, on the calling thread.
	 */
	@JavascriptInterface
	public String getDeviceMedia(){
		LifeWebView lifeWebView = mWebViewRef.get();
		if(null == lifeWebView) return null;
		
		return VideoHelper.getDeviceMedia(lifeWebView.getContext());
	}
}
