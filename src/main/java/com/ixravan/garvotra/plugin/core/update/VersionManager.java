/*
 * Persists UpdateInfo objects as JSON strings in a private SharedPreferences file and loads them
 * back. The latest update info is kept under "updates" and a backup copy under "backupPlugins".
 * Each method opens the preferences lazily from its context and caches them in a static field for
 * the rest of the process.
 */
package com.ixravan.garvotra.plugin.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionManager {
    private static SharedPreferences preferences;

    public static class LoadUpdateInfoResult {
        public boolean success;
        public String message;
        public UpdateInfo updateInfo;
    }

    public static void saveUpdateInfo(Context context, UpdateInfo info) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("tvtaoplugins", Context.MODE_PRIVATE);
        }
        // apply() exists from API level 9 and writes asynchronously; older devices fall back to
        // the blocking commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            preferences.edit().putString("updates", info.toJSON()).apply();
        } else {
            preferences.edit().putString("updates", info.toJSON()).commit();
        }
    }

    public static void backupLocalPlugins(Context context, UpdateInfo info) {
        // A null info leaves the existing backup in place.
        if (info == null) {
            return;
        }
        if (preferences == null) {
            preferences = context.getSharedPreferences("tvtaoplugins", Context.MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            preferences.edit().putString("backupPlugins", info.toJSON()).apply();
        } else {
            preferences.edit().putString("backupPlugins", info.toJSON()).commit();
        }
    }

    public static UpdateInfo loadBackupPlugins(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("tvtaoplugins", Context.MODE_PRIVATE);
        }
        // Returns null when nothing is stored or the stored text is not valid JSON.
        String json = preferences.getString("backupPlugins", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new UpdateInfo(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static UpdateInfo loadUpdateInfo(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("tvtaoplugins", Context.MODE_PRIVATE);
        }
        String json = preferences.getString("updates", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        UpdateInfo updateInfo = null;
        // Any parse exception is caught and printed, leaving the result null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            updateInfo = new UpdateInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateInfo;
    }
}
