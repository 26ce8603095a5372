/*
 * Opens SDK consent pages through GarvoTraSDKInnerUri when stored preferences call for them.
 * checkPrivacy opens the privacy page while KEY_SDK_PRIVACY_ON is set and privacy_checked is
 * false. checkForUpdate opens the agreement notice for a logged-in user whose stored agreement
 * version differs from the current one. Both methods swallow every Throwable.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.tvalibaselib.util.BaseConstant;

public class PrivacyUtil {

    private static final String TAG = "PrivacyUtil";
    /**
     * Caches only a true result: once the preference reads true, later calls return at once; while
     * it reads false, it is re-read and the page reopened on every call.
     */
    private static volatile boolean privacyChecked = false;

    public static void checkPrivacy(Context context) {
        if (privacyChecked){
            return;
        }
        try {
            privacyChecked = SharePreferences.getBoolean(context,
                    "privacy_checked", false);
            if (BaseConstant.KEY_SDK_PRIVACY_ON && !privacyChecked) {
                try {
                    GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyFirst");
                } catch (Exception e) {
                    Log.e(TAG, "failed to show privacy ui");
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void checkForUpdate(Context context) {
        if (!UserManager.isLogin()) {
            return;
        }
        try {
            String priVersion = SharePreferences.getString(context,
                    "local_priv_version", null);
            if (TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)) {
                return;
            }
            if (TextUtils.isEmpty(priVersion)) {
                // On first run with no stored version, the current version is recorded without a
                // prompt.
                SharePreferences.put(context, "local_priv_version",
                        BaseConstant.KEY_AGREEMENT_VERSION);
            } else if (!priVersion
                    .equals(BaseConstant.KEY_AGREEMENT_VERSION)) {
                // The new version is saved before the page opens, so stored "1" and current "2"
                // stores "2" and prompts once; the next call finds them equal and does nothing.
                SharePreferences.put(context, "local_priv_version",
                        BaseConstant.KEY_AGREEMENT_VERSION);
                try {
                    GarvoTraSDKInnerUri.parse(context, "zalririaSDK://notificationAgreement");
                } catch (Exception e) {
                    Log.e(TAG, "failed to show notificationAgreement");
                }
            }
        } catch (Throwable e) {
        }
    }
}
