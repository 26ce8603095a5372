/*
 * Forwards log calls to TVLog and shows toasts only while a static enabled flag is on. The flag
 * starts false, so nothing is logged until setTAG(true) is called.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.widget.Toast;

import com.zalriria.android.log.TVLog;

@Deprecated
public class TvBuyLog {

    private static boolean enabled;

    @Deprecated
    public static void setTAG(boolean enabled) {
        TvBuyLog.enabled = enabled;
    }

    @Deprecated
    public static void i(String TAG, String msg) {
        if(enabled){
            TVLog.i(TAG, msg);
        }
    }

    @Deprecated
    public static void e(String TAG, String msg) {
        if(enabled){
            TVLog.e(TAG, msg);
        }
    }

    @Deprecated
    public static void d(String TAG, String msg) {
        if(enabled){
            TVLog.d(TAG, msg);
        }
    }

    @Deprecated
    public static void v(String TAG, String msg) {
        if(enabled){
            TVLog.v(TAG, msg);
        }
    }

    @Deprecated
    public static void v(String TAG, String msg, Throwable tr) {
        if(enabled){
            TVLog.v(TAG, msg, tr);
        }
    }

    @Deprecated
    public static void w(String TAG, String msg) {
        if(enabled){
            TVLog.w(TAG, msg);
        }
    }

    @Deprecated
    public static void w(String TAG, String msg, Throwable tr) {
        if(enabled){
            TVLog.w(TAG, msg, tr);
        }
    }

    /**
     * The toast is also gated by the flag, so with logging off it is silently skipped; unlike the
     * log methods, it is not deprecated.
     */
    public static void showToast(Context context, String msg){
        if(enabled){
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

}
