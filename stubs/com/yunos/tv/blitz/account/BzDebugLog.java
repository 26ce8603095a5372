// Stand-in for the Blitz SDK's BzDebugLog (outside code that no registry may serve here): logs through
// android.util.Log; debug and info only while the switch is on.
package com.yunos.tv.blitz.account;

import android.util.Log;

public class BzDebugLog {

    private static volatile boolean on;

    public static void setLogSwitcher(boolean enable) {
        on = enable;
    }

    public static void d(String tag, String msg) {
        if (on) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
