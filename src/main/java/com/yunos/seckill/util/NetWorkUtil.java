package com.yunos.seckill.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.seckill.AppHolder;

/**
 * Whether the device is connected, asked before a page that needs the server is opened.
 */
public class NetWorkUtil {

    public static boolean isNetWorkAvailable() {
        Context context = AppHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
