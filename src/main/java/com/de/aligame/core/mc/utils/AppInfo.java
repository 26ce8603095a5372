/*
 * Holds one launcher app's label, package, entry activity and version; AppManager fills it in.
 */
package com.de.aligame.core.mc.utils;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String appName = "";
    public String pname = "";
    public String mainActivity = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable icon;
    public String apkPath = "";
	public int minSdkVersion = 0;
    public int usedTimes =0;
    
    public String toString(){
        return "SkyAppInfo: " + appName + " pkg:" + pname + " vercode:"+versionCode + " vername:"+versionName;
    }

    public boolean equals(Object b)
    {
        // Two entries are equal when their package names match, whatever their versions.
        return this.pname.equals(((AppInfo)b).pname);
    }
}
