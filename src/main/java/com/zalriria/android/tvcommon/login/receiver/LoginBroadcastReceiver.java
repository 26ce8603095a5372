/*
 * Mirrors login-state broadcasts from other packages: an action extra of 1 flags on
 * SsotokenManager that another app has just logged in, and 0 logs this app out if it is currently
 * logged in. Broadcasts naming this app's own package are skipped, so its own announcements do not
 * act on it.
 */
package com.zalriria.android.tvcommon.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "LoginBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra becomes -1, which matches neither branch, so the intent is ignored.
            int action = intent.getIntExtra("action", -1);
            String packageName = intent.getStringExtra("packageName");
            // A null packageName never equals this app's name, so it is handled as coming from
            // another package.
            if (!DeviceUtil.getPackageName().equals(packageName)) {
                if (action == 1) {//登录
                    TvBuyLog.e(TAG, packageName + " login");
                    SsotokenManager.getInstance().setHasLatestLogin(true);
                } else if (action == 0) {//退出登录
                    if (UserManager.isLogin()) {
                        TvBuyLog.e(TAG, packageName + " logout");
                        UserManager.logout(null, context, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
