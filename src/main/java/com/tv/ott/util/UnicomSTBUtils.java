/*
 * Resolves a set-top-box identifier and reports readiness to an STBListener. init stores the
 * activity and listener, then either accepts a cached "stb_id" preference that starts with
 * "UnicomStb" or derives a MAC-based id through getMacAddress, which writes "stb_id" itself.
 * getStbId only reads that stored value, so it is meaningful once init has run.
 */
package com.tv.ott.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class UnicomSTBUtils implements STBInterface {

	private static UnicomSTBUtils instance;
	private UnicomSTBUtils() {
	}
	
	static UnicomSTBUtils sharedInstance() {
		if (instance == null) {
			instance = new UnicomSTBUtils();
		}
		return instance;
	}
	
	private Activity mActivity;
	private STBListener mListener;
	@Override
	public void init(Activity activity, STBListener listener) {
		mActivity = activity;
		mListener = listener;

    	String cachedStbId = Tools.getStringValues("stb_id");
    	// A cached id with the expected prefix reports success without reading any network
    	// interface.
    	if(!TextUtils.isEmpty(cachedStbId) && cachedStbId.startsWith("UnicomStb")) {
    		if(mListener != null) {
    			mListener.onStbInitFinish(true);
    		}
    	}
    	else {
    		String stbId = "";
    		// stbId starts empty, so this branch always derives the MAC id, and success means that
    		// id is non-empty.
    		if(TextUtils.isEmpty(stbId)){
    			stbId = getMacAddress();
    		}
    		listener.onStbInitFinish(TextUtils.isEmpty(stbId)? false : true);
    	}
	}
	
	/**
	 * Each row with a non-empty "value" overwrites "stb_id" with a "unicom" prefix; the last row
	 * read is returned unprefixed, and any exception yields null.
	 */
	private String getUnicomStbID() {
		String ID = null;
		String STB_SERVER = "content://stbconfig/authentication/username"; 
		Uri mSTBURI = Uri.parse(STB_SERVER); 
		Cursor mCursor;
		try {
			mCursor = mActivity.getContentResolver().query(mSTBURI, null, null, null, null);

			if (mCursor!=null) { 
				while (mCursor.moveToNext()) {
					ID = mCursor.getString(mCursor.getColumnIndex("value"));
					if (!TextUtils.isEmpty(ID)) {
						Tools.saveData("stb_id", "unicom"+ID);
					}
				}
				mCursor.close();
			}

		}catch(Exception e){
			e.printStackTrace();
			ID = null;
		}
		return ID;
	}

	@Override
	public void unbind() {
	}

	/**
	 * Builds "MAC" plus the hex address of an interface named eth0 in any case, e.g. bytes 00 1A
	 * 2B 3C 4D 5E become "00:1A:2B:3C:4D:5E", then MAC001A2B3C4D5E. Without eth0 it uses the Wi-Fi
	 * address; a null address throws inside the try, so the empty string is returned.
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
		return Tools.getStringValues("stb_id");
	}

	@Override
	public String getAreaCode() {
		return SharedPrefsUtils.getStringPreference(mActivity.getApplicationContext(), "area_code");
	}

}
