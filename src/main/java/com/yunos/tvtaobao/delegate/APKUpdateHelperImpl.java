/*
 * Reports through an ApkUpdateListener when CheckAPK finds a newer APK, and starts its install on
 * request.
 */
package com.yunos.tvtaobao.delegate;

import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.yunos.tvtaobao.biz.util.CheckAPK;

public class APKUpdateHelperImpl implements ApkUpdateHelper {

    private static final String TAG = "APKUpdate";

    @Override public void setApkUpdateListener(final ApkUpdateListener apkUpdateListener) {

        // The version check runs in the background; onResult calls the listener only when a newer
        // version exists.
        AsyncUtil.get().runAsync(new AsyncCallback<Boolean>() {
            @Override public Boolean onBackground() {
                return CheckAPK.isNewApkVersion();
            }

            @Override public void onResult(Boolean isUpdate) {
                // Unboxing a null result would throw here.
                if(isUpdate) {
                    ApkUpdateListener listener = apkUpdateListener;
                    if(listener != null) {
                        listener.showApkUpdate();
                    }
                }
            }
        });
    }

    @Override public void installApk() {
        CheckAPK.gotoInstallApk();
    }
}
