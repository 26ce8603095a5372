package com.yunos.tvtaobao.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device UUID that requests carry. It is made once on this device, kept in the app's preferences, and is
 * empty until init has run and generateUUIDAsyn (or a later init) has made it.
 */
public class CloudUUID {
    private static final String PREFS = "cloud_uuid";
    private static final String KEY = "uuid";
    private static Context sContext;
    private static String sUUID;

    public static synchronized void init(Context context, boolean generate) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sUUID = prefs().getString(KEY, null);
        if (generate && TextUtils.isEmpty(sUUID)) {
            generate();
        }
    }

    public static synchronized String getCloudUUID() {
        return sUUID == null ? "" : sUUID;
    }

    public static synchronized TVAppUUIDImpl.UUID_FORM_WHERE isUUIDExist() {
        return TextUtils.isEmpty(sUUID) ? TVAppUUIDImpl.UUID_FORM_WHERE.NONE : TVAppUUIDImpl.UUID_FORM_WHERE.LOCAL;
    }

    /**
     * Makes the UUID if there is none yet, then tells the listener. appName and extra are the caller's labels.
     */
    public static void generateUUIDAsyn(IUUIDListener listener, String appName, String extra) {
        synchronized (CloudUUID.class) {
            if (TextUtils.isEmpty(sUUID) && sContext != null) {
                generate();
            }
        }
        if (listener != null) {
            boolean made = !TextUtils.isEmpty(getCloudUUID());
            listener.onCompleted(made ? 0 : -1, made ? 1f : 0f);
        }
    }

    private static void generate() {
        sUUID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        prefs().edit().putString(KEY, sUUID).apply();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
