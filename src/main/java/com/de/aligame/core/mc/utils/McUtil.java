/*
 * Static helpers for the SDK: device and system checks, channel-id building, and a table from the
 * fixed app ids 1–5 to package names. Each getPackage method caches its lookup in a static field,
 * and initServicePackageName fills four of those caches up front. System properties are read
 * through MySystemProperties, which reaches android.os.SystemProperties by reflection. Several
 * capability checks return a constant and do not look at their Context.
 */
package com.de.aligame.core.mc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.internal.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class McUtil {
	/*
	 *ALIPAY sdk=1
	 *ALIPAYSERVICE sdk=2
	 *ACCOUNT sdk=3
	 *TYID sdk=4
	 *ALIPAY_LOCK sdk=5
	 */
	public static final int APP_ID_ALITVPAY = 1;
	public static final int APP_ID_ALITVPAYSERVICE = 2;
	public static final int APP_ID_ACCOUNT = 3;
	public static final int APP_ID_TYID = 4;
	public static final int APP_ID_ALITVPAY_LOCK = 5;
	
    private static final String PACKAGE_ALITVPAY_NORMAL         = "com.yunos.tv.payment";
    private static final String PACKAGE_ALITVPAYSERVICE_NORMAL  = "com.yunos.tv.alitvpayservice";
    private static final String PACKAGE_ACCOUNT_NORMAL  = "com.yunos.account";	
    private static final String PACKAGE_TYID_NORMAL  = "com.aliyun.ams.tyid";
    private static final String PACKAGE_ALITVPAY_LOCK_NORMAL    = "com.yunos.tv.childlock";

	
	/**
	 * Each cache is filled by its getter and reused while it holds a non-empty value.
	 */
	private static String package_AliTvPay = null;
	private static String package_AliTvPayService = null;
	private static String package_account = null;
	private static String package_tyid = null;
	private static String package_AliTvPay_lock = null;
	
	static String TAG = McUtil.class.getSimpleName();
	static String PLAT_DELIMITER = "&";
	static String CHANNEL_DELIMITER= "*";
	
	public static void initServicePackageName(Context mContext){
		getPackageAliTvPay(mContext);
		getPackageAliTvPayService(mContext);
		getPackageAccount(mContext);
		getPackageTyid(mContext);
	}
	
	
	public static String getUuid(Context mContext){
		String result = ClientInfo.getUuid();
		LogUtils.d(TAG, "UUID1 : " + result);
		return result;
	}


	public static String getPlatChannelId() {
    	// For brand X and name Y the id is "X&Y"; a property that could not be read becomes the
    	// text null.
    	String productBrand = MySystemProperties.get("ro.product.brand");
    	String productName = MySystemProperties.get("ro.product.name");
    	return productBrand + PLAT_DELIMITER + productName;
    }


	public static String createChannelId(String apkchannel, String platchannel) {
		// For apkchannel "a" and platchannel "b&c" the result is "a*b&c", so the plat part keeps
		// its own delimiter.
		return apkchannel + CHANNEL_DELIMITER + platchannel;
	}

    static boolean isMobileYunosSystem() {
        // True when the VM name contains lemur in any letter case, or when a Java system property
        // named ro.yunos.version exists; these are JVM properties, not Android ones.
        return (System.getProperty("java.vm.name") != null && System.getProperty("java.vm.name").toLowerCase( Locale.getDefault()).contains("lemur")) 
            ||  (System.getProperty("ro.yunos.version") != null);
    } 

    static boolean isBoxYunosSystem() {
        String chip = MySystemProperties.get("ro.yunos.product.chip");
        // Any non-empty chip property marks a box; a null from a failed read counts as not a box.
        return !TextUtils.isEmpty(chip);
    }

    /**
     * YunOS box or mobile system
     */
    public static boolean isYunosSystem() { 
        return isBoxYunosSystem() || isMobileYunosSystem();
    }

    public static boolean isGameBox() {
        String mode = Build.MODEL;
        // Substring test on the lowercased model, so a model such as "GameBox 2" matches.
        return (mode != null && mode.toLowerCase( Locale.getDefault()).contains("game"));
    } 

    public static boolean isMagicBox() {
        String mode = Build.MODEL;
        return (mode != null && mode.toLowerCase( Locale.getDefault()).contains("magicbox"));
    } 
	
    @SuppressLint("DefaultLocale")
    public static boolean isSupportAuthorize(Context mContext){
    	// Returns true whatever the context, so McUserBase always takes its supported-device
    	// paths.
    	return true;
    }
    
	public static int getVersionCode(Context context, String packageName) {
		int code = 0;
		// Returns 0 for a null context, an empty package name, or any lookup failure such as the
		// package not being installed.
		if (context != null && !TextUtils.isEmpty(packageName)){
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				if (info != null)
					code = info.versionCode;
			} catch (Exception e) {
				code = 0;
			}
		}
		return code;
	}
	
    public static boolean havePayActivity(Context context){
        // Checks for the CorePayActivity component inside the com.tv.sdk.core package.
        return AppManager.isActivityExsit(context, "com.tv.sdk.core", "com.de.aligame.core.api.CorePayActivity");
    }
    
    public static boolean havePayRouter(Context context) {
    	return true;
    }
    
    public static boolean isSupportCorePay(Context context) {
    	return havePayRouter(context) ;
    }
        
    public static boolean isSupportAutoLogin(Context mContext){
    	return true;
    }
    
    public static boolean isSupportTVHelper(Context mContext){
    	return false;
    }
    
    public static boolean isSupportAliTvPayTopService(Context mContext){
    	return true;
    }
    
    public static boolean isTopSDKCanUseLowPayment(Context mContext){
    	return true;
    }


	public static boolean isYunOSSystem(Context mContext) {
		return true;
	}
    
    public static boolean isOldPayLock(Context mContext){
    	return false;
    }
    
    public static String getPackageAliTvPayService(){
    	Context mContext = McConfig.getGlobalContext();
    	return getPackageAliTvPayService(mContext);
    }

    public static String getPackageAliTvPayService(Context mContext){
    	// The lookup repeats whenever the cache is null or empty, so a null result is never kept.
    	if(TextUtils.isEmpty(package_AliTvPayService)){
    		package_AliTvPayService = getPackageName(mContext, APP_ID_ALITVPAYSERVICE);
    	}
    	return package_AliTvPayService;
    }

    public static String getPackageAliTvPay(){
    	Context mContext = McConfig.getGlobalContext();
    	return getPackageAliTvPay(mContext);
    }

    public static String getPackageAliTvPay(Context mContext){
    	if(TextUtils.isEmpty(package_AliTvPay)){
    		package_AliTvPay = getPackageName(mContext, APP_ID_ALITVPAY);
    	}
    	return package_AliTvPay;
    }
    
    public static String getPackageAccount(){
    	Context mContext = McConfig.getGlobalContext();
    	return getPackageAccount(mContext);
    }
    
    public static String getPackageAccount(Context mContext){
    	if(TextUtils.isEmpty(package_account)){
    		package_account = getPackageName(mContext, APP_ID_ACCOUNT);
    	}
    	return package_account;
    }
    
    public static String getPackageTyid(){
    	Context mContext = McConfig.getGlobalContext();
    	return getPackageTyid(mContext);
    }

    public static String getPackageTyid(Context mContext){
    	if(TextUtils.isEmpty(package_tyid)){
    		package_tyid = getPackageName(mContext, APP_ID_TYID);
    	}
    	return package_tyid;
    }

    /**
     * Returns the first candidate, or null when the id is outside 1–5 and the list is empty.
     */
    public static String getPackageName(Context mContext, int appId){
    	List<String> packages = getPackageName(appId);
    	if(packages.size() > 0){
    		return packages.get(0);
    	}
    	return null;
    }
    
    
    private static List<String> getPackageName(int appId){
    	List<String> packages  = new ArrayList<String>();
    	// Each known id maps to exactly one package; an unknown id leaves the list empty.
    	switch(appId){
    	case APP_ID_ALITVPAY:
			packages.add(PACKAGE_ALITVPAY_NORMAL);
    		break;
    	case APP_ID_ALITVPAYSERVICE:
			packages.add(PACKAGE_ALITVPAYSERVICE_NORMAL); 			
    		break;
    	case APP_ID_ACCOUNT:
			packages.add(PACKAGE_ACCOUNT_NORMAL);
    		break;
    	case APP_ID_TYID:
			packages.add(PACKAGE_TYID_NORMAL);			
    		break;
    	case APP_ID_ALITVPAY_LOCK:
			packages.add(PACKAGE_ALITVPAY_LOCK_NORMAL);			
    		break;
    	}
    	return packages;
    }

	static class MySystemProperties {
	    private static Class<?> mClassType = null;
	    private static Method mGetMethod = null;
	
	    /**
	     * Resolves the class and its get(String) method once. If loading the class fails,
	     * mClassType stays null and the next call retries.
	     */
	    private static void init() {
	        try {
	            if (mClassType == null) {
	                mClassType = Class.forName("android.os.SystemProperties");
	                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	
	    public static String get(String key) {
	        init();
	        String value = null;
	        try {
	            // get is static, so the receiver argument is ignored. Any failure, including a
	            // method that could not be resolved, is printed and null is returned.
	            value = (String) mGetMethod.invoke(mClassType, key);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return value;
	    }
	}

}
