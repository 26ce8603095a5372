/*
 * Collects device, app and display details once at startup into static fields and serves them
 * through getters, mostly for building common request parameters. init must run first: it stores
 * the context, app key and secret, reads the channel from the APK comment, then the screen size,
 * telephony ids, app version and OS details, and last the cloud UUID. Until init runs, most
 * getters return null or empty. getJsonString packs a subset of these fields, plus a
 * caller-supplied nickname, into one JSON object with Gson. A nested helper reads system
 * properties by reflection.
 */
package com.de.aligame.core.tv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

public class ClientInfo {
    public final static String CLOUDUUID_155 = "com.renretra.baseservice.clouduuid.CloudUUID";
    public final static String CLOUDUUID_YUNOS = "com.yunos.baseservice.clouduuid.CloudUUID";
	/**
	 * Shorter side of the default display in pixels, set by getScreenSize; it stays 0 if no
	 * display is found.
	 */
	public static int CLIENT_SCREEN_W = 0; //widthPixels = java.lang.Math.min
	/**
	 * Longer side of the default display in pixels, so the value does not depend on the current
	 * rotation.
	 */
	public static int CLIENT_SCREEN_H = 0; //heightPixels = java.lang.Math.max
	protected static String sdk_version;
	private static String channel = "";
	private static String device_model;
	private static String os;
	private static String os_version;
	private static String app_version = "";
	private static String app_name = "";
	private static String andriodID;
	private static String model;// 设备型号
	private static String imei;
	private static String imsi;
	private static String utdid;
	private static Context context;
	private static boolean isCoreService = true;
	private static String appKey = "";
	private static String appSecret = "";
	
    public static void init(Context context,String appKey,String appSecret,String sdkVer, boolean isCore){
    	ClientInfo.appKey = appKey;
    	ClientInfo.appSecret = appSecret;
    	ClientInfo.channel = ZipCommentTtid.getZipTtid(context);
    	ClientInfo.context = context;
    	// Screen size is read here because the resolution string below is built from
    	// CLIENT_SCREEN_H and CLIENT_SCREEN_W.
    	getScreenSize(context);
		getIMEI(context);
    	getAppVersionName(context);
    	ClientInfo.os = getOsName();
    	ClientInfo.os_version = Build.VERSION.RELEASE;
    	ClientInfo.sdk_version = sdkVer;
    	ClientInfo.device_model = Build.MANUFACTURER + " " + Build.MODEL;
    	ClientInfo.model = Build.MODEL;
    	// The longer side comes first: a 1080x1920 portrait display and a 1920x1080 landscape one
    	// both give "1920x1080".
    	ClientInfo.resolution = CLIENT_SCREEN_H + "x" + CLIENT_SCREEN_W;
    	ClientInfo.andriodID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    	ClientInfo.isCoreService = isCore;
    	// Runs after model is set, because getUuid consults is155System, which reads model.
    	ClientInfo.utdid = getUuid(context);
    }
    
    /**
     * 生成公共的json参数
     *
     * @param usernick
     *            用户昵称
     * @return 返回json参数
     */
    public static String getJsonString(String usernick) {
        // Gson leaves out null values by default, so a null usernick, or a field read before init,
        // is absent from the JSON rather than written as null.
        HashMap<String, Object> dateSet = new HashMap<String, Object>();
        dateSet.put("app_id", getApp_id());
        dateSet.put("appSecret", getAppSecret());
        dateSet.put("app_version", getApp_version());
        dateSet.put("channel", getChannel());
        dateSet.put("os", getOs());
        dateSet.put("os_version", getOs_version());
        dateSet.put("usernick", usernick);
        dateSet.put("utdid", getUtdid());
        dateSet.put("sdk_version", getSdk_version());
        dateSet.put("device_model", getDevice_model());
        dateSet.put("resolution", getResolution());
        Gson gson = new Gson();
        return gson.toJson(dateSet);
    }
    
	public static String getAndroidID() {
		return andriodID;
	}

    public static Context getContext(){
    	return ClientInfo.context;
    }
    
	/**
     * 是否初始化为Core服务
     */
    public static boolean isCoreService(){
    	return isCoreService;
    }
    
    /**
     * 是否155系统
	 */
    @SuppressLint("DefaultLocale")
    public static boolean is155System() {
        // Upper-casing makes the model match case-insensitive; a null or empty model (before init)
        // gives false.
        return !TextUtils.isEmpty(model) && model.toUpperCase().equals("RENRETRA_M16I");
    }

	public static String getUuid(Context mContext) {
		
		return getUuid();
	}
	
    public static String getUuid() {
    	String uuid = null;
    	if (is155System()) {
        	uuid = getUUID(uuid, CLOUDUUID_155);
    	} else {
    		uuid = getUUID(uuid, CLOUDUUID_YUNOS);
    	}
    	// An empty cloud UUID result is replaced by the literal "no_device_id", so the returned
    	// string is never empty.
    	if (TextUtils.isEmpty(uuid)) uuid = "no_device_id";
        return uuid;
	}
    
    // 参数未使用，直接从CloudUUID获取
    private static String getUUID(String uuid, String reflectService){
    	uuid = CloudUUID.getCloudUUID();
    	Log.d("ClientInfo", "getUUID uuid:"+uuid);
    	return uuid;
    }

	public static String getAndroidMAC(Context context) {
		// Prefers the Wi-Fi MAC address; if that is empty, it returns a UUID string derived from
		// the telephony device id, the SIM serial and the secure Android ID.
		String mac = "";
		// Wifi MAC 地址
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr != null) {
			WifiInfo info = wifiMgr.getConnectionInfo();
			mac = info.getMacAddress();
		}

		if (TextUtils.isEmpty(mac)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null id into the text "null", so the hashCode calls
			// below cannot throw.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// The Android ID hash forms the high 64 bits; the device id hash is shifted into the
			// upper half of the low 64 bits and OR'ed with the serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					(long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
			mac = deviceUuid.toString();
		}
		return mac;
	}

	public static String getApp_id() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getApp_version() {
		return app_version;
	}

	public static String getApp_name() {
		return app_name;
	}

	public static String getOs() {
		return os;
	}

	public static String getOs_version() {
		return os_version;
	}

	public static String getUtdid() {
		return utdid;
	}

	public static String getSdk_version() {
		return sdk_version;
	}

	public static String getDevice_model() {
		return device_model;
	}

	private static String resolution;

	public static String getResolution() {
		return resolution;
	}

	public static String getImei() {
		return imei;
	}

	public static String getImsi() {
		return imsi;
	}

	public static String getOsName() {
		return "tvos";
	}

	private static void getAppVersionName(Context context) {
		// Reset first, so a failed package lookup leaves empty strings rather than values from an
		// earlier init.
		app_version = "";
		app_name = "";
		try {
			app_name = context.getPackageName();// 应用的包名
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app_name, 0);
			app_version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		// An empty IMEI or IMSI is replaced by a fixed 15-digit string, so getImei and getImsi
		// return non-empty values once init has run.
		if (TextUtils.isEmpty(imei)) {
			imei = "123451234567890";
		}
		if (TextUtils.isEmpty(imsi)) {
			imsi = "123456789012345";
		}
	}

	private static void getScreenSize(Context context) {
		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm;
		if (mWm != null) {
			dm = new DisplayMetrics();
			// If the window manager or the display is missing, the screen fields keep their
			// previous values (0 on the first init).
			Display d = mWm.getDefaultDisplay();
			if (d != null) {
				d.getMetrics(dm);
				CLIENT_SCREEN_W = Math.min(dm.widthPixels, dm.heightPixels);
				CLIENT_SCREEN_H = Math.max(dm.widthPixels, dm.heightPixels);

			}

		}
	}
	
	 /**
	  * Looks up android.os.SystemProperties.get(String) by reflection and caches the class and
	  * method in static fields after the first successful lookup.
	  */
	 static class MySystemProperties {  
		   private static Class<?> mClassType = null;  
		   private static Method mGetMethod = null;  
		  
		   private static void init() {  
		      try {  
		         if (mClassType == null) {  
		            mClassType = Class.forName("android.os.SystemProperties");  
		            mGetMethod = mClassType.getDeclaredMethod("get",  
		               new Class<?>[]{String.class});  
		         }  
		      } catch (Exception e) {  
		         e.printStackTrace();  
		      }  
		   }  
		  
		   @SuppressWarnings("unused")  
		   public static String get(String key) {  
		      init();  
		      String ret = null;  
		      try {  
		         Object aobj[] = {key};  
		         // The target method is static, so the receiver passed to invoke is ignored; any
		         // failure, including a lookup that left mGetMethod null, is printed and yields
		         // null.
		         ret = (String)mGetMethod.invoke(mClassType, aobj);  
		      } catch (Exception e) {  
		         e.printStackTrace();  
		      }  
		      return ret;  
		   }  
		}
    
}
