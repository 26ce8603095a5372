/*
 * Hosts a full-screen web view that loads a shop URL passed in the launching intent and hands
 * remote-control keys to the page as DOM key events. processUrl prefixes relative URLs with the
 * host and forces a return_url parameter pointing at the finish scheme. MyWebViewClient intercepts
 * navigations, matching them against URLfilter to open native screens, finish, or start a redirect
 * request whose answer comes back through handleMessage on mHandler. Page lifecycle is mirrored
 * into the page by calling its onResume()/onPause() script functions.
 */
package rca.rc.zalriria.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.jsinterface.ZalriRiaJsInterface;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.RedirectRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.util.Tools;
import com.tv.ott.util.URLfilter;
import com.tv.ott.util.ZPWebView;
import com.tv.ott.widget.LoadingDialog;
import com.tv.ott.widget.MyCustomDialog2;
import com.tv.ott.widget.PageErrorDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rca.rc.zalriria.R;

public class ZPWebActivity extends RootActivity implements Handler.Callback {

	/**
	 * Created in onCreate and used by every lifecycle, key and navigation method, so none of them
	 * may run before onCreate.
	 */
	private ZPWebView mWebView;
	private ZalriRiaJsInterface mInterface;
	private String mUrl;
	private PageErrorDialog mPageErrorDialog;
	private Handler mHandler;
	/**
	 * Set from the ZHITONGCHE link's extras and reused by handleMessage when it builds the item
	 * page URL.
	 */
	private String return_url;
	/**
	 * Focus position taken from return_url for analytics; stays "-1" until a ZHITONGCHE link
	 * carries both markers, and keeps the last parsed value afterwards.
	 */
	private String location = "-1";
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.loadUrl("javascript:onResume()");

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler(this);
		mWebView = new ZPWebView(this);
		DisplayMetrics dm = new DisplayMetrics();
        MyApplication.windows.getDefaultDisplay().getMetrics(dm);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		// Scales the page against a 1280-pixel-wide layout, e.g. a 1920-pixel display gives
		// (1920/1280)*100 = 150 percent.
		mWebView.setInitialScale((int)((float)dm.widthPixels/1280.0f*100));
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// The page is not loaded here; onPostCreate processes and loads this URL.
		mUrl = getIntent().getStringExtra("url");
		mInterface = new ZalriRiaJsInterface(this);
		// The page calls native code through the "IxravanWebView" object.
		mWebView.addJavascriptInterface(mInterface, "IxravanWebView");
		mWebView.setBackgroundColor(0x00000000);
		mWebView.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.bg_entry));
		mWebView.setWebViewClient(new MyWebViewClient());
		setContentView(mWebView);
		mWebView.setFocusable(false);

	}

	/**
	 * Returns null for an empty URL or on any exception. Example: "/p?a=1" becomes
	 * HOST+"/p?a=1&return_url=<encoded finish URL>", while "/p?back_url=x" has its value replaced
	 * in place. Parameters not in exactly key=value form are kept unchanged.
	 */
	protected String processUrl(String url){
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// the query check below looks at the url as passed in, before the host prefix
		final String rawUrl = url;
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = Constants.HOST+url;
		}

		try {
			boolean flag = false;
			String backurl = URLEncoder
					.encode("rcamall://ott.rca.mall/finish");

			// With no "?" in the URL indexOf gives -1, so query is the whole URL; it is only used
			// when rawUrl has a "?".
			String query = url.substring(url.indexOf("?") + 1);
			if (rawUrl.contains("?")) {
				String[] params = query.split("&");

				if (params != null) {
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length == 2) {
							if ("return_url".equals(p[0])) {
								params[i] = p[0] + "=" + backurl;
								flag = true;
							} else if ("backurl".equals(p[0])) {
								params[i] = p[0] + "=" + backurl;
								flag = true;
							} else if ("back_url".equals(p[0])) {
								params[i] = p[0] + "=" + backurl;
								flag = true;
							}
						}
					}
				}

				if (!flag) {
					url = url + "&" + "return_url" + "="
							+ backurl;
				} else {
					// Rebuilds the URL from the part before "?" plus the rewritten parameters
					// joined with "&"; the trailing "&" is dropped.
					StringBuilder param = new StringBuilder(url.substring(0,
							url.indexOf("?"))
							+ "?");
					for (String string : params) {
						param.append(string).append("&");
					}
					if (params.length > 0) {
						param.deleteCharAt(param.length() - 1);
					}
					url = param.toString();
				}

			} else {
				// No query string yet, so return_url starts one.
				url = url + "?" + "return_url" + "=" + backurl;
			}
			return url;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces mUrl and reloads only when it carries a non-empty "url" extra that
		// survives processUrl.
		if(intent.hasExtra("url")){
			mUrl = intent.getStringExtra("url");
			if(!TextUtils.isEmpty(mUrl)){
				String url = processUrl(mUrl);
				if(!TextUtils.isEmpty(url)){
					mWebView.loadUrl(url);
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(!TextUtils.isEmpty(mUrl)){
			String url = processUrl(mUrl);
			if(!TextUtils.isEmpty(url)){
				mWebView.loadUrl(url);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.loadUrl("javascript:onPause()");
	}

	/**
	 * Everything after the first "nav_source=" up to any later occurrence, e.g.
	 * "p?nav_source=home&x=1" yields "home&x=1".
	 */
	private String mNavSource;

	/**
	 * Routes errors to the retry dialog, steers navigation and refreshes user info after each page
	 * load.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			MyLog.Logd("onReceivedError", "----errorCode：" + description
					+ ",failingUrl:" + failingUrl);
			// Shows the error dialog, whose retry and cancel both reload failingUrl.
			showFailurePage(failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			MyLog.Logi("shouldInterceptRequest", "++++url：" + url);
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.Logi("shouldOverrideUrlLoading", "++++url ：" + url);

			URLfilter filter = URLfilter.getFilter(url);
			MyLog.Logi("test", "url filter:" + (filter == null?"":filter.getFilter()));
			Pattern navSourcePattern = Pattern.compile("nav_source=");
			Matcher m = navSourcePattern.matcher(url);
			if (m.find()) {
				mNavSource =  navSourcePattern.split(url)[1];
				Tools.saveData("nav_source", mNavSource);
			}

			if(filter != null){
				switch (filter) {
				case FINISH:
					finish();
					return true;
				case INDEX:
					Intent intent = new Intent(ZPWebActivity.this,
							IndexPageActivity.class);
					startActivity(intent);
					finish();
					return true;
				case HOMEPAGE:
					intent = new Intent(ZPWebActivity.this, IndexPageActivity.class);
					startActivity(intent);
					finish();
					return true;
				case BIND:
					// BIND links load normally in the web view.
					return false;
				case PHONECHARGE:
				case PHONECHARGE_V2:
					Intent chargeIntent = new Intent(ZPWebActivity.this,ChargeActivity.class);
					ZPWebActivity.this.startActivity(chargeIntent);
					return true;
				case PANORAMA_LIST:
					// Replaces the link with a fixed panorama list page whose return_url is the
					// finish scheme.
					mWebView.loadUrl(Constants.BKBM_HOST+"/cms/panorama/360-video-lists?current_page=1&focus_index=1&return_url=rcamall://ott.rca.mall/finish");
					return true;
				case PANORAMA_PLAY:
					// The player activity is started by class name with the filter's data as ID
					// plus credentials, host, box ID and login state.
					intent = new Intent().setClassName(ZPWebActivity.this, "com.ixravan.panorama.activity.PanoramaPlayerActivity");
					Log.d("test", "id:"+filter.getData());
					intent.putExtra("ID", filter.getData());
					intent.putExtra("USER_CREDENTIAL", UserInfo.sharedInstance().getUserCredential());
					intent.putExtra("APP_KEY", Constants.APP_KEY);
					intent.putExtra("APP_SECRET", Constants.APP_SECRET); 
					intent.putExtra("HOST", Constants.BKBM_HOST);
					intent.putExtra("STBID", STBUtilFactory.getStbInstance().getStbId());
					intent.putExtra("TOPSESSION", UserInfo.sharedInstance().isLoggedIn());
					intent.putExtra("ALIPAYID", UserInfo.sharedInstance().alipay_user_id);
					startActivity(intent);
					return true;

				case ZHITONGCHE:
					// The loading dialog stays up until handleMessage hides it when
					// RedirectRequest answers through mHandler.
					LoadingDialog.showLoadedDialog(ZPWebActivity.this, "努力为您加载中...");
					String eurl = filter.getExtras().get("url");
					return_url = filter.getExtras().get("return_url");
					// Takes the text between the encoded "focus_index=" and "&top=", e.g.
					// "...focus_index%3D3%26top%3D..." gives location "3".
					if(return_url.contains("focus_index%3D") && return_url.contains("%26top%3D")){
						location = return_url.substring(return_url.indexOf("focus_index%3D")+"focus_index%3D".length(), return_url.indexOf("%26top%3D"));
					}
					RedirectRequest redirectRequest = new RedirectRequest(ZPWebActivity.this, mHandler);
					redirectRequest.requestPrams(eurl);
					return true;
				default:
					break;
				}
			}

			// A URL already carrying the current version, or a javascript: URL, is left to the web
			// view; any other URL gets "?version=" or "&version=" depending on whether it has a
			// query.
			if ((!url.startsWith("javascript:")) && (!url.contains("&version=" + MyApplication.getVersionName()))
					&& (!url.contains("?version=" + MyApplication.getVersionName()))){
				if (!url.contains("?")) {
					mWebView.loadUrl(url + "?version=" + MyApplication.getVersionName());
				} else {
					mWebView.loadUrl(url + "&version=" + MyApplication.getVersionName());
				}
				return true;
			}

			return false;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			// Credentials are only given to hosts IndexPageActivity.isOwnHost accepts; other
			// challenges are cancelled.
			if (IndexPageActivity.isOwnHost(host)) {
				handler.proceed("HTTP_AUTH_USER_PLACEHOLDER", "HTTP_AUTH_PASSWORD_PLACEHOLDER");
			} else {
				handler.cancel();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyLog.Logi("web activity", "into--[onPageFinished]url:" + url);

			// Turns image loading back on if it was off when the page finished.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			getUserInfo();
		}

	}

	/**
	 * The dialog is created once and reused; each call replaces both listeners so they reload the
	 * latest failing URL.
	 */
	private void showFailurePage(final String failureUrl) {
		if (mPageErrorDialog == null)
			mPageErrorDialog = new PageErrorDialog(this);
		mPageErrorDialog.setPositiveButton(R.string.button_title_retry,
				new MyCustomDialog2.OnCustomDialogClick() {
					@Override
					public void onCustomClick(Dialog view) {
						mWebView.loadUrl(failureUrl);
					}
				});
		mPageErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mWebView.loadUrl(failureUrl);
			}
		});
		mPageErrorDialog.show();
	}

	/**
	 * 得到用户信息
	 */
	private void getUserInfo() {

		// Runs after every finished page, so each navigation issues a new user info request.
		UserInfo.sharedInstance().requestUserInfo(this);
	}


	/**
	 * Returns true for each key turned into a page event and for back presses, so those never
	 * reach the activity's default handling; unmapped keys and other actions go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		MyLog.Logi("dispatchKeyEvent", "into--[dispatchKeyEvent]url:" + mWebView.getUrl());
		boolean temp = true;

		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back is acted on only on release, sent to the page as a keydown with keyCode 8
			// (Backspace); the back key-down is swallowed below.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mWebView.getVisibility() == View.VISIBLE) {
					String scriptTemp = "javascript:"
							+ "(function(){"
							+ "var customEvent = document.createEvent(\"HTMLEvents\");"
							+ "customEvent.initEvent(\"keydown\", true, true);"
							+ "customEvent.eventName = \"keydown\";"
							+ "customEvent.keyCode = customEvent.which = 8;"
							+ "document.dispatchEvent(customEvent);" + "})();";
					MyLog.Logi("dispatchKeyEvent", scriptTemp);
					mWebView.loadUrl(scriptTemp);

				}
			} else {
				// Key release of a mapped key becomes a DOM keyup with the browser key code.
				int keyCode = getKeyCode(event.getKeyCode());
				if (keyCode != 0) {
					String scriptTemp = "javascript:"
							+ "(function(){"
							+ "var customEvent = document.createEvent(\"HTMLEvents\");"
							+ "customEvent.initEvent(\"keyup\", true, true);"
							+ "customEvent.eventName = \"keyup\";"
							+ "customEvent.keyCode = customEvent.which = "
							+ keyCode
							+ ";"
							+ "document.dispatchEvent(customEvent);"
							+ "})();";
					MyLog.Logi("dispatchKeyEvent", scriptTemp);
					mWebView.loadUrl(scriptTemp);
				} else {
					temp = super.dispatchKeyEvent(event);
				}

			}


		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the web view is gone, key-down events are consumed without reaching the page
			// or super.
			if (mWebView.getVisibility() != View.GONE) {
				if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {

					int keyCode = getKeyCode(event.getKeyCode());
					if (keyCode != 0) {
						String scriptTemp = "javascript:"
								+ "(function(){"
								+ "var customEvent = document.createEvent(\"HTMLEvents\");"
								+ "customEvent.initEvent(\"keydown\", true, true);"
								+ "customEvent.eventName = \"keydown\";"
								+ "customEvent.keyCode = customEvent.which = "
								+ keyCode
								+ ";"
								+ "document.dispatchEvent(customEvent);"
								+ "})();";
						MyLog.Logi("dispatchKeyEvent", scriptTemp);
						mWebView.loadUrl(scriptTemp);
					}else{
						temp = super.dispatchKeyEvent(event);
					}
				}
			}
		}else{
			temp = super.dispatchKeyEvent(event);
		}

		return temp;
	}

	/**
	 * Maps Android key codes to browser keyCode values: digits to 48–57, arrows to 37–40, Enter
	 * and D-pad center to 13. Returns 0 for any other key, which callers treat as "not for the
	 * page".
	 */
	private int getKeyCode(int keyCode) {

		int code = 0;

		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
			code = 48;
			break;
		case KeyEvent.KEYCODE_1:
			code = 49;
			break;
		case KeyEvent.KEYCODE_2:
			code = 50;
			break;
		case KeyEvent.KEYCODE_3:
			code = 51;
			break;
		case KeyEvent.KEYCODE_4:
			code = 52;
			break;
		case KeyEvent.KEYCODE_5:
			code = 53;
			break;
		case KeyEvent.KEYCODE_6:
			code = 54;
			break;
		case KeyEvent.KEYCODE_7:
			code = 55;
			break;
		case KeyEvent.KEYCODE_8:
			code = 56;
			break;
		case KeyEvent.KEYCODE_9:
			code = 57;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			code = 40;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			code = 38;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			code = 37;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			code = 39;
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			code = 13;
			break;

		default:
			break;
		}

		return code;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message from RedirectRequest hides the loading dialog first.
		LoadingDialog.hideLoadedDialog();
		// what 9 carries the item ID in obj; the item page is opened with the saved return_url and
		// the click is logged with the item ID and location.
		if (msg.what == 9) {

			if (null != msg.obj.toString()) {
				mWebView.loadUrl(Constants.HOST + "/hd/search/common/item/show/" + msg.obj.toString() + ".html?return_url="
						+ return_url);
				Map<String, String> map = new HashMap<String, String>();
				map.put("zhc_item_list_enter_product_id", msg.obj.toString());
				map.put("zhc_item_list_enter_product_location", location);
				AnalyticsClick.onEvent(ZPWebActivity.this, "zhc_item_list_nativeEnter_index_" + location, 0, map);
			} else {
				Toast.makeText(ZPWebActivity.this, "请求数据失败,请重试!", Toast.LENGTH_SHORT).show();
			}


		} else if (msg.what != 7) {
			Toast.makeText(ZPWebActivity.this, "请求数据失败,请重试!", Toast.LENGTH_SHORT).show();
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
