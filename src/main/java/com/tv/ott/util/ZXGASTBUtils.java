/*
 * Derives the set-top-box id from a system property, falls back to a MAC-based id, and saves
 * whichever it finds under "stb_id". getStbId recomputes the id on every call instead of reading
 * the stored value, rewriting the preference each time.
 */
package com.tv.ott.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class ZXGASTBUtils implements STBInterface {

	private static ZXGASTBUtils instance;
	private ZXGASTBUtils() {
	}
	
	static ZXGASTBUtils sharedInstance() {
		if (instance == null) {
			instance = new ZXGASTBUtils();
		}
		return instance;
	}
	
	private Activity mActivity;
	private STBListener mListener;
	@Override
	public void init(Activity activity, STBListener listener) {
		mActivity = activity;
		mListener = listener;

		String stbId = getZXGAStbID();
		// getZXGAStbID already falls back to the MAC id, so this lookup repeats it only when that
		// also came back empty.
		if(TextUtils.isEmpty(stbId)){
			stbId = getMacAddress();
		}
		listener.onStbInitFinish(TextUtils.isEmpty(stbId)? false : true);
	}
	
	/**
	 * Calls the static SystemProperties.get through reflection; invoke ignores the class object
	 * passed as receiver for a static method. A non-empty property is saved and returned as
	 * "ZXGASTB" plus the value, and an empty one or any reflection failure falls through to the
	 * MAC id.
	 */
	private String getZXGAStbID() {
		String ID = null;
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method method = clz.getDeclaredMethod("get", String.class);
			method.setAccessible(true);
			ID = (String) method.invoke(clz, "persist.sys.hwconfig.stb_id");  
			Log.d("interface", "stb_id:" + ID);  
			if(!TextUtils.isEmpty(ID)) {
				Tools.saveData("stb_id", "ZXGASTB"+ID);
				return "ZXGASTB"+ID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(ID)){
			ID = getMacAddress();
		}
		return ID;
	}

	@Override
	public void unbind() {
	}

	/**
	 * eth0's bytes become "MAC" plus uppercase hex, e.g. 00:1A:2B:3C:4D:5E gives MAC001A2B3C4D5E;
	 * without eth0 the Wi-Fi address is used.
	 */
	private String getMacAddress(){
		String macAddress = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getName().equalsIgnoreCase("eth0")) {
					byte[] mac = intf.getHardwareAddress();
					if (mac==null) continue;
					StringBuilder buf = new StringBuilder();
					for (int idx=0; idx<mac.length; idx++)
						buf.append(String.format("%02X:", mac[idx]));       
					if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
					if(buf!=null){
						macAddress = "MAC"+buf.toString().replaceAll(":", "");
						Tools.saveData("stb_id", macAddress);
					}
				}
			}
			if(TextUtils.isEmpty(macAddress)){
				WifiManager wifiMan = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				String macAddr = wifiInf.getMacAddress();
				macAddress = "MAC"+macAddr.replace(":", "");
				Tools.saveData("stb_id", macAddress);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return macAddress;
	}
	
	@Override
	public String getStbId() {
		String stbId = getZXGAStbID();
		if (TextUtils.isEmpty(stbId)){
			stbId = getMacAddress();
		}
		return stbId;
	}

	@Override
	public String getAreaCode() {
		return SharedPrefsUtils.getStringPreference(mActivity.getApplicationContext(), "area_code");
	}

}
