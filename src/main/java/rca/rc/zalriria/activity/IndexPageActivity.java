/*
 * Hosts the TV home page in a WebView and drives it from the remote. Startup waits for both a
 * server time and the set-top-box service, then asks the MainPagePresenter to log the box in, and
 * the redirect callback loads the page it returns. Deep links and launch extras either open a
 * native page at once or leave a web path in params, which is opened in ZPWebActivity after the
 * home page finishes loading. Remote keys become injected JavaScript key events, and checkURL
 * turns certain page URLs into native activities. A TimeOutCheckRunnable shared with the WebView
 * callbacks watches each load and feeds showFailurePage, which retries or shows an error dialog.
 */
package rca.rc.zalriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatix.tv.Analytics;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.jsinterface.ZalriRiaJsInterface;
import com.tv.ott.mvp.bean.Area;
import com.tv.ott.mvp.bean.Data;
import com.tv.ott.mvp.bean.ServerTime;
import com.tv.ott.mvp.presenter.MainPagePresenter;
import com.tv.ott.mvp.presenter.MainPagePresenterImp;
import com.tv.ott.mvp.view.MainView;
import com.tv.ott.request.RedirectRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.AdBuilder;
import com.tv.ott.request.build.InnerProductIdBuilder;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.CookieUtils;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.STBInterface;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.util.SharedPrefsUtils;
import com.tv.ott.util.Tools;
import com.tv.ott.util.URLfilter;
import com.tv.ott.util.Updater;
import com.tv.ott.util.ZPWebView;
import com.tv.ott.view.homevideo.AndroidVideoForJS;
import com.tv.ott.view.homevideo.CreateTvUrl;
import com.tv.ott.view.homevideo.HomeVideoViewController;
import com.tv.ott.widget.ConnectionErrorAlertDialog;
import com.tv.ott.widget.LoadingDialog;
import com.tv.ott.widget.LogoutDialog;
import com.tv.ott.widget.MyCustomDialog2;
import com.tv.ott.widget.PageErrorDialog;
import com.tv.ott.widget.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.yunos.tv.core.config.PageMapConfig;
import com.zalriria.android.tvcommon.delegate.GarvoTraSDKUriDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class IndexPageActivity extends Activity implements Handler.Callback,
		UserInfo.UserInfoStateMonitor, MainView, HomeVideoViewController.ScreenScaleDelegate,
		UpdateDialog.UpdateDialogDelegate {
	/**
	 * Message id posted 200 ms after onCreate so that runInit runs on the main looper; onDestroy
	 * removes it so init does not run on a destroyed activity.
	 */
	private static final int INIT_MESSAGE = 6528;
	/**
	 * Start value of timeOutCount and errorCount, which showFailurePage counts down while the same
	 * URL keeps failing.
	 */
	private static final int MAX_RETRY_COUNT = 5;
	/**
	 * When false, showFailurePage still resets its counters and wires the dialog buttons, but it
	 * does not show the dialog.
	 */
	public static final boolean showPageErrorDialog = true;
	private ZPWebView mWebView;
	private FrameLayout mLayout;
	private RelativeLayout mSplash;
	private Handler mHandler;
	private ZalriRiaJsInterface mInterface;
	private MainPageRequest mRequest;
	private AdBuilder mAdBuilder;
	private InnerProductIdBuilder mInnerProductIdBuilder;
	/**
	 * Product id and prefix taken from a PRODUCT URL in checkURL; message 17 later puts them into
	 * the detail intent together with mTid.
	 */
	private String innerId;
	private String mTid;
	/**
	 * Pending web path or link to open in ZPWebActivity. It is set from intent extras and deep
	 * links, and message 2015 or onNewIntent consume and clear it. In the ad flow it first holds
	 * the digits of the param extra, which message 24 swaps for their mapped value.
	 */
	private String params;
	/**
	 * Back URL of the last promo-code login. The OTHER_ERROR dialog retries machineLogin with it,
	 * and onPageFinished clears it once a page loads past 10 percent progress.
	 */
	private String redirectUrl;
	private String mPreUrl;
	/**
	 * Text after nav_source= in the last intercepted URL; it is handed on to the native product
	 * and list pages.
	 */
	private String mNavSource;
	private String source;
	/**
	 * Stays -1 until message 34 arrives. Any other value, including 0 from a failed status, lets
	 * startup go on.
	 */
	private int mServerTime = -1;
	/**
	 * Set on a successful STB init. Message 2014 is sent when this flag and a known server time
	 * are both present, by whichever of the two events comes second.
	 */
	private boolean serviceReady = false;
	/**
	 * Shared load watchdog. onPageStarted, redirect and machineLogin write its URL, progress and
	 * start time, and the chrome client updates progress.
	 */
	private TimeOutCheckRunnable mLoadCheck = new TimeOutCheckRunnable();
	private PageErrorDialog mPageErrorDialog;
	/**
	 * URL of the current main page; getUserInfo does nothing while it is null.
	 */
	private String mainPageString;
	private BroadcastReceiver netWorkReceiver;
	private MainPagePresenter mMainPagePresenter;
	/**
	 * Keeps runInit from running twice, and keeps onResume and onPause from touching user info and
	 * video before init.
	 */
	private boolean initialized = false;
	private HomeVideoViewController myVideoViewController;
	private ConnectionErrorAlertDialog connectionDialog = null;
	int i = 0;
	private String mScreenIndex;
	/**
	 * Item position parsed from a ZHITONGCHE return_url and used for analytics; it keeps the last
	 * parsed value and is -1 until one is parsed.
	 */
	private String location = "-1";
	private HashMap<String, String> keywordMap;

	/**
	 * The page that each zalriria://home module names: the app's pages that the senders, the pages
	 * reading the link, the SDK links paired with them and the routers name. goodsList with an id
	 * and shop with a tvshopId stay this page's own; a module not listed stays on the web home.
	 */
	private static final String[][] MODULE_PAGES = {
			{"detail", "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity"},
			{"sureJoin", "com.zalriria.android.tvdetail_full.activity.FullSkuActivity"},
			{"shop", "com.yunos.tvtaobao.goodlist.activity.NewShopActivity"},
			{"goodsList", "com.yunos.tvtaobao.search.activity.NewSearchResultActivity"},
			{"search", "com.yunos.tvtaobao.search.activity.NewSearchResultActivity"},
			{"orderList", "com.yunos.tvtaobao.sdk.OrderListActivity"},
			{"mytaobao", "com.yunos.zalriria.homebundle.activity.GarvoTraAPKMineActivity"},
			{"address", "com.zalriria.android.tvmine.activity.AddressActivity"},
			{"tvmine/address", "com.zalriria.android.tvmine.activity.AddressActivity"},
			{"tvmine/collects", "com.zalriria.android.tvmine.activity.LegoCollectsActivity"},
			{"tvmine/myFollow", "com.zalriria.android.tvmine.activity.MyFollowActivity"},
			{"tvmine/foot", "com.zalriria.android.tvmine.activity.MyFootMarkActivity"},
			{"cart", "com.zalriria.android.cart.ui.activity.ShopCartListActivity"},
			{"main", "com.yunos.tvtaobao.homebundle.activity.TVHomeActivity"},
			{"coupon", "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity"},
			{"toolbarComponent", "com.yunos.tvtaobao.homebundle.activity.ToolBarComponentActivity"},
			{"settings", "com.yunos.tvtaobao.mytaobao.activity.SettingsActivity"},
			{"cancelaccount", "com.yunos.tvtaobao.biz.activity.CancelAccountActivity"},
			{"generalrules", "com.yunos.tvtaobao.biz.activity.GeneralRulesActivity"},
			{"notice", "com.yunos.tvtaobao.biz.activity.NoticeActivity"},
			{"agreement", "com.yunos.zalriria.biz.activity.AgreementActivity"},
			{"agreementnotify", "com.yunos.zalriria.biz.activity.AgreementNotificationActivity"},
			{"point", "com.zalriria.android.pts.PtsActivity"},
			{"newpoints", "com.zalriria.android.tvpoints.PointsActivity"},
			{"like", "com.zalriria.android.tvdetail_full.activity.GuessLikeActivity"},
			{"ngg", "com.zalriria.android.games.ngame.APKNGameActivity"},
			{"dqb", "com.zalriria.android.tvpromotion.activity.SDKDqbActivity"},
			{"lyg", "com.zalriria.android.tvpromotion.activity.SDKLygActivity"},
			{"video", "com.zalriria.android.tvvideofun.home.TVHomeActivity"},
			{"taobaolive", "com.yunos.tvtaobao.live.activity.MainActivity"},
			{"darenhome", "com.yunos.tvtaobao.live.activity.MainActivity"},
			{"elemehome", "com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity"},
			{"elemeshops", "com.yunos.tvtaobao.elem.activity.category.CategoryActivity"},
			{"takeouthome", "com.yunos.tvtaobao.elem.activity.shop.ElemeShopActivity"},
			{"takeOutOrderList", "com.yunos.zalriria.takeoutbundle.activity.TakeOutOrderListActivity"},
			{"common", "rca.rc.zalriria.activity.ZPWebActivity"},
	};
	private TextView version;

	/**
	 * elapsedRealtime marks for the aidl_bind and index_load timing events. onServiceConnect
	 * resets the start, so index_load is measured from the service connection.
	 */
	private long REQUEST_TIME_START;
	private long REQUEST_TIME_FINISHED;
	/**
	 * Counts null area-code replies; retries stop once it reaches three.
	 */
	int areaCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.Logi("index activity", "---into[onCreate]");
		serviceReady = false;
		keywordMap = new HashMap<String, String>();
		setContentView(R.layout.activity_index);
		// All four views come from activity_index, so this must follow setContentView and come
		// before the WebView and the version label are used.
		initViews();
		super.onCreate(savedInstanceState);
		try{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version.setText("V " + info.versionName);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		REQUEST_TIME_START = SystemClock.elapsedRealtime();
		MobclickAgent.updateOnlineConfig(this);
		DisplayMetrics dm = new DisplayMetrics();
		MyApplication.windows.getDefaultDisplay().getMetrics(dm);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		// Scales a 1280-pixel-wide page layout to the screen: a 1920-pixel display gives
		// (int)(1920 / 1280f * 100) = 150 percent, and a 1280-pixel display gives 100.
		mWebView.setInitialScale((int) (dm.widthPixels / 1280f * 100));
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// The video controller registers its JavaScript bridge on mWebView, so the WebView must
		// already be bound.
		initHomeVideoViewController();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundDrawable(Tools.getBitmapDrawable(
				IndexPageActivity.this,R.drawable.bg_entry));
		mHandler = new Handler(this);
		mHandler.sendEmptyMessageDelayed(INIT_MESSAGE, 200);
		openModulePage(getIntent());
	}

	/**
	 * Opens the page that a zalriria://home link's module names (MODULE_PAGES), handing on the link
	 * as its data, the link's query as extras and the intent's own extras; common shows its page's URL
	 * when it is on this app's hosts or a page that the app names (PageMapConfig).
	 */
	private void openModulePage(Intent link) {
		Uri uri = link == null ? null : link.getData();
		// Any other link, a null intent, or an intent with no data is left to the deep-link
		// handling in handleMessage and onNewIntent.
		if (uri == null || !"zalriria".equals(uri.getScheme()) || !"home".equals(uri.getHost())) {
			return;
		}
		String module = uri.getQueryParameter("module");
		String id = TextUtils.isEmpty(uri.getQueryParameter("id")) ? keywordMap.get(uri.getQueryParameter("keywords")) : uri.getQueryParameter("id");
		// goodsList with an id and shop with a tvshopId are matched case-insensitively and left to
		// handleMessage and onNewIntent, which build a /cms path in params instead.
		if ("goodsList".equalsIgnoreCase(module) && !TextUtils.isEmpty(id)
				|| "shop".equalsIgnoreCase(module) && !TextUtils.isEmpty(uri.getQueryParameter("tvshopId"))) {
			return;
		}
		// Lookup uses case-sensitive equals, so module=cart starts ShopCartListActivity while
		// module=Cart matches nothing and starts no activity.
		for (String[] page : MODULE_PAGES) {
			if (page[0].equals(module)) {
				// setClassName with this context resolves the class name inside this app's
				// package.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(this, page[1]);
				Bundle query = GarvoTraSDKUriDelegate.decodeUri(uri);
				if (query != null) {
					intent.putExtras(query);
				}
				// The intent's own extras are added after the decoded query, so a key present in
				// both ends up with the intent's value.
				intent.putExtras(link);
				if ("common".equals(module)) {
					String url = uri.getQueryParameter("page");
					// A common link whose page is neither a relative path nor on a known host
					// starts nothing. An absent or empty page is passed on as it is in the url
					// extra.
					if (!TextUtils.isEmpty(url) && !isOwnPage(url)) {
						return;
					}
					intent.putExtra("url", url);
				}
				startActivity(intent);
				return;
			}
		}
	}

	/**
	 * Compares a host case-insensitively with the hosts of HOST, HOST_HTTPS and BKBM_HOST, and
	 * returns false for null. It is used for HTTP auth and, through isOwnPage, for common links.
	 */
	static boolean isOwnHost(String host) {
		return host != null && (host.equalsIgnoreCase(Uri.parse(Constants.HOST).getHost())
				|| host.equalsIgnoreCase(Uri.parse(Constants.HOST_HTTPS).getHost())
				|| host.equalsIgnoreCase(Uri.parse(Constants.BKBM_HOST).getHost()));
	}

	private static boolean isOwnPage(String page) {
		// Relative paths are accepted except those starting with // or /\, which a browser reads
		// as a different host: /cms/x passes and //example.com/x does not.
		if (page.startsWith("/")) {
			return !page.startsWith("//") && !page.startsWith("/\\");
		}
		Uri uri = Uri.parse(page);
		// Absolute links need an http or https scheme and a host equal to the host of one of
		// PageMapConfig's page URLs or to one of the app's own hosts.
		if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		for (String known : PageMapConfig.getPageUrlMap().values()) {
			if (known != null && uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(known).getHost())) {
				return true;
			}
		}
		return isOwnHost(uri.getHost());
	}
	
	private void initViews(){
		mWebView = (ZPWebView) findViewById(R.id.mywebview);
		mSplash = (RelativeLayout) findViewById(R.id.bg);
		mLayout = (FrameLayout) findViewById(R.id.layout);
		version = (TextView) findViewById(R.id.version);
	}

	/**
	 * Shown when the set-top-box service fails to init. The dialog cannot be cancelled, so the
	 * user leaves through OK, which opens the TV portal.
	 */
	private void showSTBFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(IndexPageActivity.this);
		builder.setTitle(getResources().getString(R.string.alert_dialog));
		builder.setMessage(getResources().getString(R.string.error_systm));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mInterface.gotoTVPortal();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * Toast used by the connectivity receiver when a broadcast reports no connectivity.
	 */
	private void showNetworkError() {
		Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_LONG)
				.show();
	}

	private void dismissNetworkError() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setActiveActivity(this);
		MobclickAgent.onResume(this);
		if (Constants.enableXiaomiAnalytics) {
			MiStatInterface.recordPageStart(this, this.getClass().getSimpleName());
		}
		mWebView.clearFocus();
		mWebView.setFocusable(false);
		myVideoViewController.handleResume();
		// The JS interface and main URL exist only after runInit, so the user-info refresh waits
		// for init.
		if(initialized){
			getUserInfo();
			jsReloadUserInfo();
		}
	}
	
	/**
	 * Needs both the JS interface from runInit and mainPageString, and does nothing otherwise. The
	 * credential is obtained against the main page URL. The handler's message then requests user
	 * info, prefetches the QR code and publishes the shared UserInfo in MyApplication.
	 */
	private void getUserInfo(){
		if(mInterface != null && mainPageString != null){
			UserInfo.sharedInstance().stbId = mInterface.getSTBId();
			UserInfo.sharedInstance().obtainUserCredential(mainPageString
					, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							UserInfo.sharedInstance().requestUserInfo(IndexPageActivity.this);
							QRCodeManager.sharedInstance().prefetchQRCode(IndexPageActivity.this);
							MyApplication.mUserInfo = UserInfo.sharedInstance();
						}
			});
		}
	}

	/**
	 * Both UserInfo callbacks only refresh the page's account area through jsReloadUserInfo, and
	 * only while the WebView exists.
	 */
	@Override
	public void userInfoDidClear() {
		if (mWebView != null){
			jsReloadUserInfo();
		}
	}

	@Override
	public void userInfoDidChange(final UserInfo prevInfo, final UserInfo newInfo) {
		if (mWebView != null){
			jsReloadUserInfo();
		}
	}

	/**
	 * Unbinds the updater service and dismisses any open connection dialog before the activity
	 * finishes.
	 */
	@Override
	public void finish() {
		Updater.sharedInstance().unbindService();
		if(connectionDialog != null)
			connectionDialog.dismiss();
		super.finish();
	}

	@Override
	protected void onPause() {
		if(initialized)
			myVideoViewController.handlePause();
		Analytics.setPrePage(getClass().getName());
		MobclickAgent.onPause(this);
		if (Constants.enableXiaomiAnalytics) {
			MiStatInterface.recordPageEnd();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dropping a pending INIT_MESSAGE keeps runInit from registering the receiver and starting
		// services after destruction.
		mHandler.removeMessages(INIT_MESSAGE);
		if (netWorkReceiver != null)
			unregisterReceiver(netWorkReceiver);
		// The WebView is taken out of the layout and cleared before destroy() tears it down.
		mLayout.removeView(mWebView);
		mWebView.clearCache(true);
		mWebView.removeAllViews();
		mWebView.destroy();
		if (mInterface != null)
			mInterface.unbind();
		UserInfo.sharedInstance().removeStateMonitor(this);
		super.onDestroy();
	}

	/**
	 * Leaving full-screen video refreshes the page's account area.
	 */
	@Override
	public void onExitFullScreen() {
		jsReloadUserInfo();
	}

	@Override
	public void onEnterFullScreen() {

	}

	/**
	 * The isShown checks keep the splash from being added to mLayout twice or removed when it is
	 * not showing.
	 */
	private void showSplash() {
		if (!mSplash.isShown()) {
			mSplash.setVisibility(View.VISIBLE);
			mLayout.addView(mSplash);
		}
	}

	private void dismissSplash() {
		if (mSplash.isShown()) {
			mSplash.setVisibility(View.GONE);
			mLayout.removeView(mSplash);
		}
	}

	/**
	 * Remaining retries for the failing URL; showFailurePage counts them down on repeat failures
	 * and resets them to MAX_RETRY_COUNT otherwise.
	 */
	private int timeOutCount = MAX_RETRY_COUNT;
	private int errorCount = MAX_RETRY_COUNT;

	/**
	 * A non-empty failureUrl means a page load failed, and the dialog reloads that URL; an empty
	 * one means login failed, and the dialog retries machineLogin. For LOAD_ERROR on the tracked
	 * URL, errors lower errorCount from 5 to 4, 3, 2, 1 and 0 with silent reloads. The sixth error
	 * drops it to -1, resets it to 5 and shows the dialog.
	 */
	private void showFailurePage(PAGE_LOAD_ERROR error, final String failureUrl) {
		if (!TextUtils.isEmpty(failureUrl)) {
			if (error == PAGE_LOAD_ERROR.LOAD_TIME_OUT) {
				if (failureUrl.equals(mLoadCheck.mFailUrl)) {
					timeOutCount--;
				} else {
					timeOutCount = MAX_RETRY_COUNT;
				}
			} else if (error == PAGE_LOAD_ERROR.LOAD_ERROR) {
				if (failureUrl.equals(mLoadCheck.mFailUrl)) {
					errorCount--;
					if (errorCount >= 0) {
						// The splash covers the reload only when there is no history to show
						// behind it.
						if (!mWebView.canGoBack()) {
							showSplash();
						}
						mWebView.loadUrl(failureUrl);
						return;
					}
				}
				errorCount = MAX_RETRY_COUNT;
			} else {
				timeOutCount = MAX_RETRY_COUNT;
				errorCount = MAX_RETRY_COUNT;
			}
			// The tracked URL is cleared before the dialog appears; the retry's onPageStarted sets
			// it again.
			mLoadCheck.mFailUrl = null;
			if (mPageErrorDialog == null) {
				mPageErrorDialog = new PageErrorDialog(this);
			}
			mPageErrorDialog
					.setPositiveButton(
							0,
							new MyCustomDialog2.OnCustomDialogClick() {
								@Override
								public void onCustomClick(Dialog dialog) {
									if (!mWebView.canGoBack()) {
										showSplash();
									}
									mWebView.loadUrl(failureUrl);
								}
							});
			// Cancelling retries only while timeOutCount is not negative. With no history, the
			// logout dialog comes first, and the reload runs only if the user declines to exit.
			mPageErrorDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (timeOutCount >= 0) {
								if (mWebView.canGoBack()) {
									mWebView.loadUrl(failureUrl);
								} else {
									logout(new Runnable() {
										@Override
										public void run() {
											if (!mWebView.canGoBack()) {
												showSplash();
											}
											mWebView.loadUrl(failureUrl);
										}
									});
								}
							}
						}
					});
			if (showPageErrorDialog) {
				mPageErrorDialog.show();
			}
		} else {
			// A login failure has no URL to track, so the watchdog gets a fresh start time and no
			// URL, and it cannot report a timeout.
			mLoadCheck.mFailUrl = null;
			mLoadCheck.time = System.currentTimeMillis();
			mLoadCheck.progress = 0;
			if (mPageErrorDialog == null) {
				mPageErrorDialog = new PageErrorDialog(this);
			}
			mPageErrorDialog
					.setPositiveButton(
							0,
							new MyCustomDialog2.OnCustomDialogClick() {
								@Override
								public void onCustomClick(Dialog dialog) {
									// Retry logs in again with redirectUrl, which is the pending
									// promo back URL or null for the plain main page.
									machineLogin(redirectUrl);
								}
							});
			mPageErrorDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							logout(new Runnable() {
								@Override
								public void run() {
									machineLogin(redirectUrl);
								}
							});
						}
					});
			if (showPageErrorDialog) {
				mPageErrorDialog.show();
			}
		}
	}

	/**
	 * LOAD_ERROR comes from onReceivedError, LOAD_TIME_OUT from the watchdog, and OTHER_ERROR from
	 * login and certificate failures.
	 */
	private enum PAGE_LOAD_ERROR {
		LOAD_ERROR, LOAD_TIME_OUT, OTHER_ERROR
	}

	/**
	 * Remote keys become synthetic keydown and keyup events dispatched on the page's document
	 * through javascript: URLs, with getKeyCode supplying the keyCode. Mapped keys are consumed;
	 * unmapped keys go to the default handling. BACK is swallowed on key-down and acted on at
	 * key-up.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		MyLog.Logi("dispatchKeyEvent",	"into--[dispatchKeyEvent]url:" + mWebView.getUrl());
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// On a page with this fixed title, BACK goes back through history. With no
				// history, it asks to exit through the logout dialog instead of signalling the
				// page.
				if("系统升级中...".equals(mWebView.getTitle())){
					if(mWebView.canGoBack()){
						mWebView.goBack();
					}else{
						logout(null);
						MobclickAgent.onEvent(this, "logout_in_server_error_page");
					}
				}else if(mWebView.getVisibility() == View.VISIBLE || !mWebView.getUrl().equals("")){
					String messgeUrl = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");"
							+ "customEvent.initEvent(\"keydown\", true, true);customEvent.eventName = \"keydown\";"
							+ "customEvent.keyCode = customEvent.which = 8;document.dispatchEvent(customEvent);})();";
					MyLog.Logi("dispatchKeyEvent", messgeUrl);
					mWebView.loadUrl(messgeUrl);
				}
			} else {
				int keycode = getKeyCode(event.getKeyCode());
				if (keycode != 0) {
					String messgeUrl = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");"
							+ "customEvent.initEvent(\"keyup\", true, true);customEvent.eventName = \"keyup\";"
							+ "customEvent.keyCode = customEvent.which = " + keycode + ";document.dispatchEvent(customEvent);})();";
					MyLog.Logi("dispatchKeyEvent", messgeUrl);
					mWebView.loadUrl(messgeUrl);
					result = true;
				} else {
					result = super.dispatchKeyEvent(event);
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the WebView is hidden, every key-down is consumed and none reaches native
			// views.
			if (mWebView.getVisibility() == View.GONE) {
				result = true;
			} else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				// do nothing
				result = true;
			}else{
				int keycode = getKeyCode(event.getKeyCode());
				if (keycode != 0) {
					String messgeUrl = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");"
							+ "customEvent.initEvent(\"keydown\", true, true);customEvent.eventName = \"keydown\";"
							+ "customEvent.keyCode = customEvent.which = " + keycode + ";document.dispatchEvent(customEvent);})();";
					MyLog.Logi("dispatchKeyEvent", messgeUrl);
					mWebView.loadUrl(messgeUrl);
					result = true;
				} else {
					result = super.dispatchKeyEvent(event);
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	private void logInfo(){
	}

	/**
	 * Maps Android key codes to the keyCode values browsers use in DOM key events. Digits 0 to 9
	 * become 48 to 57, left, up, right and down become 37 to 40, and Enter and D-pad center both
	 * become 13. A return of 0 means the key is not forwarded to the page.
	 */
	private int getKeyCode(int keycode) {
		switch (keycode) {
		case KeyEvent.KEYCODE_0:
			return 48;
		case KeyEvent.KEYCODE_1:
			return 49;
		case KeyEvent.KEYCODE_2:
			return 50;
		case KeyEvent.KEYCODE_3:
			return 51;
		case KeyEvent.KEYCODE_4:
			return 52;
		case KeyEvent.KEYCODE_5:
			return 53;
		case KeyEvent.KEYCODE_6:
			return 54;
		case KeyEvent.KEYCODE_7:
			return 55;
		case KeyEvent.KEYCODE_8:
			return 56;
		case KeyEvent.KEYCODE_9:
			return 57;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 38;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 40;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 37;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 39;
		case KeyEvent.KEYCODE_ENTER:
			return 13;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return 13;
		}
		return 0;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Pattern.matches needs the whole string to match, so "12" is accepted and "12a" or an empty
	 * string is not.
	 */
	private boolean checkAdParamValid(String params) {
		return Pattern.matches("^[0-9]+", params);
	}

	/**
	 * Main-thread dispatcher. INIT_MESSAGE runs init, 34 stores the server time, 2014 reads the
	 * launch intent and starts login, 24 and 17 finish the ad and product flows, and 2015 opens
	 * the pending params page. Returning false lets the Handler run its own handleMessage as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_MESSAGE:
			runInit();
			break;
		case 24:
			@SuppressWarnings("unchecked")
			Map<String, String> ds = (Map<String, String>) msg.obj;
			// The reply map is looked up by the current params. If the key is missing, params
			// stays as it was and no login is started.
			if (ds.containsKey(params)) {
				params = ds.get(params);
				machineLogin(null);
			}
			break;
		case 17:
			// msg.obj is the product id; the detail page gets it together with the source, inner
			// id and nav source recorded by checkURL.
			mTid = (String) msg.obj;
			Intent intent = new Intent();
			intent.putExtra("product_id", mTid);
			intent.putExtra("source", source);
			intent.putExtra("inner_id", innerId);
			intent.putExtra("pre", IndexPageActivity.class.getName());
			intent.putExtra("nav_source", mNavSource);
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);
			break;
		case 34:
			// A non-Integer obj leaves mServerTime as it was.
			if (msg.obj instanceof Integer) {
				mServerTime = (Integer) msg.obj;
			}
			// Login needs both the server time and the STB service; whichever of this message and
			// onStbInitFinish finds the other condition already met sends 2014.
			if (mServerTime != -1 && serviceReady) {
				Log.d("test", "serverTime:" + mServerTime);
				Message message = mHandler.obtainMessage();
				message.what = 2014;
				mHandler.sendMessage(message);
			}
			break;
		case 2014:
			Log.d("interface", "hasparam:" + getIntent().getStringExtra("param"));
			// Launch data is checked in this order: param, data, promo_code, then the intent's
			// data URI. The param and data extras are removed after reading, and a zalriria or
			// tvmall URI clears the intent, so they are not handled twice.
			if (getIntent().hasExtra("param")) {
				params = getIntent().getStringExtra("param");
				getIntent().removeExtra("param");

				// A numeric param starts an ad request whose builder reports to mHandler. Any
				// other param is dropped and the plain login runs.
				if (checkAdParamValid(params)) { // int param
					if (mAdBuilder == null) {
						mAdBuilder = new AdBuilder(mHandler);
					}
					Request.getInstance(IndexPageActivity.this).requestData(null, 0, null, mAdBuilder);
					MobclickAgent.onEvent(this, "ad_entrance", "entrance pos:" + params);
				} else {
					this.params = null;
					machineLogin(null);
				}
			} else if (getIntent().hasExtra("data")) {
				try {
					Bundle bundle = getIntent().getExtras();
					String extra = bundle.getString("data");
					getIntent().removeExtra("data");
					JSONObject data = new JSONObject(extra);
					// linkUrl from the JSON data extra becomes the pending page. Invalid JSON is
					// logged, and login still runs.
					if (data != null && data.has("linkUrl")) {
						params = data.getString("linkUrl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				machineLogin(null);
			} else if (getIntent().hasExtra("promo_code")) { // 营销活动对接
				Bundle bundle = getIntent().getExtras();
				String promo_code = bundle.getString("promo_code");
				if (!TextUtils.isEmpty(promo_code)) {
					// A promo code logs in with MI_SIGN?promo_code=... as the back URL, which is
					// kept in redirectUrl for the failure dialog's retry. An empty promo_code
					// starts nothing.
					redirectUrl = Constants.MI_SIGN + "?promo_code=" + promo_code;
					machineLogin(redirectUrl);
				}
			} else if (getIntent().getData() != null) {
				final Uri uri = getIntent().getData();
				if ("zalriria".equals(uri.getScheme())
						&& "home".equals(uri.getHost())) {
					setIntent(null);
					if (!TextUtils.isEmpty(uri.getQueryParameter("module"))) {
						String module = uri.getQueryParameter("module");
						String keyWord = uri.getQueryParameter("keywords");
						String id = uri.getQueryParameter("id");
						if (TextUtils.isEmpty(id)) {
							id = keywordMap.get(keyWord);
						}
						if ("goodsList".equalsIgnoreCase(module)
								&& !TextUtils.isEmpty(id)) {
							// For example, id 12 and keywords "tv" give
							// /cms/classification/classification-result?category_id=12&category-title=tv;
							// a missing keyword gives an empty title.
							this.params = String.format(
									"/cms/classification/classification-result?category_id=%s&category-title=%s"
									, id, URLEncoder.encode(keyWord == null ? "" : keyWord));
						} else if ("shop".equalsIgnoreCase(module)) {
							id = uri.getQueryParameter("tvshopId");
							if (!TextUtils.isEmpty(id)) {
								// For example, tvshopId 88 gives
								// /cms/my_wallet/shop?item_id=88&nav=1. Without a tvshopId, params
								// keeps its earlier value.
								this.params = String.format(
										"/cms/my_wallet/shop?item_id=%s&nav=1"
										, id);
							}
						}
					}
				} else if ("tvmall".equals(uri.getScheme())) {
					setIntent(null);
					if ("search".equals(uri.getHost())) {
						String key = uri.getQueryParameter("key");
						if (!TextUtils.isEmpty(key)) {
							this.params = null;
							String ref = uri.getQueryParameter("ref");
							String extras = uri.getQueryParameter("extras");
							String urlEncoder = null;
							try {
								// The key is URL-encoded twice before it goes into the search
								// path: "a b" becomes a+b and then a%2Bb.
								urlEncoder = URLEncoder.encode(key, "utf-8");
								urlEncoder = URLEncoder
										.encode(urlEncoder, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// This branch logs in with the search page as its back URL and returns
							// early, skipping the plain machineLogin below.
							machineLogin("/hd/search/common/item/search_index/1.html?key="
									+ urlEncoder);
							Map<String, String> params = new HashMap<String, String>();
							try {
								params.put("key", URLEncoder.encode(key, "utf8"));
								params.put("ref",
										URLEncoder.encode("" + ref, "utf8"));
								params.put("extras",
										URLEncoder.encode("" + extras, "utf8"));
								Analytics.onEvent(this,
										"search_entry", 1, params);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							return true;
						} else {
							this.params = null;
						}
					} else if ("home".equals(uri.getHost())) {
						this.params = null;
						String ref = uri.getQueryParameter("ref");
						String extras = uri.getQueryParameter("extras");
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("url", URLEncoder.encode("/", "utf-8"));
							params.put("ref",
									URLEncoder.encode("" + ref, "utf-8"));
							params.put("extras",
									URLEncoder.encode("" + extras, "utf-8"));
							Analytics.onEvent(this,
									"voice_home_entry", 1,
									params);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if ("page".equals(uri.getHost())) {
						String url = uri.getQueryParameter("url");
						if (TextUtils.isEmpty(url)) {
							this.params = null;
						} else {
							String ref = uri.getQueryParameter("ref");
							String extras = uri.getQueryParameter("extras");
							Map<String, String> params = new HashMap<String, String>();
							try {
								params.put("url",
										URLEncoder.encode(url, "utf-8"));
								params.put("ref",
										URLEncoder.encode("" + ref, "utf-8"));
								params.put("extras", URLEncoder.encode(
										"" + extras, "utf-8"));
								Analytics.onEvent(this,
										"direct_page_entry", 1,
										params);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Every URI case reaches this plain login except a tvmall search with a key.
				machineLogin(null);
			} else {
				Log.d("interface", "LoginRequest:" + getIntent().getStringExtra("param"));
				machineLogin(null);
			}
			break;
		case 2015:
			// Sent 1 s after each onPageFinished, so the pending page opens over the loaded home
			// page once, and params is then cleared.
			if (!TextUtils.isEmpty(params)) {
				Intent i = new Intent(this, ZPWebActivity.class);
				i.putExtra("url", params);
				startActivity(i);
				params = null;
			}
			break;
		}
		return false;
	}
	
	/**
	 * One-time setup run by the first INIT_MESSAGE. It requests the server time and starts STB
	 * init, whose callbacks together trigger message 2014. It also exposes the page bridges,
	 * installs the WebView clients and settings, and starts the update check.
	 */
	private void runInit(){
		if(!initialized){
			initialized = true;
			UserInfo.sharedInstance().addStateMonitor(this);
			getServerTime();
			netWorkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
						if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
							showNetworkError();
						} else {
							dismissNetworkError();
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(netWorkReceiver, filter);
			// Under the name ZP_DVB, this bridge is what the script in jsReloadUserInfo calls for
			// the STB id and the TV portal.
			mInterface = new ZalriRiaJsInterface(IndexPageActivity.this);
			mWebView.addJavascriptInterface(mInterface, "ZP_DVB");
			// Restarts the timing for the aidl_bind event that onServiceConnect records.
			REQUEST_TIME_START = SystemClock.elapsedRealtime();
			STBUtilFactory.getStbInstance().init(IndexPageActivity.this, new STBInterface.STBListener() {
						@Override
						public void onStbInitFinish(boolean success) {
							MyLog.Logd("interface", "stbInit success:" + success);
							if (success) {
								serviceReady = true;
								if (mServerTime != -1) {
									Message message = mHandler.obtainMessage();
									message.what = 2014;
									mHandler.sendMessage(message);
								}
							} else {
								// 弹出服务启动失败对话框
								showSTBFailDialog();
							}
						}

						@Override
						public void onServiceConnect(boolean success) {
							if (success) {
								REQUEST_TIME_FINISHED = SystemClock.elapsedRealtime();
								MobclickAgent.onEventValue(IndexPageActivity.this, "aidl_bind", null, (int)(REQUEST_TIME_FINISHED - REQUEST_TIME_START));
							}
							REQUEST_TIME_START = SystemClock.elapsedRealtime();
						}
					});

			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onConsoleMessage(ConsoleMessage cm) {
					MyLog.Logd("MyApplication", cm.message() + " -- From line "
							+ cm.lineNumber() + " of " + cm.sourceId());
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress feeds the watchdog; onPageFinished treats a value above 10 as a
					// successful load.
					mLoadCheck.setProgress(newProgress);
				}
			});
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// All cookies are removed at init, so each run starts without a stored web session
			// before login.
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			WebSettings sett = mWebView.getSettings();
			sett.setJavaScriptEnabled(true);
			// LOAD_NO_CACHE sends every page load to the network.
			sett.setCacheMode(WebSettings.LOAD_NO_CACHE);
			sett.setJavaScriptCanOpenWindowsAutomatically(false);
			sett.setAllowFileAccess(true);
			sett.setSupportZoom(false);
			sett.setBuiltInZoomControls(false);
			sett.setRenderPriority(WebSettings.RenderPriority.HIGH);
			logInfo();
			UserInfo.sharedInstance().addStateMonitor(this);
			
			boolean usePromotedUpdate = false;
			ApplicationInfo pInfo = null;
			try {
				pInfo = getPackageManager()
						.getApplicationInfo(this.getPackageName(),
								PackageManager.GET_META_DATA);
				// The UMENG_CHANNEL meta-data chooses the updater. The three listed channels use
				// the app's own Updater service. Every other channel, including a missing value
				// read as "unknown", uses the tech.ixravan update library.
				String mSource = pInfo.metaData.getString("UMENG_CHANNEL",
						"unknown");
				usePromotedUpdate = "yueme".equalsIgnoreCase(mSource)
						|| "jsyueme".equalsIgnoreCase(mSource)
						|| "unicom".equalsIgnoreCase(mSource);
				
				
				if(!usePromotedUpdate){
					tech.ixravan.android.update.Updater.getInstance().checkVersion(this, new tech.ixravan.android.update.Updater.UpdateCallback() {
						
						@Override
						public void checkVersionResult(
								final tech.ixravan.android.update.Updater.VersionCheckResult result) {
							// An update dialog appears only when the check returns a file URL. It
							// is posted to mHandler so that it is built on the main thread.
							if(result != null && !TextUtils.isEmpty(result.getFileUrl())){
								mHandler.post(new Runnable() {
									public void run() {
										UpdateDialog ud = new UpdateDialog(IndexPageActivity.this);
										ud.setBgUrl(result.getBgUrl());
										ud.setForceUpdate(result.isForceUpdate());
										ud.setDelegate(IndexPageActivity.this);
										ud.show();
									}
								});
							}
							
						}
					});
				}else{
					Updater.sharedInstance().checkUpdate(this);
				}
				
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			mMainPagePresenter = new MainPagePresenterImp(IndexPageActivity.this);
		}
	}

	/**
	 * Backs shouldOverrideUrlLoading. True means the WebView must not load the URL itself, because
	 * a native activity handles it or a versioned copy was loaded instead; false lets the WebView
	 * load it. Native cases remove the watchdog, since no page load follows.
	 */
	private boolean checkURL(String url) {
		MyLog.Logi("shouldOverrideUrlLoading", "----url ：" + url);
		URLfilter filter = URLfilter.getFilter(url);
		Pattern p = Pattern.compile("nav_source=");
		Matcher m = p.matcher(url);
		// Everything after the first nav_source= is kept: ...?nav_source=abc&x=2 stores abc&x=2.
		// The value is saved on a background thread.
		if (m.find()) {
			mNavSource = p.split(url)[1];
			new Thread() {
				@Override
				public void run() {
					super.run();
					Tools.saveData("nav_source", mNavSource);
				}
			}.start();
		}
		if (filter != null) {
			switch (filter) {
			case PRODUCT:
				// Looks up the product by innerId through a builder that reports back through
				// mHandler.
				innerId = filter.getData();
				source = filter.getPrefix();
				if (mInnerProductIdBuilder == null) {
					mInnerProductIdBuilder = new InnerProductIdBuilder(mHandler);
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", innerId);
				Request.getInstance(IndexPageActivity.this).requestData(params, 0, null, mInnerProductIdBuilder);
				
				updateUserInfo();
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			case CATEGORY:
				// With extras, the list may carry a source and opens with CLEAR_TOP; without
				// extras, only the id, pre and nav source are passed.
				if (filter.getExtras() != null) {
					Intent intent = new Intent();
					String id = filter.getData();
					String sourceType = filter.getExtras().get("source");
					intent.putExtra("id", id);
					intent.setClass(IndexPageActivity.this, ProductListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!TextUtils.isEmpty(sourceType)){
						intent.putExtra("source", sourceType);
					}
					intent.putExtra("pre", IndexPageActivity.class.getName());
					intent.putExtra("nav_source", mNavSource);
					startActivity(intent);
					if(mLoadCheck != null)
						mHandler.removeCallbacks(mLoadCheck);
					updateUserInfo();
				} else {
					Intent i = new Intent(IndexPageActivity.this, ProductListActivity.class);
					String id = filter.getData();
					i.putExtra("id", id);
					i.putExtra("pre", IndexPageActivity.class.getName());
					i.putExtra("nav_source", mNavSource);
					startActivity(i);
					if(mLoadCheck != null)
						mHandler.removeCallbacks(mLoadCheck);
					updateUserInfo();
				}
				return true;
			case TRADE:
				// Orders need a login; without one, the login page opens with OrdersActivity as
				// its target.
				if (!UserInfo.sharedInstance().isLoggedIn()) {
					Intent intent = new Intent(this, AlipayLoginActivity.class);
					intent.putExtra("target", OrdersActivity.class);
					startActivity(intent);
				} else {
					Intent i = new Intent(this, OrdersActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				
				return true;
			case BIND: {
				Intent intent = new Intent(this, AlipayLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
			case SHOW: {
				Intent intent = new Intent(this, MyTaobaoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
			case EXIT:
				logout(null);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			case PHONECHARGE_V2:
			case PHONECHARGE: {
				Intent intent = new Intent(this, ChargeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
			case FAVOURITE: {
				Intent intent = new Intent(this, FavouriteListActivity.class);
				startActivity(intent);
				updateUserInfo();
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
			// INDEX URLs load normally in the WebView.
			case INDEX:
				return false;
			case PANORAMA_LIST: {
				Intent intent = new Intent(this, ZPWebActivity.class);
				intent.putExtra("url", Constants.BKBM_HOST + "/cms/panorama/360-video-lists?current_page=1&focus_index=1");
				startActivity(intent);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
			case PANORAMA_PLAY: {
				// The player is started by class name and receives the user credential, app
				// constants, host and STB id as extras.
				Intent intent = new Intent().setClassName(this, "com.ixravan.panorama.activity.PanoramaPlayerActivity");
				intent.putExtra("ID", filter.getData());
				intent.putExtra("USER_CREDENTIAL", UserInfo.sharedInstance().getUserCredential());
				intent.putExtra("APP_KEY", Constants.APP_KEY);
				intent.putExtra("APP_SECRET", Constants.APP_SECRET);
				intent.putExtra("HOST", Constants.BKBM_HOST);
				intent.putExtra("STBID", STBUtilFactory.getStbInstance().getStbId());
				intent.putExtra("TOPSESSION", UserInfo.sharedInstance().isLoggedIn());
				intent.putExtra("ALIPAYID", UserInfo.sharedInstance().alipay_user_id);
				startActivity(intent);
				if(mLoadCheck != null)
					mHandler.removeCallbacks(mLoadCheck);
				return true;
			}
				
			case ZHITONGCHE:
				LoadingDialog.showLoadedDialog(IndexPageActivity.this, "努力为您加载中...");
				final String eurl =  filter.getExtras().get("url");
				final String return_url = filter.getExtras().get("return_url");
				// location is the text between focus_index%3D and %26top%3D in return_url, so
				// ...focus_index%3D7%26top%3D2 gives 7. If either marker is missing, the previous
				// location stays.
				if(return_url.contains("focus_index%3D") && return_url.contains("%26top%3D")){
					location = return_url.substring(return_url.indexOf("focus_index%3D")+"focus_index%3D".length(),return_url.indexOf("%26top%3D"));
				}
				RedirectRequest redirectRrequest = new RedirectRequest(IndexPageActivity.this, 
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								LoadingDialog.hideLoadedDialog();
								// Result 9 carries an item id, which loads as the item page with
								// the same return_url. Result 7 only closes the loading dialog,
								// and any other result shows the retry toast.
								if(msg.what == 9){
									if(msg.obj.toString() != null){
										mWebView.loadUrl(Constants.HOST + "/hd/search/common/item/show/" + msg.obj.toString() + ".html?"+"return_url="+return_url);
										
										Map<String, String> map = new HashMap<String, String>();
										map.put("zhc_item_list_enter_product_id", msg.obj.toString());
										map.put("zhc_item_list_enter_product_location", location);
										AnalyticsClick.onEvent(IndexPageActivity.this, "zhc_item_list_nativeEnter_index_" + location, 0, map);
									} else {
										Toast.makeText(IndexPageActivity.this, "请求数据失败,请重试!", Toast.LENGTH_SHORT).show();
									}
								} else if(msg.what != 7){
										Toast.makeText(IndexPageActivity.this, "请求数据失败,请重试!", Toast.LENGTH_SHORT).show();
								} 
							}
						});
				 redirectRrequest.requestPrams(eurl);
				return true;
			default:
				if (!url.startsWith("javascript:")
						&& !url.contains("&version=" + MyApplication.getVersionName())
						&& !url.contains("?version=" + MyApplication.getVersionName())) {
					if (!url.contains("?")) {
						mWebView.loadUrl(url + "?version=" + MyApplication.getVersionName());
					} else {
						mWebView.loadUrl(url + "&version=" + MyApplication.getVersionName());
					}
					return true;
				}
				return false;
			}
		} else {
			// Unmatched URLs keep the current page as mPreUrl and Referer, but the Referer header
			// is sent only when the URL needs no version suffix.
			mPreUrl = mWebView.getUrl();
			Map<String, String> header = new HashMap<String, String>();
			header.put("Referer", mWebView.getUrl());
			if (url.startsWith("javascript:")
					|| url.contains("&version=" + MyApplication.getVersionName())
					|| url.contains("?version=" + MyApplication.getVersionName())) {
				mWebView.loadUrl(url, header);
			} else if (!url.contains("?")) {
				mWebView.loadUrl(url + "?version=" + MyApplication.getVersionName());
			} else {
				mWebView.loadUrl(url + "&version=" + MyApplication.getVersionName());
			}
			return true;
		}
	}

	/**
	 * Builds the main page URL synchronously with MainPageRequest from the server time and STB id,
	 * stores it in UserInfo and loads it. It needs runInit's mInterface.
	 */
	private void loadURL(String backUrl) {
		if (mRequest == null) {
			mRequest = new MainPageRequest();
		}
		mRequest.setServerTime(mServerTime);
		mainPageString = mRequest.requestLogin(this, mInterface.getSTBId(), backUrl);
		UserInfo.sharedInstance().stbId = mInterface.getSTBId();
		UserInfo.sharedInstance().setMainUrl(mainPageString);
		mWebView.loadUrl(mainPageString);
	}

	/**
	 * Both overloads return the stored mainPageString, and backUrl is ignored.
	 */
	private String getMainPageUrl() {
		if (mRequest == null) {
			mRequest = new MainPageRequest();
		}
		return getMainPageUrl(null);
	}

	private String getMainPageUrl(String backUrl) {
		return mainPageString;
	}

	/**
	 * Connects WebView events to the watchdog, the failure handling, checkURL routing and the
	 * user-info follow-ups.
	 */
	class MyWebViewClient extends WebViewClient {
		/**
		 * Stops the load and the watchdog, reports the error with only the URL's path, and hands
		 * the failure to showFailurePage as LOAD_ERROR.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			MyLog.Logd("onReceivedError", "----errorCode：" + description + ",failingUrl:" + failingUrl);
			view.stopLoading();
			mHandler.removeCallbacks(mLoadCheck);
			Map<String, String> map = new HashMap<String, String>();
			map.put("error", description);
			try {
				map.put("url", Uri.parse(failingUrl).getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			MobclickAgent.onEvent(IndexPageActivity.this,
					"load_page_error", map);
			showFailurePage(PAGE_LOAD_ERROR.LOAD_ERROR, failingUrl);
		}

		/**
		 * Builds the versioned form of any unversioned, non-javascript URL and passes it to the
		 * base implementation.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			MyLog.Logi("shouldInterceptRequest", "----url：" + url);
			if (url.startsWith("javascript:")
					|| url.contains("&version=" + MyApplication.getVersionName())
					|| url.contains("?version=" + MyApplication.getVersionName())) {
				return super.shouldInterceptRequest(view, url);
			}
			if (url.contains("?")) {
				url = url + "&version=" + MyApplication.getVersionName();
			} else {
				url = url + "?version=" + MyApplication.getVersionName();
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return checkURL(url);
		}

		/**
		 * Only the app's own hosts get the fixed HTTP auth credentials; a challenge from any other
		 * host is cancelled.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			if (isOwnHost(host)) {
				handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
			} else {
				handler.cancel();
			}
		}

		/**
		 * Certificate errors cancel the load instead of proceeding.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		/**
		 * Each new load re-arms the watchdog for its URL with a first check after 5 s. With the 10
		 * s limit and 2.5 s rechecks, a load started at 0 s is checked at 5, 7.5 and 10 s and
		 * times out at the first check past 10 s, about 12.5 s.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mHandler.removeCallbacks(mLoadCheck);
			mLoadCheck.mFailUrl = url;
			mLoadCheck.progress = 0;
			mLoadCheck.time = System.currentTimeMillis();
			mHandler.postDelayed(mLoadCheck, 5 * 1000);
			CookieManager cookieManager = CookieManager.getInstance();
			if (cookieManager.hasCookies()) {
				MyLog.Logi("index page activity", "into--[onPageStart]url:" + url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A tracked load with some progress removes the splash and attaches the video
			// controller 1 s later; the parent check keeps the controller from being added twice.
			if(mLoadCheck.progress > 0 && mLoadCheck.mFailUrl != null){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissSplash();
						if (myVideoViewController.getParent() == null)
							mLayout.addView(myVideoViewController);
					}
				}, 1000);
			}
			if(mLoadCheck.progress > 10){
				//加载进度超过10认为加载成功，取消超时检测
				mHandler.removeCallbacks(mLoadCheck);
				mLoadCheck.mFailUrl = null;
				redirectUrl = null;
				mLoadCheck.progress = 0;
			}
			MyLog.Logd("index page activity", "into--[onPageFinished]url:" + url);
			MyLog.Logi("index page activity", "into--[onPageFinished]url1:" + view.getUrl());
			UserInfo.sharedInstance().firstRequestUserInfo(IndexPageActivity.this);
			// This block runs only while automatic image loading is off. Turning it on here makes
			// later page finishes skip the credential fetch and the index_load timing.
			if(!view.getSettings().getLoadsImagesAutomatically()){
				view.getSettings().setLoadsImagesAutomatically(true);
				getUserInfo();
				REQUEST_TIME_FINISHED = SystemClock.elapsedRealtime();
				MobclickAgent.onEventValue(IndexPageActivity.this, "index_load", null, (int)(REQUEST_TIME_FINISHED - REQUEST_TIME_START));
			}
			// Every finished page schedules message 2015, which opens any pending params page.
			mHandler.sendEmptyMessageDelayed(2015, 1000);
			CreateTvUrl.getCookie(url, IndexPageActivity.this);
		}
	}

	/**
	 * Watchdog that reposts itself on mHandler until more than 10 s have passed since time. Then,
	 * if a URL is tracked, it stops the load and reports LOAD_TIME_OUT. An empty URL, cleared by
	 * machineLogin, failure handling or a successful load, makes a due check end without
	 * reporting.
	 */
	private class TimeOutCheckRunnable implements Runnable {
		private String mFailUrl = null;
		public int progress = 0;
		private long time = 0;

		@Override
		public void run() {
			if (System.currentTimeMillis() - time > 10 * 1000) {
				if (!TextUtils.isEmpty(mFailUrl)) {
					mWebView.stopLoading();
					mHandler.removeCallbacks(this);
					showFailurePage(PAGE_LOAD_ERROR.LOAD_TIME_OUT, mFailUrl);
					Map<String, String> map = new HashMap<String, String>();
					map.put("error", "load expire 15s");
					try {
						map.put("url", Uri.parse(mFailUrl).getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					MobclickAgent.onEvent(IndexPageActivity.this,
							"load_page_expire15s", map);
				}
			} else {
				// 5 * 1000 / 2 is 2500 ms between rechecks.
				mHandler.postDelayed(this, 5 * 1000 / 2);
			}
		}
		
		public void setProgress(int progress){
			this.progress = progress;
		}
	}

	private void updateUserInfo() {
		UserInfo.sharedInstance().requestUserInfo(this);
	}

	/**
	 * Handles links while the activity is running. Native modules open first through
	 * openModulePage; zalriria and tvmall links then set params, which is opened at once in
	 * ZPWebActivity instead of after a page load.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		openModulePage(intent);
		if (intent.getData() != null) {
			final Uri uri = intent.getData();
			if ("zalriria".equals(uri.getScheme())
					&& "home".equals(uri.getHost())) {
				setIntent(null);
				if (!TextUtils.isEmpty(uri.getQueryParameter("module"))) {
					String module = uri.getQueryParameter("module");
					String keyWord = uri.getQueryParameter("keywords");
					String id = uri.getQueryParameter("id");
					if (TextUtils.isEmpty(id)) {
						id = keywordMap.get(keyWord);
					}
					// Unlike the startup path, params is reset first, so a module without an id or
					// tvshopId opens nothing.
					this.params = null;
					if ("goodsList".equalsIgnoreCase(module)
							&& !TextUtils.isEmpty(id)) {
						this.params = String.format(
								"/cms/classification/classification-result?category_id=%s&category-title=%s"
								, id, URLEncoder.encode(keyWord == null ? "" : keyWord));
					} else if ("shop".equalsIgnoreCase(module)) {
						id = uri.getQueryParameter("tvshopId");
						if (!TextUtils.isEmpty(id)) {
							this.params = String.format(
									"/cms/my_wallet/shop?item_id=%s&nav=1"
									, id);
						}
					}
					
					if (!TextUtils.isEmpty(this.params)) {
						Intent i = new Intent(this, ZPWebActivity.class);
						i.putExtra("url", this.params);
						startActivity(i);
						params = null;
					}
				}
			} else if ("tvmall".equals(uri.getScheme())) {
				setIntent(null);
				if ("search".equals(uri.getHost())) {
					String key = uri.getQueryParameter("key");
					if (!TextUtils.isEmpty(key)) {
						this.params = null;
						String ref = uri.getQueryParameter("ref");
						String extras = uri.getQueryParameter("extras");
						String urlEncoder = null;
						try {
							urlEncoder = URLEncoder.encode(key, "utf-8");
							urlEncoder = URLEncoder
									.encode(urlEncoder, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// With a stored credential, the search page loads directly on HOST;
						// otherwise login runs with the search page as its back URL.
						if(!TextUtils.isEmpty(UserInfo.sharedInstance().getUserCredential())){
							mWebView.loadUrl(Constants.HOST
									+ "/hd/search/common/item/search_index/1.html?key="
									+ urlEncoder);
						}else{
							machineLogin("/hd/search/common/item/search_index/1.html?key="
									+ urlEncoder);
						}
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("key", URLEncoder.encode(key, "utf8"));
							params.put("ref",
									URLEncoder.encode("" + ref, "utf8"));
							params.put("extras",
									URLEncoder.encode("" + extras, "utf8"));
							Analytics.onEvent(this,
									"search_entry", 1, params);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return;
					} else {
						this.params = null;
					}
				} else if ("home".equals(uri.getHost())) {
					this.params = null;
					String ref = uri.getQueryParameter("ref");
					String extras = uri.getQueryParameter("extras");
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("url", URLEncoder.encode("/", "utf-8"));
						params.put("ref", URLEncoder.encode("" + ref, "utf-8"));
						params.put("extras",
								URLEncoder.encode("" + extras, "utf-8"));
						Analytics.onEvent(this,
								"voice_home_entry", 1, params);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if ("page".equals(uri.getHost())) {
					String url = uri.getQueryParameter("url");
					if (TextUtils.isEmpty(url)) {
						this.params = null;
					} else {
						String ref = uri.getQueryParameter("ref");
						String extras = uri.getQueryParameter("extras");
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("url", URLEncoder.encode(url, "utf-8"));
							params.put("ref",
									URLEncoder.encode("" + ref, "utf-8"));
							params.put("extras",
									URLEncoder.encode("" + extras, "utf-8"));
							Analytics.onEvent(this,
									"direct_page_entry", 1,
									params);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Opens whatever params holds at this point, including a value left from earlier, and
		// clears it.
		if (!TextUtils.isEmpty(this.params)) {
			Intent i = new Intent(this, ZPWebActivity.class);
			i.putExtra("url", this.params);
			startActivity(i);
			params = null;
		}
		super.onNewIntent(intent);
	}

	/**
	 * Creates the hidden video controller with this activity as its scale delegate, and exposes
	 * the shared AndroidVideoForJS object to the page as IxravanWebView. onPageFinished later adds
	 * the controller to mLayout.
	 */
	private void initHomeVideoViewController() {
		myVideoViewController = new HomeVideoViewController(
				IndexPageActivity.this);
		myVideoViewController.setVisibility(View.GONE);
		myVideoViewController.setScreenScaleDelegate(this);
		AndroidVideoForJS media = AndroidVideoForJS.getInstance(this);
		media.attachVideoViewController(myVideoViewController);
		mWebView.addJavascriptInterface(media, "IxravanWebView");
	}

	/**
	 * Asks before leaving. Confirming opens the TV portal, while declining or cancelling runs the
	 * given runnable; callers pass a reload, a re-login or null.
	 */
	private void logout(final Runnable runnable) {
		final LogoutDialog dialog = new LogoutDialog(this);
		dialog.setDelegate(new LogoutDialog.Delegate() {
			@Override
			public void didFinsh() {
				AnalyticsClick.onEvent(IndexPageActivity.this,
						"exit_application_confirm", 0, null);
				dialog.dismiss();
				mInterface.gotoTVPortal();
			}

			@Override
			public void didCancel() {
				AnalyticsClick.onEvent(IndexPageActivity.this,
						"exit_application_confirm_cancel", 0, null);
				if (runnable != null)
					runnable.run();
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AnalyticsClick.onEvent(IndexPageActivity.this,
						"exit_application_confirm_cancel", 0, null);
				if (runnable != null)
					runnable.run();
			}
		});
		dialog.show();
	}

	/**
	 * Injects a script that fetches /api/v1/account/show with the page's query string plus the STB
	 * id and portal from ZP_DVB. The script writes the account name into shadow-account-1,
	 * truncated to 6 characters when logged in or a fixed label truncated to 10 otherwise, and
	 * sets the top cookie. It relies on the page defining $, $id and truncate_u.
	 */
	private void jsReloadUserInfo(){
		mWebView.loadUrl("javascript:(function(){\n" + "     " + "\n      " + "return $.ajax({\n" + "        type: \"get\",\n"
						+ "        dataType: \"json\",\n" + "        url: \"/api/v1/account/show\" + window.location.search,\n"
						+ "        data: {\n" + "          stbid: ZP_DVB.getSTBID(),\n" 
						+ "          tvportal: ZP_DVB.getTVPortal()\n"
						+ "        },\n" + "        cache: false,\n" + "        success: function(o) {\n" + "          console.log(o);\n"
						+ "          var userName;\n" + "          bind_status_query_done = true;\n" + "          if (o && o.data) {\n"
						+ "            //$id(\"account-loading\").style.display = \"none\";\n"
						+ "            if (o.data.top_session) {\n" + "              window.bind_status = true;\n"
						+ "              userName = o.data.name;\n"
						+ "              $id(\"shadow-account-1\").innerText = truncate_u(userName, 6);\n\n"
						+ "              $.setCookie(\"top\", \"true\");\n"
						+ "            }else{\n\t      window.bind_status = false;\n              userName = \"我的电视淘宝\";\n"
						+ "              $id(\"shadow-account-1\").innerText = truncate_u(userName, 10);\n\n              $.setCookie(\"top\", \"true\");\n\t    }\n"
						+ "          }\n        },\n        error: function(o) {\n"
						+ "          //alert(o);\n"
						+ "        }\n      });\n" + "})();");
	}

	@Override
	public void loginMachineData(ResponseBody model) {
	}

	/**
	 * Loads a login result on the main thread. It adds the version suffix and prefixes HOST to
	 * non-http paths, so /index becomes HOST + /index?version=V. It then primes the watchdog
	 * fields, records the URL as mainPageString and requests the area code when an
	 * api_user_credentials credential exists.
	 */
	@Override
	public void redirect(final String location) {
		mHandler.post(new Runnable() {
			public void run() {
				String url = location;
				if (!url.startsWith("javascript:")
						&& !location.contains("&version=" + MyApplication.getVersionName())
						&& !location.contains("?version=" + MyApplication.getVersionName())) {
					if (!url.contains("?")) {
						url = url + "?version=" + MyApplication.getVersionName();
					} else {
						url = url + "&version=" + MyApplication.getVersionName();
					}
				}
				if(!url.startsWith("http")){
					url = Constants.HOST + url;
				}
				mLoadCheck.mFailUrl = url;
				mLoadCheck.progress = 0;
				mLoadCheck.time = System.currentTimeMillis();
				mainPageString = url;
				mWebView.loadUrl(url);
				String userCredential = CookieUtils.obtainUserCredential("api_user_credentials");
				if (userCredential != null) {
					mMainPagePresenter.areaCode(getApplication(), userCredential);
				}
			}
		});
	}

	/**
	 * A non-zero status becomes server time 0, which message 34 still treats as known, so login
	 * proceeds.
	 */
	@Override
	public void serverTimeData(ServerTime model) {
		int serverTime = 0;
		if (model.getStatus() == 0) {
			serverTime = model.getTime();
		}
		Message msg = new Message();
		msg.what = 34;
		msg.obj = serverTime;
		mHandler.sendMessage(msg);
	}

	/**
	 * Retry task for the area-code request, posted by areaCodeData.
	 */
	Runnable areaCodeTask = new Runnable() {
		@Override
		public void run() {
			String userCredential = CookieUtils.obtainUserCredential("api_user_credentials");
			// getAreaCode
			if (userCredential != null) {
				mMainPagePresenter.areaCode(getApplication(), userCredential);
			}
		}
	};

	/**
	 * A null reply schedules a retry 10 s later while fewer than three nulls have arrived: the
	 * first and second nulls retry, and the third stops. Status -1 stops retrying; any other
	 * status saves the area id under area_code.
	 */
	@Override
	public void areaCodeData(Area model) {
		if (model == null) {
			areaCount++;
			mHandler.removeCallbacks(areaCodeTask);
			if(areaCount < 3){
				mHandler.postDelayed(areaCodeTask, 1000 * 10);
			}
		} else {
			if (model.getStatus() == -1) {
				// 未找到区域id，停止重新请求。
				Data data = model.getData();
				data.getPollingNextTime();
				mHandler.removeCallbacks(areaCodeTask);
			} else {
				// 找到区域id，保存。
				Data data = model.getData();
				SharedPrefsUtils.setStringPreference(getApplication(),
						"area_code", data.getAreaId());
			}
		}
	}

	/**
	 * A login failure shows the URL-less retry dialog, which calls machineLogin again.
	 */
	@Override
	public void loginException() {
		showFailurePage(PAGE_LOAD_ERROR.OTHER_ERROR, null);
	}

	/**
	 * A certificate failure also shows the login retry dialog, and it reports the message and
	 * HTTPS host to both MobclickAgent and Analytics.
	 */
	@Override
	public void certifacateException(String e) {
		showFailurePage(PAGE_LOAD_ERROR.OTHER_ERROR, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("exception", e);
		map.put("host_https", Constants.HOST_HTTPS);
		MobclickAgent.onEvent(this,
				"https_certifacate_exception", map);
		Analytics.onEvent(this, "https_certifacate_exception", 1,
				map);
	}

	/**
	 * Falls back to the device clock in whole seconds, so 5,250 ms gives 5, and startup still
	 * reaches login.
	 */
	@Override
	public void serverTimeException() {
		int serverTime = (int) (System.currentTimeMillis() / 1000);
		Message msg = new Message();
		msg.what = 34;
		msg.obj = serverTime;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Sends the login through the presenter with the STB id and mServerTime, passing a back URL
	 * only when it is non-empty. The watchdog URL is cleared first because no page load is running
	 * yet; redirect sets it again. Needs mInterface from runInit.
	 */
	private void machineLogin(String backUrl){
		UserInfo.sharedInstance().stbId = mInterface.getSTBId();
		mLoadCheck.mFailUrl = null;
		mLoadCheck.time = System.currentTimeMillis();
		if(mMainPagePresenter == null)
			mMainPagePresenter = new MainPagePresenterImp(IndexPageActivity.this);
		if(TextUtils.isEmpty(backUrl)){
			mMainPagePresenter.requestLogin(getApplication(), mInterface.getSTBId(), mServerTime);
		}else{
			mMainPagePresenter.requestLogin(getApplication(), mInterface.getSTBId(), backUrl, mServerTime);
		}
	}
	
	/**
	 * Builds the panorama list URL for the STB id through MainPageRequest.
	 */
	private String getBKBMMainPageUrl(String backUrl) {
		if (mRequest == null) {
			mRequest = new MainPageRequest();
		}
		return mRequest.createPanoramaListUrl(this, STBUtilFactory.getStbInstance().getStbId(), backUrl);
	}

	/**
	 * Builds and stores mainPageString the same way as loadURL but without loading it, and returns
	 * null.
	 */
	private Map<String, Object> getMainPagePagram(String backUrl, String redirect) {
		if (mRequest == null) {
			mRequest = new MainPageRequest();
		}
		mRequest.setServerTime(mServerTime);
		if(TextUtils.isEmpty(backUrl))
			mainPageString = mRequest.requestLogin(this, mInterface.getSTBId());
		else
			mainPageString = mRequest.requestLogin(this, mInterface.getSTBId(), backUrl);
		UserInfo.sharedInstance().stbId = mInterface.getSTBId();
		UserInfo.sharedInstance().setMainUrl(mainPageString);
		return null;
	}

	/**
	 * Lazy presenter creation lets runInit call this before it creates mMainPagePresenter itself.
	 */
	private void getServerTime() {
		if(mMainPagePresenter == null)
			mMainPagePresenter = new MainPagePresenterImp(IndexPageActivity.this);
		mMainPagePresenter.serverTime(getApplication());
	}
	
	/**
	 * Confirming the update dialog calls doUpdate on the tech.ixravan updater.
	 */
	@Override
	public void didClickOKButton(UpdateDialog dialog) {
		tech.ixravan.android.update.Updater.getInstance().doUpdate();		
	}

	/**
	 * Declining a forced update finishes the activity and opens the TV portal; for an optional
	 * update nothing else happens.
	 */
	@Override
	public void didCancel(UpdateDialog dialog) {
		if(dialog.isForceUpdate()){
			finish();
			mInterface.gotoTVPortal();
		}
	}
}
