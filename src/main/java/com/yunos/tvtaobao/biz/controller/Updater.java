package com.yunos.tvtaobao.biz.controller;

import android.content.Context;
import android.os.Handler;

import com.yunos.tvtaobao.biz.model.AppInfo;
import com.ixravan.dev.android.logger.ZpLogger;

public class Updater {

    private static final String TAG = "Updater";
    /**
     * Process-wide flag that is never reset, so after one newer version has been seen every later
     * call returns early.
     */
    private static boolean isUpdate = false;

    public static void update(final Handler mHandler, final Context mContext, final AppInfo data) {
        if(isUpdate) {
            ZpLogger.e(TAG, "当前进程下update already success");
            return;
        }

        String currentVersion = String.valueOf(com.yunos.tv.core.config.AppInfo.getAppVersionNum());
        // Versions are compared as digit strings, by length first and then character by character;
        // a null data or version throws here.
        if(currentVersion.length() < data.version.length()
                || (currentVersion.length() == data.version.length() && currentVersion.compareTo(data.version) < 0)) {
            isUpdate = true;
        }
    }

    private static void toast(final String msg, final Context mContext) {
    }

}
