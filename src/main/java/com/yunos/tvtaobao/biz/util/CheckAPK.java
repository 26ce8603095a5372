package com.yunos.tvtaobao.biz.util;

import android.content.Context;
import android.content.Intent;

import com.yunos.tvtaobao.payment.PaymentApplication;
import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

/**
 * Tells whether the update check (UpdateClient, CoreFragmentActivity) found a newer build of the
 * app, from what it keeps in the "updateInfo" store, and opens the update page for it.
 */
public class CheckAPK {

    public interface OnApkCheckCallback {
        void onResult(boolean isNewVersion);
    }

    /** True when the last update answer named a newer version; false before any answer. */
    public static boolean isNewApkVersion() {
        return LocalDataUtil.get("updateInfo").getBoolean("update_has_laterest_version", false);
    }

    /** Reads the store in the background; the callback runs on the main thread. */
    public static void isNewApkVersionAsync(final OnApkCheckCallback callback) {
        AsyncUtil.get().runAsync(new AsyncCallback<Boolean>() {
            @Override public Boolean onBackground() {
                return isNewApkVersion();
            }

            @Override public void onResult(Boolean isNewVersion) {
                if (callback != null) {
                    callback.onResult(isNewVersion != null && isNewVersion);
                }
            }
        });
    }

    /** Opens the update page with the new version's notes. */
    public static void gotoInstallApk() {
        Context context = PaymentApplication.getApplication();
        if (context == null) {
            return;
        }
        // Named by class name: the update page is declared in the manifest.
        Intent intent = new Intent().setClassName(context, "com.yunos.taobaotv.update.activity.UpdateActivity");
        intent.putExtra("updateInfo", LocalDataUtil.get("updateInfo").getString("update_tips", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
