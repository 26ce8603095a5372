/*
 * Keeps one lazily created live checker shared across calls and records its latest outcome in a
 * tri-state field. Each outcome is passed on to whichever callback is currently registered.
 */
package com.yunos.zalriria.homebundle.ad;

import android.app.Application;

import com.zalriria.android.tvcommon.util.TVVideoChecker;

public class StartLiveCheckHelper {
    private static TVVideoChecker liveChecker;

    /**
     * 0 means no result yet, 1 means passed and -1 means failed.
     */
    private static int liveCheckResult = 0;
    private static int requestHuaShuLiveValidCheckFailCount = 0;
    private static OnCallback onCallback;

    public static void setOnCallback(OnCallback callback) {
        onCallback = callback;
    }

    public static boolean isLiveCheckFailed() {
        return liveCheckResult == -1;
    }

    public static void controlCheck(Application application) {
        if (liveChecker == null) {
            liveChecker = new TVVideoChecker(application, new TVVideoChecker.OnCallback() {
                @Override
                public void onResult(boolean result) {
                    afterCheckLiveStatus(result);
                }
            });
        }

        // Later calls reuse the same checker and start a fresh check.
        liveChecker.checkLive();
    }

    private static void afterCheckLiveStatus(boolean result) {
        liveCheckResult = result ? 1 : -1;
        if (null != onCallback) {
            onCallback.onResult(result);
        }

    }


    public static interface OnCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * liveCheckResult is not reset, so isLiveCheckFailed still reports the last outcome after
     * destroy.
     */
    public static void destroy() {
        if (null != liveChecker) {
            liveChecker.destroy();
        }
        liveChecker = null;
        requestHuaShuLiveValidCheckFailCount = 0;
        onCallback = null;
    }
}
