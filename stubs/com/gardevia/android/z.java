// Stand-in for the update SDK's resource and network helper (the SDK ships obfuscated and no registry serves
// it): its resources are looked up by name in the app's table; the active network is read for the wifi check.
package com.gardevia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class z {

    public static int a(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static NetworkInfo s(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean a(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
