package com.yunos.taobaotv.update.util;

import android.util.Log;

/**
 * The update module's log (logcat).
 */
public class APPLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
