package com.yunos.tv.dmode.net.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.tv.core.CoreApplication;

/**
 * Network state for the dmode views, read from the running application's connectivity service.
 */
public class NetworkManager {

    private static final NetworkManager sInstance = new NetworkManager();

    public static NetworkManager instance() {
        return sInstance;
    }

    public boolean isNetworkAvailable() {
        Context context = CoreApplication.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
