package com.zalriria.android.tvcommon.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalriria.android.tvcommon.base.BaseTVActivity;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.am.TVActivityManager;

import java.util.ArrayList;

/**
 * Registered on the Application by TvBuyInit.afterBaseSDKInit for ACTION_CLOSE_SYSTEM_DIALOGS.
 * Only the "homekey" reason acts: the SDK's pages (BaseTVActivity and its subclasses) are finished,
 * so that going back to the app does not land on a stale buy or pay page. Other reasons are ignored.
 */
public class HomeButtonReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeButtonReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                || !SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            return;
        }
        TvBuyLog.i(TAG, "home key: finish the sdk pages");
        for (Activity activity : new ArrayList<Activity>(TVActivityManager.get().getAllActivity())) {
            if (activity instanceof BaseTVActivity && !activity.isFinishing()) {
                ((BaseTVActivity) activity).postFinish();
            }
        }
    }
}
