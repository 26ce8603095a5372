/*
 * Obtains a set-top-box id from a plugin service, falls back to a MAC-based id, and reports the
 * outcome through STBListener. init resolves the plugin to an explicit intent and binds. When the
 * binder arrives, initStbWithListener either accepts a cached non-MAC id or starts
 * InitStbRunnable, which launches CheckStbRunnable and then calls Authentication. The worker
 * writes the shared stbId, and the watcher polls it for a few seconds before falling back to the
 * MAC id. Results land in the "stb_id" and "area_id" preferences, which getStbId and getAreaCode
 * read.
 */
package com.tv.ott.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratatix.plugin.service.IMyService;
import com.tv.ott.bean.StbInfoRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class YueMeSTBUtils implements STBInterface {

	private static YueMeSTBUtils instance;
	private YueMeSTBUtils() {
	}
	
	static YueMeSTBUtils sharedInstance() {
		if (instance == null) {
			instance = new YueMeSTBUtils();
		}
		return instance;
	}
	
	
	private Activity mActivity;
	private STBListener mListener;
	private ServiceConnection mConnection;
	private IMyService mIServiceGetInfoAidl; //binder实例
	private Thread initStbThread = null;
	/**
	 * Written by the authentication thread and polled by the watcher thread; volatile makes the
	 * write visible to the poller.
	 */
	private volatile String stbId = null;
	private Thread checkStbThread = null;
	
	@Override
	public void init(Activity activity, STBListener listener) {
		mActivity = activity;
    	mListener = listener;
		String pluginClassPath = "com.dratatix.plugin.service.IMyService";
		Intent pluginIntent = new Intent(pluginClassPath);
		pluginIntent = getExplicitIntent(mActivity, pluginIntent);
		if (mConnection==null) {
			mConnection = new ServiceConnection() {
				
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mIServiceGetInfoAidl = null;
				}
				
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
		    		mIServiceGetInfoAidl = IMyService.Stub.asInterface(binder); 
				    if(mListener !=null){
				    	mListener.onServiceConnect(true);
				    }
		    		initStbWithListener();
				}
			};
		}
		boolean isServiceBinded = false;
		// A null intent (no single matching service) or a failed bind means no connection callback
		// follows, so success is reported right away based on whether a MAC id was found.
		if (pluginIntent != null) {
			isServiceBinded = mActivity.bindService(pluginIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
		if(!isServiceBinded){
			if (listener != null) {
				String stbId = getMacAddress();
				listener.onStbInitFinish(TextUtils.isEmpty(stbId)? false : true);
			}
		}
	}

	/**
	 * Besides unbinding, stops the plugin service and interrupts both worker threads. Nulling the
	 * thread and connection fields lets a later init bind again and start fresh threads.
	 */
	@Override
	public void unbind() {
		if (mConnection != null) {
			// Unbind errors are only logged, so the rest of the cleanup still runs.
			try {
				mActivity.unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String pluginClassPath = "com.dratatix.plugin.service.IMyService";
			Intent pluginIntent = new Intent(pluginClassPath);
			pluginIntent = getExplicitIntent(mActivity, pluginIntent);
			if (pluginIntent != null) {
				mActivity.stopService(pluginIntent);
			}
		}
		if(initStbThread != null){
			if(initStbThread.isAlive()){
				try {
					initStbThread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(checkStbThread != null){
			if(checkStbThread.isAlive()){
				try {
					checkStbThread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		initStbThread = null;
		checkStbThread = null;
		mConnection = null;
	}

	/**
	 * Returns null unless exactly one service matches, so zero or several candidates both count as
	 * no plugin; otherwise copies the intent with that service's component set.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null; // 没找到插件服务
		}

		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);

		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);

		return explicitIntent;
	}
	
	
	private void initStbWithListener(){

		String cachedStbId = Tools.getStringValues("stb_id");
		// An id not starting with "MAC" came from an earlier authentication and is reused; a MAC
		// id counts as provisional and triggers a new authentication.
		if(!TextUtils.isEmpty(cachedStbId) && !cachedStbId.startsWith("MAC")){
			if(mListener != null){
				mListener.onStbInitFinish(true);
			}
		}
		else{
			try {
				// The null check keeps a repeated connection callback from starting a second
				// worker until unbind clears the field.
				if(initStbThread==null){
					initStbThread = new Thread(new InitStbRunnable());
					initStbThread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private class InitStbRunnable implements Runnable{

		@Override
		public void run() {
			try {
				long REQUEST_TIME_START = System.currentTimeMillis();
				StbInfoRequest bean = new StbInfoRequest();
				bean.SPID = "990021";
				bean.SN = "";
				bean.STBID = "";
				Gson gson = new Gson();
				String requestJson = gson.toJson(bean);          

				// The watcher starts before the blocking Authentication call, so its timeout
				// bounds how long the listener waits even if that call hangs.
				if(checkStbThread==null){
					checkStbThread = new Thread(new CheckStbRunnable());
					checkStbThread.start();
				}

				Log.e("test", "start Authentication:"+requestJson);
				String stbId = parseJson(mIServiceGetInfoAidl.Authentication(requestJson));
				Log.e("test", "Authentication result:"+stbId);
				// parseJson returns CLIENTID as JSON text, so a string value arrives with its
				// quotes: quoted abc becomes abc and is stored as yuemeabc.
				if(stbId != null && !stbId.equals("")){
					if(stbId.startsWith("\"")){
						stbId = stbId.substring(1, stbId.length()-1);
					}
					YueMeSTBUtils.this.stbId = "yueme"+stbId;
					Tools.saveData("stb_id", YueMeSTBUtils.this.stbId);
				}
				long REQUEST_TIME_FINISHED = System.currentTimeMillis();

				// Reports the authentication time in milliseconds as an event value; an exception
				// earlier in run skips this report.
				MobclickAgent.onEventValue(mActivity, "stb_request", null, (int)(REQUEST_TIME_FINISHED-REQUEST_TIME_START));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The end time is read before each 500 ms sleep, so the iteration that reads 3000 ms still
	 * sleeps once more: at most about seven polls and 3.5 seconds. An interrupt returns without a
	 * callback, and a found id reports true, after which the final check sees stbId set and does
	 * nothing.
	 */
	private class CheckStbRunnable implements Runnable{

		@Override
		public void run() {
			long REQUEST_TIME_START = System.currentTimeMillis();
			long REQUEST_TIME_END = 0;
			while(true){
				REQUEST_TIME_END = System.currentTimeMillis();
				if(Thread.currentThread().isInterrupted()){
					return;
				}
				if(!TextUtils.isEmpty(stbId)){
					if(mListener != null){
						mListener.onStbInitFinish(true);
					}
					break;
				}
				else{
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
				if(REQUEST_TIME_END - REQUEST_TIME_START>=3000){
					break;
				}
			}
			
			// After the timeout with no id, success depends only on whether a MAC id could be
			// derived.
			if(TextUtils.isEmpty(stbId)){
				String macAddress = getMacAddress();
				if(mListener != null){
					mListener.onStbInitFinish(TextUtils.isEmpty(macAddress)? false : true);
				}
			}
		}
	}
	
	/**
	 * eth0's bytes become "MAC" plus uppercase hex without separators, else the Wi-Fi address is
	 * used; either result also overwrites "stb_id".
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
		Log.e("test", "getMacAddress: "+macAddress);
		return macAddress;
	}
	
	/**
	 * Saves AREA under "area_id" with its surrounding quotes removed and returns CLIENTID's JSON
	 * text, still quoted for strings. A missing, JSON-null or blank CLIENTID, or input that fails
	 * to parse, gives null.
	 */
	private String parseJson(String json ) {
		MyLog.Logd("parseJson", "into--[parseJson]" + json);
		try {
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(json);    
			JsonObject jsonObj = el.getAsJsonObject();
			JsonElement bb = jsonObj.get("CLIENTID");
			JsonElement areaId = jsonObj.get("AREA");
			if(areaId != null){
				if (!areaId.equals("")) {
					String areaIdStr = areaId.toString().trim();
					if(areaIdStr.startsWith("\"")){
						areaIdStr = areaIdStr.substring(1, areaIdStr.length()-1);
					}
					Tools.saveData("area_id", areaIdStr);
				} 
			}
			if (bb != null) {
				if (!bb.isJsonNull() && !(bb.isJsonPrimitive() && bb.getAsString().trim().isEmpty())) {
					return  bb.toString().trim();
				} 
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String getStbId() {
		return Tools.getStringValues("stb_id");
	}

	@Override
	public String getAreaCode() {
		return Tools.getStringValues("area_id");
	}

}
