/*
 * Hosts a component page built by a lego helper inside a TV activity, and connects that helper to
 * the app's networking, image loading, QR generation, analytics, URI navigation and account
 * services. onCreate builds a TaskManagerSL from request, image and user-info delegates, creates
 * the helper with it and installs the helper's view. It then installs the remaining helper
 * adapters and requests the page data for the pageId taken from the intent. Login results reach
 * the helper through a listener list and one pending listener, both fed by onLogin. onPause
 * records the login state and user id so that onResume can reload the page when either has
 * changed.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.google.zxing.WriterException;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.DeviceUtils;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three callbacks: login results from the login helper, TaskDisplay registration, and
 * page-load success or error from the lego helper.
 */
@TVActivityCount(3)
@ImageRelease(widthRate=0.6f,heightRate=0.6f)
public class SuperComponentActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener,TaskDisplay.TaskDisplayContainer, GarvoTraSuperLegoHelper.ComponentPageLoadCallback {

	private static final String TAG = "SuperComponentActivity";

	/**
	 * Holds listeners the helper registers through addLoginResultListener; each gets onSuccess on
	 * every successful login until removed. It is set to null in onDestroy, and the add and remove
	 * adapters check for that.
	 */
	private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<UserManagerHelper.ResultListener>();
	/**
	 * Only one pending listener is held, so a second doLogin before a login succeeds replaces the
	 * first one.
	 */
	private UserManagerHelper.ResultListener singleResultListener;

	private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;	
	/**
	 * Set through onTaskDisplayAdded. Pause, resume and key events are forwarded to it while it is
	 * non-null.
	 */
	private TaskDisplay display;
	
	// 上个页面的pageName 
	private String originPage;
	/**
	 * Intent extras, kept so every reload (after logout or on resume) hands the same bundle to the
	 * helper again before requesting page data.
	 */
	private Bundle bundle;
	/**
	 * Starts as "", but the init step overwrites it with the intent value, which may be null.
	 */
	private String pageId = "";
	
	/**
	 * True until the first onPause, so the first onResume skips the login comparison.
	 */
	private Boolean isInit = true;
	/**
	 * Login state and user id captured in onPause and compared in onResume.
	 */
	private Boolean saveLoginStatus = false;
	private String saveUserId = null;
	
	/**
	 * Fires for the logout action registered in onCreate. It exits the task display and drops the
	 * reference, so later lifecycle and key callbacks skip it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (display != null) {
				display.exit();
				display = null;
			}
		}
	};


	/**
	 * The comparison ignores case. For example "TRUE" gives true, while "yes", an empty value or a
	 * missing extra gives false.
	 */
	protected boolean isBackHome() {
		String backHome = IntentDataUtil.getString(getIntent(), "isbackhome", null);
		if (!TextUtils.isEmpty(backHome)) {
			return backHome.toLowerCase().equals("true") ? true : false;
		}
		return false;
	}

	/**
	 * Read once in onCreate so onBackPressed does not parse the intent again.
	 */
	private boolean mIsBackHome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VenueProtocolConfig.ISAPK = true;
		// Registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("com.membersSDK.loginOut");
		registerReceiver(receiver, intentFilter);

		mIsBackHome = isBackHome();

		// Turns the marquee on only for devices that DeviceJudge reports as normal.
		DeviceUtils.setNeedMarquee(DeviceJudge.isNormalDevice());

		GarvoTraSuperLegoHelper.isDebug = Config.isDebug();
		
		// The task manager must exist before the helper, because the helper takes it in its
		// constructor. The helper's view is installed before any adapters are set.
		TaskManagerSL taskManagerSL = initTaskManagerSL();
		garvoTraSuperLegoHelper = new GarvoTraSuperLegoHelper(this, taskManagerSL);
		setContentView(garvoTraSuperLegoHelper.getSuperView());

		// Runs last because it ends by requesting the page data, and every adapter must already be
		// in place by then.
		initGarvoTraSuperRecommendHelper();
	}

	@Override
	protected boolean isTbs() {
		return false;
	}

	/**
	 * Builds the three delegates the task manager needs: network requests, image and QR loading,
	 * and user info.
	 */
	private TaskManagerSL initTaskManagerSL() {
		RequestDelegateSL requestDelegateSL = new RequestDelegateSL() {
			@Override
			public void requestMtop(String apiName, String version, Map<String, String> requestParams, final RequestCallback<String> requestCallback) {
				// Asks for a raw String result, with the login requirement flag set to false.
				BusinessRequest.getBusinessRequest().requestCustom(apiName, version, requestParams, String.class, false,new RequestListener<String>() {
					@Override
					public void onRequestDone(String resultObj, int errCode, String errString) {
							// Only code 200 counts as success. Any other code, for example 500,
							// goes to onError along with its message.
							if (errCode == 200) {
								if (requestCallback != null) {
									requestCallback.onRequestSuccess(resultObj);
								}
							} else {
								if (requestCallback != null) {
									requestCallback.onError(errCode, errString);
								}
							}

						}

				});
			}
		};

		IImageLoader imageLoader = new IImageLoader() {

			@Override
			public void load(Context context, String url, boolean isLoadSnapShot, boolean usePlaceHolder, final ImgLoadListener imgLoadListener) {

				MImageLoader.getInstance().displayImage(SuperComponentActivity.this, url, new TVImageTarget() {

					@Override
					public void onResourceReady(BitmapDrawable resource) {
						if(imgLoadListener != null) {
							imgLoadListener.onSuccess(resource.getBitmap());
						}
					}

					@Override
					public void onLoadFailed(Drawable errDrawable) {
						if(imgLoadListener != null) {
							imgLoadListener.onFailed();
						}
					}
				});
			}

			@Override
			public void loadInto(Context context, String url, boolean isLoadSnapShot, boolean usePlaceHolder, ImageView target) {
				MImageLoader.getInstance().displayImage(SuperComponentActivity.this, url, target);
			}

			@Override
			public void generateQRImage(Context context, String content, int qrCodeWidth, int qrCodeHeight, ImgLoadListener imgLoadListener) {
				// Generation runs synchronously on the caller's thread. A WriterException is
				// reported to the listener as onFailed.
				try {
					Bitmap bitmap = QRCodeManager.create2DCode(content, qrCodeWidth, qrCodeHeight, null);
					if (imgLoadListener != null) {
						imgLoadListener.onSuccess(bitmap);
					}
				} catch (WriterException e) {
					e.printStackTrace();
					if (imgLoadListener != null) {
						imgLoadListener.onFailed();
					}
				}
			}
		};

		APKUserInfoDelegate apkUserInfoDelegate = new APKUserInfoDelegate(this);

		TaskManagerSL taskManagerSL = TaskManagerSL.newInstance();
		taskManagerSL.initWithDelegates(apkUserInfoDelegate, requestDelegateSL, imageLoader);
		return taskManagerSL;
	}

	/**
	 * Installs the exposure support and the image, request, analytics, URI and user adapters, then
	 * reads the intent extras that shape the page load.
	 */
	private void initGarvoTraSuperRecommendHelper() {

		garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
		initImageLoadHelper();
		initMtopRequestHelper();
		initUtHelper();
		initUriHandleHelper();
		initUserManagerHelper();
		originPage = IntentDataUtil.getString(getIntent(), "originPage", null);
		// The page-load callback is registered only when originPage is non-empty, so the load
		// reports always carry a real origin.
		if(!TextUtils.isEmpty(originPage)) {
			garvoTraSuperLegoHelper.setPageLoadCallback(this);
		}
		
		String anchor = IntentDataUtil.getString(getIntent(), "needAnchor", null);
		pageId = IntentDataUtil.getString(getIntent(), "pageId", null);
		String firstFocus = IntentDataUtil.getString(getIntent(), "firstFocus", null);
		// A numeric value such as "2" selects tab index 2. A value that does not parse, such as
		// "abc", throws, the throwable is swallowed and the helper's default focus is kept.
		if(firstFocus != null) {
			try{
				int firstFocusInt = Integer.valueOf(firstFocus);
				garvoTraSuperLegoHelper.setFirstFocusTabIndex(firstFocusInt);
			} catch (Throwable e) {
			}
		}
		bundle = getIntent().getExtras();
		garvoTraSuperLegoHelper.setBundle(bundle);
		garvoTraSuperLegoHelper.setAnchorParam(anchor);
		// Starts loading the page. When a callback was registered, the outcome comes back through
		// onPageLoadSuccess or onPageLoadError.
		garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
	}

	private void initUserManagerHelper() {
		// Makes this activity receive onLogin. The registration is removed in onDestroy.
		CoreApplication.getLoginHelper(this).addSyncLoginListener(this);

		garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerV2Helper() {
			@Override
			public void addLoginResultListener(UserManagerHelper.ResultListener listener) {
				if(loginResultListeners != null) {
					loginResultListeners.add(listener);
				}
			}

			@Override
			public void removeLoginResultListener(UserManagerHelper.ResultListener listener) {
				if(loginResultListeners != null) {
					loginResultListeners.remove(listener);
				}
			}

			@Override
			public boolean isLogin() {
				return User.isLogined(); 
			}

			@Override
			public String getProfilePhoto() {
				String url = "http://wwc.alicdn.com/avatar/getAvatar.do?userId="+User.getUserId()+"&width=80&height=80";
				return  url;
			}

			@Override
			public String getNickName() {
				return User.getNick();
			}

			@Override
			public void doLogin(String s, UserManagerHelper.ResultListener resultListener) {
		        // When the user is already logged in, the listener is called at once and no login
		        // screen opens.
		        if (User.isLogined()) {
		            resultListener.onSuccess();
		        } else {
		            setLoginActivityStartShowing();
		            CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(SuperComponentActivity.this, false);
		            // The listener is kept only when the login screen opens. onLogin calls it once
		            // on the next successful login and then drops it.
		            singleResultListener = resultListener;
		        }
			}

			@Override
			public void doLogout(UserManagerHelper.ResultListener resultListener) {
				logout(resultListener);
			}

			// Clears credentials and sets the logging-out flag before the asynchronous service
			// logout starts. Right after starting it, without waiting, it clears account info,
			// sends a logged-out broadcast and notifies account listeners. The flag is reset on
			// both success and failure.
			private void logout(final UserManagerHelper.ResultListener resultListener) {
				CredentialManager.INSTANCE.logout();
				LoginService loginService = MemberSDK.getService(LoginService.class);
				MemberSDKLoginStatus.setLoggingOut(true);
				loginService.logout(new LogoutCallback() {
					@Override
					public void onSuccess() {
						if (resultListener != null) {
							resultListener.onSuccess();
						}

						Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
						BroadcastLogin.sendBroadcastLogin(getApplicationContext(),false);
						MemberSDKLoginStatus.setLoggingOut(false);
						
						// On success the page is reloaded with the same bundle and pageId, so it
						// renders for the logged-out state.
						garvoTraSuperLegoHelper.setBundle(bundle);
						garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						if (resultListener != null) {
							resultListener.onError(errorCode, errorMessage);
						}

						MemberSDKLoginStatus.setLoggingOut(false);
					}
				});

				AccountUtil.clearAccountInfo(getApplicationContext());
				BroadcastLogin.sendBroadcastLogin(SuperComponentActivity.this,false);
				AccountUtil.notifyListener(getApplicationContext(),AccountUtil.ACTION.LOGOUT_ACTION);
			}
		});
	}

	private void initUriHandleHelper() {
		garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
			@Override
			public boolean handleUri(String uri) {
				Intent intent = new Intent();
				intent.setData(Uri.parse(uri));
				startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * The last non-empty page name passed to utEnterPage, used by the utClick and utExpose
	 * overloads that take no page name. It is null until the first page enters.
	 */
	private String legoPageName = null;

	private void initUtHelper() {
		garvoTraSuperLegoHelper.setUtHelper(new UTHelper() {
			@Override
			public void utClick(String eventId, JSONObject pageContent) {
				utClick(legoPageName, eventId, pageContent);
			}

			@Override
			public void utClick(String pageName, String controlName, JSONObject pageContent) {
				try {
					// A null conversion result is replaced with an empty map, so the analytics
					// calls always receive a properties object.
					Map<String, String> map = VenueProtocolUtil.JSONtoMap(pageContent);
					if(map == null) map = new HashMap<String, String>();
					Utils.utClick(pageName, controlName, Utils.getProperties(map));
					// An absent or empty spm is passed on as "", so the next page's properties
					// never receive null.
					String spm = map.get("spm");
					if(TextUtils.isEmpty(spm)) {
						Utils.updateNextPageProperties("");
					} else {
						Utils.updateNextPageProperties(spm);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void utCustomHit(String pageName, String controlName, JSONObject pageContent) {
				try {
					Map<String, String> map = VenueProtocolUtil.JSONtoMap(pageContent);
					if(map == null) map = new HashMap<String, String>();
					// Recorded through the same click call as utClick, but the next page's
					// properties are left untouched.
					Utils.utClick(pageName, controlName, Utils.getProperties(map));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void utExpose(String eventId, JSONObject pageContent) {
				utExpose(legoPageName, eventId, pageContent);
			}

			@Override
			public void utExpose(String pageName, String controlName, JSONObject pageContent) {
				try {
					Map<String, String> map = VenueProtocolUtil.JSONtoMap(pageContent);
					if(map == null) map = new HashMap<String, String>();
					Utils.utExposeHit(pageName, controlName, Utils.getProperties(map));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void utEnterPage(String pageName, JSONObject pageContent) {
				// Empty page names are ignored and legoPageName keeps its previous value.
				if(!TextUtils.isEmpty(pageName)) {
					legoPageName = pageName;
					Utils.utPageAppear(pageName, pageName);
				}
			}

			@Override
			public void utExitPage(String pageName, JSONObject pageContent) {
				try {
					if(!TextUtils.isEmpty(pageName)) {
						Map<String, String> map = VenueProtocolUtil.JSONtoMap(pageContent);
						if(map == null) map = new HashMap<String, String>();
						// The page properties are updated before the disappear event so that the
						// event carries them.
						Utils.utUpdatePageProperties(pageName, map);
						Utils.utPageDisAppear(pageName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void utExpose(boolean isForBuffer, String pageName, String controlName, JSONObject pageContent) {
				// The server-bound variants convert the venue JSON into the JSONWrapper JSON type
				// before reporting.
				GarvoTraUTUtils.utExposeComponentForServer(isForBuffer, pageName, controlName, JSONWrapper.toJSONObject(pageContent) );
			}

			// Video begin and end events produce no report.
			@Override
			public void utVideoBegin(JSONObject video) {
				
			}

			@Override
			public void utVideoEnd(JSONObject video) {
				
			}

			@Override
			public void tbdm(String pagename, JSONObject video) {
				GarvoTraUTUtils.tbdmReport(pagename, JSONWrapper.toJSONObject(video));
			}

			@Override
			public void utClick(boolean isForBuffer, String pageName, String controlName, JSONObject pageContent) {
				GarvoTraUTUtils.utClickComponentForServer(isForBuffer, pageName, controlName, JSONWrapper.toJSONObject(pageContent));
			}

			// A code that matches neither value is ignored.
			@Override
			public void handleReportData(String reportArgs, Context context, String uxsInfo) {
				// "2201" marks an exposure report, "2101" a click report
				if("2201".equals(uxsInfo)) {
					GarvoTraUTUtils.handleExpose(reportArgs, context);
				}
				if("2101".equals(uxsInfo)) {
					GarvoTraUTUtils.handleClick(reportArgs, context);
				}
			}

			@Override
			public Map<String, String> getParamsFromReportData(String data,Context context, String uxsInfo) {
				return GarvoTraUTUtils.collectParams(data, context, uxsInfo);
			}
		});
	}
	
	private void initMtopRequestHelper() {
		garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {

			@Override
			public void mtopRequest(String apiName, String version, Map<String, String> params, MtopRequestListener mtopRequestListener) {
				// The short overload shows no loading dialog and does not require login.
				apkMtopRequest(apiName, version, params, false, false, mtopRequestListener);
			}

			@Override
			public void mtopRequest(String apiName, String version, Map<String, String> params, boolean isShowLoading, boolean checkLogin, MtopRequestListener mtopRequestListener) {
				apkMtopRequest(apiName, version, params, isShowLoading, checkLogin, mtopRequestListener);
			}
		});
	}

	private void initImageLoadHelper() {
		garvoTraSuperLegoHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
	}

	/**
	 * Chooses a JSONObject result type when the listener is a JSONMtopRequestListener, and String
	 * otherwise. A shown loading dialog is hidden on both the error path and the success path.
	 */
	private void apkMtopRequest(final String apkName, final String tag, final Map<String, String> data, final boolean isShowLoading, final boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
		if (isShowLoading) {
			this.OnWaitProgressDialog(true);
		}

		Class<?> resultType = String.class;
		if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
			resultType = JSONObject.class;
		}
		// The request listener holds this activity only through a WeakReference.
		BusinessRequest.getBusinessRequest().requestCustom(apkName, tag, data, (Class) resultType, needLogin, new BizRequestListener2<Object>(new WeakReference<>(this)) {

			@Override
			public boolean onError(int errCode, String apiName, String apiVersion) {
				if (isShowLoading) {
					SuperComponentActivity.this.OnWaitProgressDialog(false);
				}
				// Returns the listener's decision on whether the error was handled, or false when
				// there is no listener.
				if (listener != null)
					return listener.onError(errCode, apiName, apiVersion);
				return false;
			}

			@Override
			public void onSuccess(Object obj) {
				if (isShowLoading) {
					SuperComponentActivity.this.OnWaitProgressDialog(false);
				}
				if (listener != null) {
					// A null result is reported as an error with code -1 instead of as success.
					if (obj == null) {
						listener.onError(-1, "", "数据为空，请稍后再试！");
					} else {
						listener.onSuccess(200, obj);
					}
				}
			}

			@Override
			public boolean ifFinishWhenCloseErrorDialog() {
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The helper is null after onDestroy.
		if (garvoTraSuperLegoHelper != null) {
			garvoTraSuperLegoHelper.onCurrentPageResume();
		}

		if(display != null){
			display.activityResume();
		}

		// reload the page when the login state or the user changed while paused
		if(!isInit) {
			boolean login = User.isLogined();
			if(login != saveLoginStatus) {
				garvoTraSuperLegoHelper.setBundle(bundle);
				garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
			} else if(login) {
				String currentUserId = User.getUserId();
				if(!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(saveUserId)) {
					garvoTraSuperLegoHelper.setBundle(bundle);
					garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
				}
			} 
		}
		
		// Set again on every resume.
		TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.OTHER);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (display != null) {
			display.activityPause();
		}
		// Records the login state and user id that onResume compares against.
		isInit = false;
		saveLoginStatus = User.isLogined();
		if(saveLoginStatus) {
			saveUserId = User.getUserId();
		} else {
			saveUserId = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (display != null) {
			// Only the D-pad up and down keys resume the display. Every key still reaches the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				display.resume(true);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// With the back-home flag set, this opens the home URI with CLEAR_TOP and SINGLE_TOP and
		// returns without calling super, so this method does not finish the activity.
		if (mIsBackHome) {
			Uri.Builder uriBuilder = Uri.parse("zalriria://home?module=main&from_app=" + getAppName()).buildUpon();
			Intent intent = new Intent();
			intent.putExtra("inheritflags", true); //标识是否需要继承flags
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(uriBuilder.build());
			startActivity(intent);
			return ;
		}

		super.onBackPressed();
	}

	@Override
	public void onLogin(boolean isSuccess) {
		// A failed login leaves the pending single listener in place, so it can still fire on a
		// later successful login.
		if (isSuccess) {
			if(singleResultListener != null) {
				singleResultListener.onSuccess();
				singleResultListener = null;
			}

			if(loginResultListeners != null && loginResultListeners.size() > 0) {
				for (UserManagerHelper.ResultListener listener : loginResultListeners) {
					listener.onSuccess();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver and the login registration are released before super.onDestroy, and the
		// listeners and helper are cleared after it.
		unregisterReceiver(receiver);
		CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);

		super.onDestroy();

		if (loginResultListeners != null) {
			loginResultListeners.clear();
			loginResultListeners = null;
		}
		singleResultListener = null;

		if(garvoTraSuperLegoHelper != null) {
			garvoTraSuperLegoHelper.onDestroy();
			garvoTraSuperLegoHelper = null;
		}
		
		// The display is exited, but the field keeps its reference.
		if (display != null) {
			display.exit();
		}
	}

	@Override
	public void onPageLoadSuccess(String pageName) {
		Map<String, String> properties = getPageProperties();
		properties.put("originPage", originPage);
		Utils.utCustomHit("ComponentPageLoad", "component_pageload_success", properties);
	}

	@Override
	public void onPageLoadError(String pageName, String errorCode, String errorMsg) {
		Map<String, String> properties = getPageProperties();
		properties.put("originPage", originPage);
		// Appending "" turns a null code or message into the text "null".
		properties.put("errorCode", errorCode + "");
		properties.put("errorMsg", errorMsg + "");
		Utils.utCustomHit("ComponentPageLoad", "component_pageload_error", properties);
	}

	@Override
	public void onTaskDisplayAdded(TaskDisplay display) {
		// Keeps only the latest display. Later pause, resume, key and destroy calls go to it.
		this.display = display;
	}

}
