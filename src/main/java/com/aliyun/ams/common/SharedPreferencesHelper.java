/*
 * Wraps a single private preferences file named SP_NAME in static helpers to store, read, remove
 * and test string values. Each call goes through createPreContext, so the file belongs to the
 * application context rather than to the caller's context.
 */
package com.aliyun.ams.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	public final static String SP_NAME = "AliTvAccountSDK";
	
	public static void put(String key , String data , Context context){
		SharedPreferences spf = createPreContext(context).getSharedPreferences(SP_NAME , Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(key, data);
		// commit writes synchronously and blocks the calling thread until the data is saved.
		edit.commit();
	}
	
	public static String get(String key , Context context){
		SharedPreferences spf = createPreContext(context).getSharedPreferences(SP_NAME , Context.MODE_PRIVATE);
		// A missing key returns "", so absence cannot be told from a stored empty string without
		// contains.
		return spf.getString(key, "");
	}
	
	public static void delete(String key , Context context){
		SharedPreferences spf = createPreContext(context).getSharedPreferences(SP_NAME , Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.remove(key);
		edit.commit();
	}
	
	public static boolean contains(String key , Context context){
		SharedPreferences spf = createPreContext(context).getSharedPreferences(SP_NAME , Context.MODE_PRIVATE);
		return spf.contains(key);
	}
	
	public static Context createPreContext(Context context){
		// A null context yields null, and the callers' getSharedPreferences call then throws
		// NullPointerException.
		return context != null ? context.getApplicationContext() : null;
	}
	
}
