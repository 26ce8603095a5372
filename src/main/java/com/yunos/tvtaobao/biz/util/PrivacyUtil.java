/*
 * Stores the user's privacy consent in shared preferences. For logged-in users, it compares the
 * version field of a stored user-agreement JSON with the last version seen. When they differ, it
 * opens an in-app agreement notice.
 */
package com.yunos.tvtaobao.biz.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;

import org.json.JSONObject;

public class PrivacyUtil {
	private static final int VERSION = 1;
    public static final String PREF_AGREE = "privacy_checked";
    public static final String PREF_CANCEL = "privacy_canceled";
    public static boolean skip = false;
    private static boolean agree = false;
    
    public static boolean checkLocalPrivacyApprove(final Context context) {
    	// Only true is cached: once read as true it is never reread, while false is reread on
    	// every call.
    	if (!agree)
    		agree = SharePreferences.getBoolean(PREF_AGREE, false);
    	return agree;
    }
    
    public static void writeLocalPrivacyApprove(final Context context, boolean approve) {
    	SharePreferences.put(PREF_AGREE, approve);
    }
    
    /** Records that the user refused the privacy terms (the app then exits). */
    public static void writeLocalPrivacyCancel(final Context context, boolean cancel) {
    	SharePreferences.put(PREF_CANCEL, cancel);
    }

    public static void checkPrivacy(final Context context) {

    }
    
    public static boolean isPrivacyChecked() {
    	return true;
    }
    
    public static void checkForUpdate(Context context) {
    	if(!User.isLogined())
    		return;
    	try {
			final String user_agreement = SharePreferences.getString("user_agreement");
			if(TextUtils.isEmpty(user_agreement))
				return;
  			// Malformed JSON throws here and is swallowed by the outer catch, leaving the stored
  			// version unchanged.
  			JSONObject json_user_agreement = new JSONObject(user_agreement);
			final String version = json_user_agreement.optString("version");
			final String curversion = SharePreferences.getString("local_priv_version");
			if(TextUtils.isEmpty(version))
				return;
			// The first version seen is only recorded: with no stored version and "3" in the JSON,
			// "3" is saved and no notice is shown.
			if(TextUtils.isEmpty(curversion)){
				SharePreferences.put("local_priv_version", version);
			}else{
				try {
					if(!curversion.equals(version)){
						// The new version is saved before the launch, so if startActivity fails,
						// the notice for that version is not tried again.
						SharePreferences.put("local_priv_version", version);
						Intent intent = new Intent();
						intent.setData(Uri.parse("zalriria://home?module=agreementnotify" ));//data部分 
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
							// Limits the intent to activities of this app's own package.
							intent.setPackage(context.getPackageName());
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
					}
				} catch (final Exception e) {
					
				}
			}
			
		} catch (Throwable e) {
			
		}
    }
}
