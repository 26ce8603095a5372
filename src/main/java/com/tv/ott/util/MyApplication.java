package com.tv.ott.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dratatix.tv.Analytics;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.ZPRequest;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.zalriria.android.log.TVLog;

import roboguice.RoboGuice;

/**
 * MultiDexApplication installs multidex before onCreate.
 */
public class MyApplication extends com.yunos.tvtaobao.payment.PaymentApplication { // the program's Application is the one PaymentApplication.getApplication() returns

	public static Context context;
	public static WindowManager windows = null;
	public static String version;
	/**
	 * A weak reference lets a finished activity be garbage-collected while still registered here.
	 */
	public static WeakReference<Activity> sActivity; //WeakReference 防止内存泄漏
	public static void setActiveActivity(Activity aActivity) {
		sActivity = new WeakReference<Activity>(aActivity);
	}

	/**
	 * Returns null if none was ever set or it has been collected.
	 */
	public static Activity getActiveActivity() {
		if (sActivity == null)
			return null;
		else
			return sActivity.get();
	}
	public static UserInfo mUserInfo = UserInfo.sharedInstance();
	@Override
	public void onCreate() {
		super.onCreate();
		// This work runs on its own thread alongside the rest of onCreate, so nothing below can
		// rely on it having finished.
		initInThread();

		// Must be set before any call that reads MyApplication.context, such as STBUtilFactory or
		// Tools.
		context = MyApplication.this;
		// The build runs no RoboGuice annotation processor, so injection reads the annotations by
		// reflection instead of from a generated AnnotationDatabaseImpl.
		RoboGuice.setUseAnnotationDatabases(false);
		//友盟
		MobclickAgent.setCatchUncaughtExceptions(true);

		// The config methods are called back later, so login state and box id are read fresh each
		// time, not captured now.
		Analytics.init(this, new Analytics.AnalyticsConfig() {
			@Override
			public String getStbId() {
				// Joins the app key and the set-top-box id with '@'.
				return String.format("%s@%s", Constants.APP_KEY, STBUtilFactory.getStbInstance().getStbId());
			}

			@Override
			public String getUserCredential() {
				return UserInfo.sharedInstance().getUserCredential();
			}

			@Override
			public String getHost() {
				return Constants.HOST;
			}

			@Override
			public Map<String, String> getDefaultEntries() {
				Map<String, String> entries = new HashMap<String, String>();
				entries.put("app_key", Constants.APP_KEY);
				// "1" when logged in, otherwise "0".
				entries.put("bind_status", UserInfo.sharedInstance().isLoggedIn() ? "1" : "0");
				return entries;
			}

		});

		windows = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		if (Constants.enableXiaomiAnalytics) {
			MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "xiaomi");
		}
		QRCodeManager.sharedInstance().init(this);

		// Logging, the network layer and its request intercepts, tracking, APM reports and the buy view.
		TVLog.init(this);
		com.zalriria.android.tvanet.TVANet.getInstance().init(this, new com.zalriria.android.tvcommon.delegate.common.TVANetServerImpl());
		com.zalriria.android.tvanet.TVANet.getInstance().addRequestIntercept(new com.zalriria.android.tvcommon.delegate.common.TVLoginIntercept());
		com.zalriria.android.tvanet.TVANet.getInstance().addRequestIntercept(new com.zalriria.android.tvcommon.delegate.common.TVLoadingIntercept());
		com.zalriria.android.tvanet.TVANet.getInstance().addRequestIntercept(new com.zalriria.android.tvcommon.delegate.common.TVANetErrorIntercept());
		com.zalriria.android.tvanet.TVANet.getInstance().addRequestIntercept(new com.zalriria.android.tvcommon.delegate.common.TVANetExpandParamImpl());
		com.zalriria.android.tvmeson.tracker.TVTracker.get().registerReport(new com.zalriria.android.tvcommon.delegate.common.TVTrackerReport(this));
		com.zalriria.android.tvcommon.apm.ReportUtil.init(this);
		com.yunos.tvbuyview.util.TvBuyInit.init(this, Constants.APP_KEY, rca.rc.zalriria.BuildConfig.DEBUG);
		// The app's own delegates (request, user, taoke, tracking, uri) for the SDK pages.
		com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.HalfDelegate.init();
		// The real (Taobao) account behind UserManager's login routing.
		com.zalriria.android.tvmeson.login.UserManager.get().registerUserManager(new com.yunos.tvtaobao.delegate.APKAccountManager());
		// The type-0 manager that the account picker's choices and the all-accounts logins go through.
		com.zalriria.android.tvmeson.login.UserManager.get().registerUserManager(com.zalriria.android.tvcommon.login.history.AllAccountManager.get());
		// Its login helper (User) follows the logins and logouts from the start, the member SDK login page's too.
		com.yunos.tv.core.CoreApplication.getLoginHelper(this);

		// The activity stack (TVActivityManager.getTopActivity) and the page tasks follow the activities.
		com.zalriria.android.tvmeson.am.TVActivityManager.get().init(this);
		// The SLS reports (APM page times, errors) go to the app's tracking, named by the top page; unbound, all of them would be dropped.
		com.zalriria.android.log.TVLog.initSLS(new com.yunos.tvtaobao.delegate.APKSLSReportImpl(), () -> com.zalriria.android.tvmeson.am.TVActivityManager.get().getTopActivity());
		com.zalriria.android.tvmeson.task.TaskCellManager.getInstance().init(this);
		// The Shadow-style plugin host (puppet.manager) and the plugins the global config offers.
		com.yunos.tvtaobao.biz.dynamic.DynamicUtil.getInstance().init(this);
		// The Puppet plugin framework for plugin views (home dynamic package, DebugKit); replays the recorded plugins.
		com.zalriria.android.tvcommon.puppet.TVPuppet.init(this, new com.zalriria.android.tvcommon.puppet.PuppetLoadFilterImpl(), true, true);
		// The super-lego pages read the app's helpers (image, mtop, tracking, uri, update, user) from LegoHelperBinder.
		com.yunos.tvtaobao.delegate.LegoInit.init(this);

		// A route that no page answers goes to the app's home module (or RouteService).
		com.zalriria.android.ocean_letter.OceanRouter.get().setRouterFailCallback(new com.yunos.tvtaobao.delegate.APKRouterFailCallback());
		// The licence live check (validCheck) starts with the program; the home pages wait for its answer.
		com.yunos.zalriria.homebundle.ad.StartLiveCheckHelper.controlCheck(this);

		// The widget library reads its resources through the application context, and DialogUtil
		// drops the dialogs of finishing activities (it hooks the lifecycle only for an Application).
		com.zalriria.android.tvviews.tools.ViewsInit.get().init(this);

		// Local data (MMKV when present, else SharedPreferences)
		com.zalriria.android.tvmeson.store.LocalDataUtil.getInstance().init(this);
		// The home dynamic package's start step (after the plugin host and the local data it reads): its arch rule on
		// the plugin filter, then the last recorded package installs again.
		com.zalriria.android.tvvideofun.home.TVDynamicPre.preInstall();
		// Logger: dumps left unsent are uploaded; logcat is recorded while its switch (zplog_config) is on.
		com.ixravan.logger.impl.LogConfig.init(this);
		com.ixravan.logger.impl.LoggerToast.getInstance(this);
		com.ixravan.logger.impl.Uploader.init(this);
		com.ixravan.logger.impl.FileManager.init(this);
		if (com.ixravan.logger.impl.LogConfig.isEnableLog()) {
			com.ixravan.logger.impl.LogDumper.getLogDumper().start();
		}
		// The device id (UTDID) kept in the "garvotra_spe_device" table, and TVDevice's answers through ZPDevice.
		com.zalriria.android.tvmeson.device.TVDeviceUtil.get().init(this, (context, key) -> com.zalriria.android.tvmeson.device.TVDeviceUtil.KEY_UTDID.equals(key) ? com.ut.device.UTDevice.getUtdid(context) : null);
		com.zalriria.android.tvmeson.device.TVDevice.getInstance().register(new com.zalriria.android.tvcommon.delegate.TVDeviceDelegate());

		// The account pages, the TYID service and the activity web pages.
		com.yunos.account.AccountApplication.getInstance().init(this);
		startService(new android.content.Intent(this, com.aliyun.ams.tyid.service.TYIDService.class)
				.setAction("com.aliyun.ams.tyid.service.ITYIDService"));
		com.yunos.tv.newactivity.NewactivityAppInit.getInstance().init(this, com.yunos.tv.core.config.Config.getTTid());
	}

	private void initInThread() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Fresco.initialize(MyApplication.this);
				ZPRequest.init(MyApplication.this);
				ZPWebView.init(MyApplication.this);
			}
		});
		mThread.start();
	}

	@Override
	public void onTerminate() {
		MyLog.Loge("onTerminate", getClass().getName());
		super.onTerminate();
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public static String getVersionName() {
		String vn = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			vn = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vn;
	}
	
	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getVersionCode() {
		int vc = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			vc = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vc;
	}
	
	/**
	 * Builds JSON with "mac" and "device_id". device_id falls back from the telephony id to the
	 * MAC, then to ANDROID_ID. Any exception, including a SecurityException, yields null.
	 */
	public static String getDeviceInfo(Context context) {  
        try {  
            JSONObject json = new JSONObject();  
            TelephonyManager tm = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
  
            String device_id = tm.getDeviceId();  
              
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
  
            String mac = wifi.getConnectionInfo().getMacAddress();  
            json.put("mac", mac);  
  
            if( TextUtils.isEmpty(device_id) ){  
                device_id = mac;  
            }  
  
            if( TextUtils.isEmpty(device_id) ){  
                device_id = Settings.Secure.getString(context.getContentResolver(),   
                         Settings.Secure.ANDROID_ID);   
            }  
  
            json.put("device_id", device_id);  
  
            return json.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return null;  
    }  
}
