package com.yunos.tvtaobao.splashscreen.config;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the storage permissions the app keeps its caches with; the answer comes back to the
 * activity's onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static final int REQUEST_STORAGE = 1001;

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
