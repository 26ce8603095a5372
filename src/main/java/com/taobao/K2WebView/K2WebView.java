/*
 * Provides a WebView-like API on a FrameLayout whose only child is a GL2JNIView that does the
 * drawing. Loading, scripting, scrollbar and client calls are forwarded to that child, while many
 * WebView-style methods are empty or return fixed defaults. Each constructor runs initGL2JNIView,
 * which initialises the library returned by GL2JNILib.getInstance() before creating the child, so
 * mView is set once construction ends. Key, touch and scroll input go to static GL2JNILib calls
 * keyed by the child's m_coreContextIndex. fireEvent builds an onFireEvent script, callback
 * escapes a JSON payload into it, and the result runs through evaluateJavascript.
 */
package com.taobao.K2WebView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.taobao.K2WebView.common.CommonConfig;
import com.taobao.K2WebView.common.LDebug;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jni引用层，也是java层jni_core的入口
 * **/

public class K2WebView extends FrameLayout {
	private static final String TAG = "K2WebView";

	/**
	 * Created during construction and never reassigned; most methods dereference it without a null
	 * check and rely on that.
	 */
	private GL2JNIView mView;
	/**
	 * Handed out by getSettings; its setters have no effect on this view.
	 */
	private K2WebSettings mWebViewSettings = new K2WebSettings();
	/**
	 * Initialised with the context before the child view exists, while input events use the static
	 * GL2JNILib methods instead of this instance.
	 */
	private GL2JNILib mGL2JNILib;
	
	
	public K2WebView(Context context) {
		super(context);
		initGL2JNIView(context);
	}

	public K2WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGL2JNIView(context);
	}

	public K2WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGL2JNIView(context);
	}

	/**
	 * 是否使用屏幕缓存，初始化时已根据机器类型设置，一般不需要在外面调用
	 * **/
	public void setIsUseScreenCache(boolean isUseScreenCache){
		if(mView != null){
			mView.setIsUseScreenCache(isUseScreenCache);
		}
	}
	
	/**
	 * 控制刷屏帧率
	 * **/
	public void SetFpsLimit(int fpslimit){
		if(mView != null){
			mView.SetFpsLimit(fpslimit);
		}
	}
	/**
	 * 设置背景图片的路径，路径是指assets目录的路径，例如aa.png
	 * **/
	public void setBackgroundImgFromAssets(String path){
		if(mView != null){
			mView.setBackgroundImgFromAssets(path);
		}
	}
	
	/**
	 * 设置背景颜色，
	 * @param transparent 透明度
	 * **/
	public void setWebViewBackColor(int r,int g,int b,int transparent){
		if(mView != null){
			mView.setBackColor(r,g,b,transparent);
		}
	}


	/**
	 * Handle of this view's native core context; scrollBy and all key and touch handlers pass it
	 * to GL2JNILib.
	 */
	public long getCoreContextIndex(){
		return mView.m_coreContextIndex;
	}
	
	/**
	 * The library must be initialised before the GL2JNIView is built. The child fills the whole
	 * layout, and setZOrderMediaOverlay(true) puts its surface above other surfaces such as video
	 * while keeping it behind the window.
	 */
	private void initGL2JNIView(Context context) {
		LDebug.i(TAG, "K2WebView,initGL2JNIView,isMagicBox:"
				+ CommonConfig.isMagicBox());
		mGL2JNILib = GL2JNILib.getInstance();
		mGL2JNILib.init(context);
		LDebug.i(TAG, " GL2JNILib init loaded so.");
		
		mView = new GL2JNIView(context,this);
		// Screen caching starts as the value of CommonConfig.isMagicBox(); setIsUseScreenCache can
		// override it later.
		mView.setIsUseScreenCache(CommonConfig.isMagicBox());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mView, lp);
		mView.setZOrderMediaOverlay(true);
	}

	public GL2JNIView getView() {
		return mView;
	}

	public VideoViewManager getVideoViewManager() {
		// Returns null when either the child view or its video manager is absent.
		if (mView == null || mView.mVideoMgr == null) {
			return null;
		}
		return mView.mVideoMgr;
	}

	public K2YunosVideoView getVideoView() {
		K2YunosVideoView videoView = null;
		if (mView != null && mView.mVideoMgr != null)
			videoView = mView.mVideoMgr.getVideoView();
		return videoView;
	}

	/**
	 * 加载url
	 * **/
	@SuppressLint("DefaultLocale")
	public void loadUrl(String url) {
		LDebug.d(TAG, "K2WebView.loadUrl url=" + url);

		// A null or empty URL is ignored without logging beyond the line above.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// When a video path is recorded, any non-javascript: URL destroys the video manager and
		// calls Init(this) again before loading. A javascript: URL runs in the current page and
		// keeps the manager. The prefix test is case-insensitive: "JavaScript:foo()" is lowercased
		// and skips the reset.
		if (mView.mVideoMgr != null && mView.mVideoMgr.mVideoPath != null
				&& !url.toLowerCase().startsWith("javascript:")) {
			// need to reset videoview
			mView.mVideoMgr.destroy();
			mView.mVideoMgr.Init(this);
		}
		mView.loadUrl(url);
	}

	@SuppressLint("DefaultLocale")
	public void loadUrlWithHost(String url, String host) {
		// Applies the same empty-URL and video-reset rules as loadUrl, then hands the host to the
		// view along with the URL.
		LDebug.d(TAG, "K2WebView.loadUrlWithHost url=" + url + ", host = "
				+ host);

		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (mView.mVideoMgr != null && mView.mVideoMgr.mVideoPath != null
				&& !url.toLowerCase().startsWith("javascript:")) {
			// need to reset videoview
			mView.mVideoMgr.destroy();
			mView.mVideoMgr.Init(this);
		}
		mView.loadUrlWithHost(url, host);
	}

	public void loadData(String data, String mimeType, String encoding) {
		mView.loadData(data, mimeType, encoding);
	}

	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		mView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void addJavascriptInterface(Object object, String name) {
		mView.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String interfaceName) {		
		mView.removeJavascriptInterface(interfaceName);
	}

	/**
	 * 获取当前webview当前访问的url
	 * **/
	public String getUrl() {
        return mView.getUrl();
	}

	/**
	 * 设置是否支持键盘移动时滚动屏幕
	 * **/
	public void setIsKeyScroll(int isKeyScroll) {
		mView.setIsKeyScroll(isKeyScroll);
	}
	/**
	 * 图片缓存大小阀值，图片缓存大小超过值将会把不必要的图片值回收掉
	 * ***/
	public void setImgFreeThreshold(int value) {
        mView.setImgFreeThreshold(value);
	}
	
	/**
	 * 通用的滑动接口
	 * @param x,y都是增量值
	 * **/
	@Override
	public void scrollBy(int x, int y){
		// Overrides View.scrollBy so the deltas go to the native core; this layout's own scroll
		// offset is not changed.
		GL2JNILib.scrollBy(mView.m_coreContextIndex,x,y);
	}
	
	/**
	 * 是否显示滚动滚动条
	 * **/
	@Override
	public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
		// Routes the standard View setter to the child's own scrollbar drawing rather than this
		// layout's scrollbar.
		mView.showVScrollBar(verticalScrollBarEnabled);
	}

	/**
	 * 滚动条设置位图用到的函数
	 * @param bgwidth滚动的背景宽度
	 * @param blockwidth 滚动块的宽度
	 * **/
	public void setVScrollBarWidth(int bgwidth, int blockwidth) {
		mView.setVScrollBarWidth(bgwidth, blockwidth);
	}

	/**
	 * 滚动条设置淡化
	 * @param isfade 是否使用渐渐淡化效果
	 * @param fadeDuration 从不淡到淡完所用的时间
	 * @param fadeWait滚动条延时淡化的时间
	 * **/
	public void setVScrollBarFade(boolean isfade, int fadeDuration, int fadeWait) {
		mView.setVScrollBarFade(isfade, fadeDuration, fadeWait);
	}

	/**
	 * 滚动条设置颜色
	 * @param bg_r,bg_g,bg_b,bg_a滚动背景的颜色
	 * @param r,g,b,a滚动块的颜色
	 * **/
	public void setVScrollBarColor(int bg_r, int bg_g, int bg_b, int bg_a,
			int r, int g, int b, int a) {
		mView.setVScrollBarColor(bg_r, bg_g, bg_b, bg_a, r, g, b, a);
	}
	
	public void clearCache(boolean includeDiskFiles) {

	}

	public K2WebSettings getSettings() {
		// Returns the same K2WebSettings instance on every call.
		return mWebViewSettings;
	}

	public void setWebChromeClient(K2WebChromeClient wc) {
		// The child view takes the chrome client; this layout keeps no reference to it.
		mView.setWebChromeClient(wc);
	}

	public void setWebViewClient(K2WebViewClient wc) {
		mView.setWebViewClient(wc);
	}

	public void stopLoading() {

	}

	public void clearView() {

	}


	public boolean canGoBack() {
		return false;
	}

	public void goBack() {

	}

	/**
	 * Video resources are destroyed first, then the surface of the child's holder is released, and
	 * only after that are child views removed. mView still points at the released child
	 * afterwards.
	 */
	public void destroy() {
		if(mView != null){
			if(mView.mVideoMgr!=null){
				mView.mVideoMgr.destroy();
			}
			if(mView.getHolder() !=null && mView.getHolder().getSurface() != null){
				mView.getHolder().getSurface().release();
			}
		}		
		removeAllViews();

	}

	public void pauseTimers() {

	}

	public void resumeTimers() {

	}

	public void reload() {

	}

	public void goForward() {

	}

	public void goBackOrForward(int steps) {

	}

	public void evaluateJavascript(String script,
			ValueCallback<String> resultCallback) {
		// resultCallback may be null; callback below passes null.
		mView.evaluateJavascript(script, resultCallback);
	}

	public boolean canGoForward() {
		return false;
	}

	public void onResume() {
		LDebug.i(TAG, "K2WebView.onResume");
	}

	public void onPause() {
		LDebug.i(TAG, "K2WebView.onPause");
	}

	public void setRenderMode(int mode) {
		mView.setRenderMode(mode);
	}

	public void setHorizontalScrollbarOverlay(boolean overlay) {
		
	}


	public void setVerticalScrollbarOverlay(boolean overlay) {
		
	}


	public boolean overlayHorizontalScrollbar() {
		return false;
	}


	public boolean overlayVerticalScrollbar() {
		return false;
	}


	public int getVisibleTitleHeight() {
		return 0;
	}


	public SslCertificate getCertificate() {
		return null;
	}


	public void setCertificate(SslCertificate certificate) {
		
	}


	public void savePassword(String host, String username, String password) {
		
	}

	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		
	}


	public String[] getHttpAuthUsernamePassword(String host, String realm) {
		return null;
	}


	public void setNetworkAvailable(boolean networkUp) {
		
	}

	public WebBackForwardList saveState(Bundle outState) {
		return null;
	}


	public WebBackForwardList restoreState(Bundle inState) {
		return null;
	}


	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		
	}


	public void postUrl(String url, byte[] postData) {
		
	}

	public void saveWebArchive(String filename) {
		
	}


	public void saveWebArchive(String basename, boolean autoname,
			ValueCallback<String> callback) {
		
	}


	public boolean canGoBackOrForward(int steps) {
		return false;
	}


	public boolean isPrivateBrowsingEnabled() {
		return false;
	}


	public boolean pageUp(boolean top) {
		return false;
	}


	public boolean pageDown(boolean bottom) {
		return false;
	}


	public void setInitialScale(int scaleInPercent) {
		
	}


	public void invokeZoomPicker() {
		
	}


	public WebView.HitTestResult getHitTestResult() {
		return null;
	}


	public void requestFocusNodeHref(Message hrefMsg) {
		
	}


	public void requestImageRef(Message msg) {
		
	}


	public String getOriginalUrl() {
		return null;
	}


	public String getTitle() {
		return null;
	}


	public Bitmap getFavicon() {
		return null;
	}


	public String getTouchIconUrl() {
		return null;
	}


	public int getProgress() {
		return 0;
	}


	public int getContentHeight() {
		return 0;
	}


	public int getContentWidth() {
		return 0;
	}


	public boolean isPaused() {
		return false;
	}


	public void clearFormData() {
		
	}


	public void clearHistory() {
		
	}


	public void clearSslPreferences() {
		
	}

	public WebBackForwardList copyBackForwardList() {
		return null;
	}


	public void setFindListener(WebView.FindListener listener) {
		
	}


	public void findNext(boolean forward) {
		
	}


	public void findAllAsync(String find) {
		
	}

	public static String findAddress(String addr) {
		return null;
	}


	public void clearMatches() {
		
	}

	public void documentHasImages(Message response) {
		
	}


	public void setDownloadListener(DownloadListener listener) {
		
	}

	public static void setWebContentsDebuggingEnabled(boolean enabled) {
		
	}


	public void flingScroll(int vx, int vy) {
		
	}


	public boolean zoomIn() {
		return false;
	}


	public boolean zoomOut() {
		return false;
	}

	void setFindDialogFindListener(WebView.FindListener listener) {
		
	}


	void notifyFindDialogDismissed() {
		
	}

	
	/**
	 * 下面的touch事件，key事件请自己酌情修改和处理
	 * **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The native core answers 1 to consume the key; any other value lets FrameLayout handle it
		// as usual.
		int prevent = GL2JNILib.keydown(
				mView.m_coreContextIndex,keyCode);
		if(prevent == 1){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same rule as onKeyDown: 1 from the native core consumes the key release.
		int prevent = GL2JNILib.keyup(
				mView.m_coreContextIndex, keyCode);
		if(prevent == 1){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up and move actions are forwarded, with coordinates cut to int toward zero
		// (12.7 becomes 12). Cancel and pointer actions are not passed on, yet true is returned
		// for every event, so the rest of each gesture keeps arriving here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {		// 按下
			float x = event.getX();
			float y = event.getY();
			GL2JNILib.touchstart(
					mView.m_coreContextIndex, (int)x, (int)y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) { // 抬起
			float x = event.getX();
			float y = event.getY();
			GL2JNILib.touchend(
					mView.m_coreContextIndex, (int)x, (int)y);
			
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {	//移动
			float x = event.getX();
			float y = event.getY();
			GL2JNILib.touchmove(
					mView.m_coreContextIndex, (int)x, (int)y);
			
		}
		return true;
	}
	
	/**
	 * Calls Init(this) on an existing manager again, or creates a new manager first; either way
	 * Init receives this layout.
	 */
	public void initVideoViewManager() {
		LDebug.v(TAG, "K2WebView,initVideoViewManager.mView = " + mView);
		if (mView == null)
			return;
		if (mView.mVideoMgr != null) {
			mView.mVideoMgr.Init(this);
		} else {
			mView.mVideoMgr = new VideoViewManager();
			mView.mVideoMgr.Init(this);
		}
	}

	/**
	 * The first format call fills %s with the event name and turns %%s into a literal %s, leaving
	 * a slot for callback to fill with the data. For evt "play" the template becomes
	 * onFireEvent('play', '%s');.
	 */
	public void fireEvent(String evt, String data) {
		       LDebug.d(TAG, "call onFireEvent ");
		       String strFormat = "onFireEvent('%s', '%%s');";
		       String strJavascript = String.format(strFormat, evt);
			   callback(strJavascript, data);
	}
	
	private void callback(final String js, String retString) {
	    	// With logging on, a non-empty payload is parsed only so invalid JSON gets logged; it
	    	// is still sent unchanged.
	    	if(CommonConfig.isOpenLog() && !TextUtils.isEmpty(retString)) {
		    	try {
					new JSONObject(retString);
				} catch (JSONException e) {
					LDebug.e(TAG, "return param is not a valid json!\n" + js + "\n" + retString);
				}   
	    	}
	        // A null or empty payload becomes an empty JSON object, so the script always receives
	        // an argument.
	        if (TextUtils.isEmpty(retString)) {
	            retString = "{}";
	        }
	        // Escaping lets the payload sit inside the single-quoted string argument of the
	        // script.
	        retString = formatJsonString(retString);
	        try {
	        	// If js holds any other % sequence, format can throw; the catch logs it and the
	        	// script is not run.
	        	String tmpjs = String.format(js, retString);
				LDebug.i(TAG, "K2WebView evaluateJavascript...:" + tmpjs);
				evaluateJavascript(tmpjs, null);
	        } catch (Exception ex) {
	        	LDebug.e(TAG, "callback error. " + ex.getMessage());
	        }
	}
	
	/**
	 * Backslashes are doubled first so the backslashes added by the later replacements are not
	 * doubled again. Then quotes, ampersand, CR and LF are escaped. Example: a"b'c becomes
	 * a\"b\'c, and a real newline becomes the two characters \n. Null is returned unchanged.
	 */
	private static String formatJsonString(String json) {
		        String result = json;
		        if (result == null) return result;
		        result = result.replace("\\", "\\\\");
		        result = result.replace("\'", "\\\'");
		        result = result.replace("\"", "\\\""); 
		        result = result.replace("&", "\\&");
		        result = result.replace("\r", "\\r");
		        result = result.replace("\n", "\\n");
		        return result;
    }
}
