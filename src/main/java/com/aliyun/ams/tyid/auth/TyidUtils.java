/*
 * Collects device and caller details used by the account login code: one method builds a JSON
 * description of the device, and the rest work out which login type (0 or 1) applies to a calling
 * app. getAccountType is the entry point for the latter. It maps a caller's pid to a running
 * process through getAppProcessInfo and to a package through getPackageName, then reads that
 * package's "loginType" meta-data. When no package can be found, it falls back to scanning every
 * installed package's "appkey"/"loginType" meta-data with getYoukuLoginType. All members are
 * static and keep no state between calls.
 */
package com.aliyun.ams.tyid.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.common.NetUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TyidUtils {

	public static final String LOGIN_TYPE_KEY = "loginType";
	public static final String LOGIN_APP_KEY = "appkey";

	public static final int LOGIN_TYPE_TAOBAO = 0;
	public static final int LOGIN_TYPE_YOUKU = 1;

	private static final String TAG = TyidUtils.class.getSimpleName();

    /**
     * Fixed values written as the "IMSI" and "IMEI" fields by getUserAgentInfo.
     */
    public static final String IMSI = "234938434232";
    public static final String IMEI = "234938434232";

    /**
     * Builds the device and client information as a JSON string.
     *
     * @param context
     * @return
     */
    public static String getUserAgentInfo(Context context) {
        // Fields are put one at a time, so if a call below throws, the JSON built so far is still
        // returned. For example, when getPackageInfo throws NameNotFoundException, only IMEI, IMSI
        // and UUID are present.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("IMEI", IMEI);
            jsonObj.put("IMSI", IMSI);

            jsonObj.put("UUID", PublicLib.getUuid());
            PackageInfo pm = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            jsonObj.put("account_version", pm.versionName);
            // Both system properties fall back to Build.VERSION.RELEASE when the property cannot
            // be read.
            jsonObj.put("os_version", TyidUtils.getSystemProperties("ro.build.version.release", Build.VERSION.RELEASE));
            jsonObj.put("firmware", TyidUtils.getSystemProperties("ro.yunos.build.version", Build.VERSION.RELEASE));
            jsonObj.put("model", Build.MODEL);
            String ip = NetUtils.getLocalIpAddress();
            LogUtils.Logger.debug(TAG, "ip:" + ip);
            jsonObj.put("ip", ip);
            jsonObj.put("dt", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String, String) through reflection and
     * returns its result. Any failure, such as a missing class or method or an invoke error, is
     * logged and defValue is returned instead.
     */
    public static String getSystemProperties(String property,
                                             String defValue) {
        String value = defValue;
        try {
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = {property, defValue};
            value = (String) get.invoke(null, params);
        } catch (Exception e) {
            LogUtils.Logger.error(TAG, "getSystemProperties error:" + e.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Builds a map from each installed package's "appkey" meta-data string to its "loginType"
     * meta-data int; loginType defaults to 0 (LOGIN_TYPE_TAOBAO). Packages without meta-data, or
     * with an empty appkey, are skipped. If two packages share an appkey, the one listed later
     * overwrites the earlier one. Each call costs one getApplicationInfo lookup per installed
     * package.
     */
    public static final HashMap<String, Integer> getYoukuLoginType(Context context) {
        HashMap<String, Integer> youkuHashMap = new HashMap<String, Integer>();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null)
                continue;
            String packageName = appInfo.packageName;
            try {
                ApplicationInfo currentInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (currentInfo == null || currentInfo.metaData == null) {
                    continue;
                }
                String clientId = currentInfo.metaData.getString(LOGIN_APP_KEY);
                int accountType = currentInfo.metaData.getInt(LOGIN_TYPE_KEY, LOGIN_TYPE_TAOBAO);

                LogUtils.Logger.debug(TAG, "clientId  is " + clientId + ",accountType is " + accountType);
                if (!TextUtils.isEmpty(clientId)) {
                    youkuHashMap.put(clientId, accountType);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return youkuHashMap;
    }

    /**
     * Returns 0 (LOGIN_TYPE_TAOBAO) unless a better answer is found. If the pid resolves to a
     * package, that package's own "loginType" meta-data decides, and clientId is ignored. Only
     * when no package name is found does clientId matter, as a key into getYoukuLoginType's map.
     */
    public static int getAccountType(Context mContext, ActivityManager am, int pid, String clientId) {
        String packageName = "";
        int accountType = LOGIN_TYPE_TAOBAO;

        String callingPackageName = TyidUtils.getPackageName(am, pid);
        LogUtils.Logger.warn(TAG, "packageName is " + callingPackageName);

        if (!TextUtils.isEmpty(callingPackageName)) {
            packageName = callingPackageName;
            try {
                ApplicationInfo currentInfo = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // A resolved package without meta-data keeps the default 0 and does not fall back
                // to the clientId scan.
                if (currentInfo != null && currentInfo.metaData != null) {
                    accountType = currentInfo.metaData.getInt(LOGIN_TYPE_KEY, LOGIN_TYPE_TAOBAO);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            HashMap<String, Integer> youkuHashMap = TyidUtils.getYoukuLoginType(mContext);
            Integer value = youkuHashMap.get(clientId);
            LogUtils.Logger.error(TAG, "getAccountType value is " + value);
            if (value != null) {
                accountType = value.intValue();
            }
        }

        return accountType;
    }


    /**
     * Returns "" when no running process has callingPid or its process name is empty. Otherwise it
     * picks the package in pkgList whose name plus ':' starts the process name, then pkgList[0],
     * then the process name itself. For example, process "com.a:push" with pkgList {"com.b",
     * "com.a"} gives "com.a". Process "com.a" with the same list gives "com.b", because "com.a:"
     * is not a prefix of "com.a".
     */
    public static String getPackageName(ActivityManager am, int callingPid) {
        String packageName = "";

        ActivityManager.RunningAppProcessInfo callingAppProcess = getAppProcessInfo(am, callingPid);

        if ((callingAppProcess == null) || (callingAppProcess.processName == null)
                || (callingAppProcess.processName.length() <= 0)) {

            LogUtils.Logger.error(TAG, "CallingPackageName packageName is null");
            return packageName;
        } else {
            String[] pkgList = callingAppProcess.pkgList;

            // Prefer the package whose name prefixes the process name ("pkg:subprocess")
            String startString;
            for (String name : pkgList) {
                LogUtils.Logger.info(TAG, "CallingPackageName name: " + name);
                startString = name + ":";
                if (callingAppProcess.processName.startsWith(startString)) {
                    packageName = name;
                    LogUtils.Logger.info(TAG, "CallingPackageName packageName==packageName is " + packageName);
                    return packageName;
                }
            }

            // Always true here, because a prefix match has already returned.
            if (packageName.length() <= 0) {
                if (pkgList.length > 0) {
                    packageName = pkgList[0];
                    LogUtils.Logger.info(TAG, "CallingPackageName packageName==pkgList[0] is " + packageName);
                } else {
                    packageName = callingAppProcess.processName;
                    LogUtils.Logger.info(TAG, "CallingPackageName processName==processName is " + packageName);
                }
            }
        }
        return packageName;
    }

    /**
     * Scans every running process without stopping early, so if several entries share pID the last
     * one wins. Returns null when none match.
     */
    public static ActivityManager.RunningAppProcessInfo getAppProcessInfo(ActivityManager am, int pID) {
        ActivityManager.RunningAppProcessInfo currentProcessInfo = null;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            try {
                if (appProcess.pid == pID) {
                    currentProcessInfo = appProcess;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentProcessInfo;
    }

}
