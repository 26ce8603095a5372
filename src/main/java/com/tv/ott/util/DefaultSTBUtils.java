/*
 * Supplies the box id and area code for boxes that have no operator service. The id is built on
 * the first getStbId call and kept in stbId. init clears it, builds it again and tells the
 * listener whether an id was found. Until init runs, MyApplication.context stands in for the
 * activity's context.
 */
package com.tv.ott.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * A box with no operator service: the id is "MAC" plus the eth0 or Wi-Fi address, else the
 * ANDROID_ID, saved under "stb_id".
 */
public class DefaultSTBUtils implements STBInterface {

	private static DefaultSTBUtils instance;
	private Context mContext;
	private String stbId;

	private DefaultSTBUtils() {
	}

	/**
	 * Created on first use and kept for the life of the process.
	 */
	static DefaultSTBUtils sharedInstance() {
		if (instance == null) {
			instance = new DefaultSTBUtils();
		}
		return instance;
	}

	@Override
	public void init(Activity activity, STBListener listener) {
		mContext = activity.getApplicationContext();
		// Clearing the id makes getStbId read the device again, so each init picks up the current
		// network addresses.
		stbId = null;
		// The listener gets true only when either the MAC address or ANDROID_ID produced a
		// non-empty id.
		listener.onStbInitFinish(!TextUtils.isEmpty(getStbId()));
	}

	@Override
	public void unbind() {
	}

	@Override
	public String getAreaCode() {
		Context context = mContext != null ? mContext : MyApplication.context;
		return SharedPrefsUtils.getStringPreference(context, "area_code");
	}

	@Override
	public String getStbId() {
		// Only a null or empty id is worked out again; any other value is returned as it is.
		if (TextUtils.isEmpty(stbId)) {
			String mac = getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
				// For example, an eth0 address 00:1A:2B:3C:4D:5E gives MAC001A2B3C4D5E.
				stbId = "MAC" + mac;
			} else {
				Context context = mContext != null ? mContext : MyApplication.context;
				stbId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (!TextUtils.isEmpty(stbId)) {
				// Only a non-empty id is saved.
				Tools.saveData("stb_id", stbId);
			}
		}
		return stbId;
	}

	private String getMacAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named eth0 counts here; every other case falls through to the
				// Wi-Fi address.
				if ("eth0".equalsIgnoreCase(intf.getName()) && intf.getHardwareAddress() != null) {
					StringBuilder buf = new StringBuilder();
					for (byte b : intf.getHardwareAddress()) {
						// Formatter treats a negative Byte as unsigned, so 0xAB prints as AB.
						buf.append(String.format("%02X", b));
					}
					return buf.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Context context = mContext != null ? mContext : MyApplication.context;
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// Newer Android versions report 02:00:00:00:00:00 in place of the real Wi-Fi address,
			// so that value counts as no address.
			if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
				// The colons are stripped and the letters made upper case, matching the eth0 form.
				return mac.replace(":", "").toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null here makes getStbId fall back to ANDROID_ID.
		return null;
	}
}
