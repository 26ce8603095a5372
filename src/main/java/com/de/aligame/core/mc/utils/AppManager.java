/*
 * Answers questions about installed and running apps through PackageManager and ActivityManager.
 * The singleton needs a Context from init before isAppExsit or isAppRunning, which use mContext.
 * The two static checks take their own Context instead. isAppExsit rebuilds the launcher-app list
 * on every call and matches by package name, and optionally also by version code.
 */
package com.de.aligame.core.mc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppManager {

    private Context mContext = null;

    private static AppManager mInstance = null;
    private AppManager()
    {
    }

    public static AppManager getInstance()
    {
        if (mInstance == null) {
            synchronized (AppManager .class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context)
    {
        mContext = context;
    }

    /**
     * Lists every activity that answers MAIN with the LAUNCHER category, sorted by display label.
     * A package with several launcher activities appears once per activity.
     */
    private List<AppInfo> getAllLocalApps()
    {
        List<AppInfo> localApps = new ArrayList<AppInfo>();
        PackageManager packageManager = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(mainIntent, 0);
        Collections.sort(resolveInfo, new ResolveInfo.DisplayNameComparator(packageManager));
        for (int i = 0; i < resolveInfo.size(); i++) {
            AppInfo newInfo = new AppInfo();
            newInfo.appName = resolveInfo.get(i).loadLabel(mContext.getPackageManager()).toString();
            newInfo.pname = resolveInfo.get(i).activityInfo.packageName;
            newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            localApps.add(newInfo);
        }
        return localApps;
    }

    /**
     * Only the first entry with a matching package is checked, since the loop breaks on the name
     * match. With ignoreVer false, asking for version 6 when 5 is installed returns false.
     */
    public boolean isAppExsit(AppInfo appinfo,boolean ignoreVer)
    {
        List<AppInfo> applist = getAllLocalApps();
		boolean isInstalled = false;
        for (AppInfo info : applist) {
            if (appinfo.pname.equals(info.pname)) {
				if (ignoreVer) {
					isInstalled = true;
				} else {
					if (info.versionCode==appinfo.versionCode) {
						isInstalled = true;
					}
				}
				break;
            }
        }
        return isInstalled;
    }

    public boolean isAppRunning(String processName)
    {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningTasks) {
            // Exact process-name match; an app's main process is named after its package by
            // default.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断Activity是否存在
     */
    public static boolean isActivityExsit(Context context, String packageName, String className){
        
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent();
        testIntent.setClassName(packageName, className);
        // resolveActivity returns null when no installed activity matches the explicit package and
        // class.
        if (packageManager.resolveActivity(testIntent, 0) == null ) {
            return false;
        }
        
        return true;
    }
    
    public static boolean isServiceExsit(Context context, String packageName, String className){
        PackageManager packageManager = context.getPackageManager();
        
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(intent, 0);
        
        // Any match to the explicit component counts as present.
        if (resolveInfo.size() > 0) {
            return true;
        }
    
        return false;
    }
}
