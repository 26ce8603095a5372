/*
 * Collects timing, result and user data for one app's download, install, self-update or MTOP call,
 * and turns it into flat string maps for reporting, one map per kind of event. The self-update map
 * uses downloadBegin as "begin", installEnd as "end" and installResult as "result". The JSON
 * constructor reads those same three keys back into the same fields. Because of this, the text
 * from toJsonString can be parsed back into an equivalent self-update record. toString instead
 * dumps every field under its own name.
 */
package com.yunos.tv.newactivity.download;

import android.text.TextUtils;

import com.yunos.tv.newactivity.common.APPLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoUpdateToUT {
	private static final String TAG = "AppInfoUpdateToUT";
	public int is_auto;
	/**
	 * Each begin/end pair is sent as its decimal string; a pair never set is reported as 0.
	 */
	public long downloadBegin;
	public long downloadEnd;
	public long installBegin;
	public long installEnd;
	public String version;
	public String new_version;
	public String uuid;
	public String user_id;
	public String user_nick;
	public String apk_name;
	public int downloadResult = 0;
	public int installResult = 0;
	public String url;
	public String mType;
	public String mtopApi;
	public String mtopResult;
	
	public AppInfoUpdateToUT() {
				
	}
	
	/**
	 * Invalid JSON is logged and leaves every field at its default.
	 */
	public AppInfoUpdateToUT(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				version = obj.optString("version");
				new_version = obj.optString("new_version");
				uuid = obj.optString("uuid");
				user_id = obj.optString("user_id");
				user_nick = obj.optString("user_nick");
				mType = obj.optString("type");
				// Each number has its own try, so a missing "begin" (optString gives "", which
				// fails Long.valueOf) leaves that field at 0 and still lets "end" and "result" be
				// read.
				try {
					downloadBegin = Long.valueOf(obj.optString("begin"));
				} catch (Exception e) {
					APPLog.e(TAG, ".downloadBegin error...");
					e.printStackTrace();
				}
				try {
					installEnd = Long.valueOf(obj.optString("end"));
				} catch (Exception e) {
					APPLog.e(TAG, ".end error...");
					e.printStackTrace();
				}
				try {
					installResult = Integer.valueOf(obj.optString("result"));
				} catch (Exception e) {
					APPLog.e(TAG, ".result error...");
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			APPLog.printStackTrace(TAG, e);
		}
	}
	
	/**
	 * Optional string fields are added only when non-empty. url, result, begin and end are always
	 * present, with url possibly mapped to null.
	 */
	public HashMap<String, String> toDownloadMapData() {
		HashMap<String, String> obj = new HashMap<String, String>();
		if (!TextUtils.isEmpty(version)) {
			obj.put("version", version);
		}
		if (!TextUtils.isEmpty(uuid)) {
			obj.put("uuid", uuid);
		}
		if (!TextUtils.isEmpty(user_id)) {
			obj.put("user_id", user_id);
		}
		if (!TextUtils.isEmpty(user_nick)) {
			obj.put("user_nick", user_nick);
		}
		if (!TextUtils.isEmpty(apk_name)) {
			obj.put("apk_name", apk_name);
		}
		if (!TextUtils.isEmpty(mType)) {
			obj.put("type", mType);
		}
		obj.put("url", url);
		obj.put("result", String.valueOf(downloadResult));
		obj.put("begin", String.valueOf(downloadBegin));
		obj.put("end", String.valueOf(downloadEnd));
		return obj;
	}
	
	/**
	 * Same optional fields as the download map, but adds is_auto and reports the install result
	 * and timestamps instead.
	 */
	public HashMap<String, String> toInstallMapData() {
		HashMap<String, String> obj = new HashMap<String, String>();
		if (!TextUtils.isEmpty(version)) {
			obj.put("version", version);
		}
		if (!TextUtils.isEmpty(uuid)) {
			obj.put("uuid", uuid);
		}
		if (!TextUtils.isEmpty(user_id)) {
			obj.put("user_id", user_id);
		}
		if (!TextUtils.isEmpty(user_nick)) {
			obj.put("user_nick", user_nick);
		}
		if (!TextUtils.isEmpty(apk_name)) {
			obj.put("apk_name", apk_name);
		}
		if (!TextUtils.isEmpty(mType)) {
			obj.put("type", mType);
		}
		obj.put("is_auto", String.valueOf(is_auto));
		obj.put("result", String.valueOf(installResult));
		obj.put("begin", String.valueOf(installBegin));
		obj.put("end", String.valueOf(installEnd));
		return obj;
	}
	
	/**
	 * Spans the whole update: begin comes from the download start and end from the install end.
	 * apk_name is not included.
	 */
	public HashMap<String, String> toSelfUpdateMapData() {
		HashMap<String, String> obj = new HashMap<String, String>();
		if (!TextUtils.isEmpty(version)) {
			obj.put("version", version);
		}
		if (!TextUtils.isEmpty(new_version)) {
			obj.put("new_version", new_version);
		}
		if (!TextUtils.isEmpty(uuid)) {
			obj.put("uuid", uuid);
		}
		if (!TextUtils.isEmpty(user_id)) {
			obj.put("user_id", user_id);
		}
		if (!TextUtils.isEmpty(user_nick)) {
			obj.put("user_nick", user_nick);
		}
		if (!TextUtils.isEmpty(mType)) {
			obj.put("type", mType);
		}
		obj.put("result", String.valueOf(installResult));
		obj.put("begin", String.valueOf(downloadBegin));
		obj.put("end", String.valueOf(installEnd));
		return obj;
	}
	
	/**
	 * Carries no numbers: the MTOP API name goes under "name" and its result under "result", each
	 * only when non-empty.
	 */
	public HashMap<String, String> toMTOPInvokeMapData() {
		HashMap<String, String> obj = new HashMap<String, String>();
		if (!TextUtils.isEmpty(version)) {
			obj.put("version", version);
		}
		if (!TextUtils.isEmpty(uuid)) {
			obj.put("uuid", uuid);
		}
		if (!TextUtils.isEmpty(user_id)) {
			obj.put("user_id", user_id);
		}
		if (!TextUtils.isEmpty(user_nick)) {
			obj.put("user_nick", user_nick);
		}
		if (!TextUtils.isEmpty(mtopApi)) {
			obj.put("name", mtopApi);
		}
		if (!TextUtils.isEmpty(mtopResult)) {
			obj.put("result", mtopResult);
		}
		if (!TextUtils.isEmpty(mType)) {
			obj.put("type", mType);
		} 
		return obj;
	}
	
	/**
	 * Returns null if building the JSON fails.
	 */
	public String toJsonString() {
		String jsonString = null;
		HashMap<String, String> mapObj = toSelfUpdateMapData();
		try {
			JSONObject obj = new JSONObject(mapObj);
			jsonString = obj.toString();
		} catch (Exception e) {
		}
		return jsonString;
	}
	
	/**
	 * Uses field names as keys, e.g. "downloadResult" rather than "result". A null string value is
	 * dropped because JSONObject.put removes the key for null.
	 */
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		addJsonData(obj, "version", version);
		addJsonData(obj, "uuid", uuid);
		addJsonData(obj, "user_id", user_id);
		addJsonData(obj, "user_nick", user_nick);
		addJsonData(obj, "apk_name", apk_name);
		addJsonData(obj, "is_auto", is_auto);
		addJsonData(obj, "downloadResult", downloadResult);	
		addJsonData(obj, "downloadBegin", downloadBegin);
		addJsonData(obj, "downloadEnd", downloadEnd);
		addJsonData(obj, "new_version", new_version);	
		addJsonData(obj, "installResult", installResult);
		addJsonData(obj, "installBegin", installBegin);
		addJsonData(obj, "installEnd", installEnd);
		addJsonData(obj, "mtopApi", mtopApi);
		addJsonData(obj, "mtopResult", mtopResult);
		addJsonData(obj, "mType", mType);
		return obj.toString();
	}
	
	/**
	 * Failures are ignored so that one bad value cannot stop the rest of toString.
	 */
	private void addJsonData(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (Exception e) {
			//Ignore
		}
	}
}
