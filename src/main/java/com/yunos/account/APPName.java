/*
 * Maps a name string to one of four app constants via valueOf.
 */
package com.yunos.account;

public enum APPName {
    datacenter, payment, childlock, myfamily;

    public static APPName getAppName(String toApk) {
        APPName appName = APPName.valueOf(toApk);
        return appName;
    }
}
