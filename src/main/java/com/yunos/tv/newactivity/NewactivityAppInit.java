/*
 * Performs one-time startup for the app and tracks activities for shutdown. init, reached through
 * a lazily created singleton, fills Config with package, device, channel, logging and version
 * values. It then brings up the HTTP, update, security, MTop, bonus, login, gateway and domain
 * components and loads DNS hosts from an asset. Last, it sends one analytics event.
 * getApplication, processDestroy and the host-list loader read the static Application set by init,
 * so init must run first.
 */
package com.yunos.tv.newactivity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.mtop.MTopManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.tv.h5sdk.util.GatewayMacAddress;
import com.yunos.tv.h5sdk.util.H5BrowserUtils;
import com.yunos.tv.h5sdk.util.ProcessKeyPressManager;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.bonus.common.SafeDomain;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.LoginUserInfos;
import com.yunos.tv.newactivity.common.SecurityBox;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;
import com.yunos.tv.newactivity.utils.http.TigerOkHttp;
import com.yunos.tv.newactivity.utils.http.config.TigerHttpConfig;
import com.yunos.tv.sdk.lib.utils.HttpRequestUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewactivityAppInit {
	private static final String TAG = "NewactivityAppInit";

	private static Application mApplication;
	private static int activityNum =0 ;
	private static ArrayList<Activity> mlsAllActivity = new ArrayList<Activity>();
	
	public static NewactivityAppInit getInstance(){
		return AppInitObj.getAppInitInstance();
	}
	
	public void init(Application app,String ttid){
	
		// Before API 17, loading AsyncTask forces its static setup on the calling thread, where
		// those releases bind AsyncTask's internal handler to that thread's looper. Any failure
		// here is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Class.forName("android.os.AsyncTask");
			} catch (Throwable ignore) {
					// ignored.
			}
		}
		
		mApplication = app;
		Config.setPackageName(app.getPackageName());
		boolean bIsMagicBox = isMagicBox();
		Config.setMagicBox(bIsMagicBox);
		Config.setChannelId(bIsMagicBox ? Config.CHANNELID_MAGICBOX : Config.CHANNELID_YTJ_LM);
		Config.setOpenLog(true);
		Config.setOpenThirdLog(true);
		Config.setTestMode(true);
		Config.setOpenVideoLog(true);
		
		TigerOkHttp.getInstance().init(new TigerHttpConfig(mApplication.getApplicationContext()));
		initVersionParams();
		UpdateCtrlManager.getInstance().init(mApplication);
		
		// SecurityBox is initialized before its app key and stored "domains" data are read below.
		// The key is placed in Config before MTopManager and BonusClient are initialized.
		SecurityBox.getInstance().init(mApplication);
		String currentAppKey = SecurityBox.getInstance().getCurrentAppKey();
		Config.setCurrentAppKey(currentAppKey);
	
		MTopManager.getInstance().init(mApplication, Config.runMode, ttid);
		BonusClient.getInstance().init(mApplication);
		
		LoginUserInfos.getInstance().init();
		GatewayMacAddress.getInstance().init(mApplication);
		
		String jsonDatas = SecurityBox.getInstance().getStoreDatas("domains");
		SafeDomain.getInstance().appendDomains(jsonDatas);
		
		LoginUserInfos.getInstance().getUserNick();
		
		initHttpDns();
		APPLog.i(TAG, "NewactivityAppInit.onCreate end");
		
		String appkey=SecurityBox.getInstance().getCurrentAppKey();
		Log.i(TAG, "current Appkey="+appkey);
		// Stays empty if the package lookup throws, which also skips the analytics event below.
		// Otherwise it reads code:name, e.g. code 12 and name "1.0" give "12:1.0".
		String versionInfo = "";
		try {
			PackageInfo packageInfo =  mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);  
			int mCurVersionCode = packageInfo.versionCode;
			String mCurVersionName = packageInfo.versionName;
			versionInfo = mCurVersionCode + ":" + mCurVersionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "version(code:name)="+versionInfo);
		
		//记录部分信息
		String uuid=CommonUtils.getUUID();
	    // One custom newactivity_event is sent only when both uuid and versionInfo are non-empty.
	    // The app key and MAC address are added only when present.
	    if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(versionInfo)) {
	    	UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
	    	UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("newactivity_event");
	    	lHitBuilder.setEventPage("newactivity_event");
			Map<String, String> mapInfos = new HashMap<String, String>();
			if (!TextUtils.isEmpty(uuid)) {
				mapInfos.put("uuid", uuid);
			}
			
			if (!TextUtils.isEmpty(currentAppKey)) {
				mapInfos.put("appkey", currentAppKey);
			}
			
			if (!TextUtils.isEmpty(versionInfo)) {
				mapInfos.put("appVersion", versionInfo);
			}
			
			String macAddress=H5BrowserUtils.getCurrentMacAddress();
			if (!TextUtils.isEmpty(macAddress)) {
				mapInfos.put("macAddress", macAddress);
			}
			lHitBuilder.setProperties(mapInfos);
			lTracker.send(lHitBuilder.build());
	    }
	}
	
	public void initVersionParams(){
		// Fixed values placed in Config, separate from the installed package's own versionCode and
		// versionName that init logs.
		Config.setVersionCode(2100302005);
		Config.setVersionName("3.2.5");
	}
	
	private static class AppInitObj{
		/**
		 * Created when AppInitObj is first loaded, that is on the first getInstance call, and
		 * class initialization makes that creation thread-safe.
		 */
		private static NewactivityAppInit mAppInit = new NewactivityAppInit();
		public static NewactivityAppInit getAppInitInstance(){
			return mAppInit;
		}
	}

	public static void processDestroy() {
		APPLog.i(TAG, "NewactivityAppInit.processDestroy destroy  activityNum="+activityNum);
		// Cleanup runs when either the counter is zero or below or the activity list is empty. It
		// asks UpdateCtrlManager to stop the update service, clears normal keys and interceptor
		// controls, then finishes the remaining activities.
		if (activityNum <= 0 || mlsAllActivity.size() <= 0) {
			
			UpdateCtrlManager.getInstance().notifyStopUpdateService();
			ProcessKeyPressManager.getInstance().clearAllNormalKey();
			ProcessKeyPressManager.getInstance().clearAllInterceptorControl(mApplication);
			exitActivity();
		}
	}
	
	public static void exitActivity() {
		
		// Finishes each tracked activity in list order, then empties the list so a second call
		// does nothing.
		if (mlsAllActivity.size() > 0) {
			for (Activity activity : mlsAllActivity) {
				activity.finish();
			}
		mlsAllActivity.clear();
		}
	}

	public static Application getApplication() {
		return mApplication;
	}

	/**
     * 初始化http dns
     */
    private void initHttpDns() {
        ArrayList<String> hostList = new ArrayList<String>();
        hostList = getHostList("domain.txt");
        APPLog.i(TAG, ".initHttpDns end");
        try {
            // A failure here is logged and not rethrown, so init carries on.
            HttpRequestUtil.initHttpDns(hostList, mApplication);
        } catch (Exception e) {
        	Log.e(TAG, "initHttpDns error:" + e.getLocalizedMessage());
        }
        
        Log.d(TAG, "initHttpDns");
    }
    
    /**
     * Reads an asset line by line, trimming each non-empty line and keeping only its first
     * occurrence, in file order. A missing asset or a read error is logged, and the lines read so
     * far are returned, possibly none. The reader is closed in finally.
     */
    private ArrayList<String> getHostList(String fileName) {
        ArrayList<String> hostList = new ArrayList<String>();
        BufferedReader bufReader = null;

        try {
            InputStreamReader inputReader = new InputStreamReader(mApplication.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();

                    if (!hostList.contains(line)) {
                        hostList.add(line);
                    }
                }
            }
        } catch (Exception e) {
        	APPLog.e(TAG, " exception:" + e.getMessage());
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    APPLog.e(TAG, " close exception:" + e.getMessage());
                }
            }
        }

        return hostList;
    }
    
    /**
     * 魔盒机型检查
     */
    private boolean isMagicBox(){
		// Checks Build.MODEL, or Build.DEVICE when the model is empty, for a case-insensitive
		// prefix equal to Config.CHANNELID_MAGICBOX. Failing that, it checks whether
		// Build.MANUFACTURER starts with a fixed key in any case. Strings shorter than the
		// compared key never match.
		boolean bIsMagicBox=false;
		String strMode=Build.MODEL;
		if (TextUtils.isEmpty(strMode)) {
			strMode=Build.DEVICE;
		}
		if (!TextUtils.isEmpty(strMode) && strMode.length()>=Config.CHANNELID_MAGICBOX.length()) {
			String tempMode=strMode.substring(0, Config.CHANNELID_MAGICBOX.length());
			if (tempMode.equalsIgnoreCase(Config.CHANNELID_MAGICBOX)) {
				bIsMagicBox=true;
			}
		}
		
		if (!bIsMagicBox) {
			String manufacturer=Build.MANUFACTURER;
			String strKey="Tmall";
			if (!TextUtils.isEmpty(manufacturer) && manufacturer.length()>=strKey.length()) {
				String tempManufacturer=manufacturer.substring(0, strKey.length());
				if (tempManufacturer.equalsIgnoreCase(strKey)) {
					bIsMagicBox=true;
				}
			}
		}
		return bIsMagicBox;
	}
}
