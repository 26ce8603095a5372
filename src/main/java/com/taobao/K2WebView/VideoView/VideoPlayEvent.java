/*
 * Holds one playback record and flattens it into a string map or JSON text for reporting. Numeric
 * and boolean fields are always emitted, even while still zero or false. String fields are emitted
 * only when non-empty. Each instance draws a fresh uuid, and end_type starts as "other".
 */
package com.taobao.K2WebView.VideoView;

import android.text.TextUtils;

import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 播放事件，用于监控埋点
 * 
 */
public class VideoPlayEvent {

	private static final String TAG = "VideoPlayEvent";
	/**
	 * Generated once per instance, at construction.
	 */
	public String uuid = CommonUtils.getUUID();
	public boolean istrial = false; // 是否是试看
	public String kp;
	public String channel_id;
	public long video_time = 0; // 影片总时
	public long play_start_time = 0;
	public long play_end_time = 0;
	public long play_time_len = 0;
	public int pf = 0;
	public int pt = 0;
	public String session_id;
	public String ykid;
	public String video_id;
	/**
	 * Stays "other" unless a caller assigns one of the constants below.
	 */
	public String end_type = VIDE_END_TYPE_OTHER; // 结束原因
	public static final String VIDE_END_TYPE_NORMAL = "normal"; // 正常播放结束
	public static final String VIDE_END_TYPE_SKIP = "skip"; // 手动跳过
	public static final String VIDE_END_TYPE_EXIT = "exit"; // 点击退出
	public static final String VIDE_END_TYPE_OTHER = "other";// 其他

	public HashMap<String, String> toMapData() {
		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("istrial", String.valueOf(istrial));
		obj.put("pf", String.valueOf(pf));
		obj.put("pt", String.valueOf(pt));
		obj.put("video_time", String.valueOf(video_time));
		obj.put("play_start_time", String.valueOf(play_start_time));
		obj.put("play_end_time", String.valueOf(play_end_time));
		obj.put("play_time_len", String.valueOf(play_time_len));
		// Null and "" are both left out, so a consumer cannot tell an unset value from an empty
		// one.
		if (!TextUtils.isEmpty(this.uuid)) {
			obj.put("uuid", this.uuid);
		}
		if (!TextUtils.isEmpty(this.kp)) {
			obj.put("kp", this.kp);
		}
		if (!TextUtils.isEmpty(this.ykid)) {
			obj.put("ykid", this.ykid);
		}
		if (!TextUtils.isEmpty(this.session_id)) {
			obj.put("session_id", this.session_id);
		}
		if (!TextUtils.isEmpty(this.video_id)) {
			obj.put("video_id", this.video_id);
		}
		if (!TextUtils.isEmpty(this.channel_id)) {
			obj.put("channel_id", this.channel_id);
		}
		if (!TextUtils.isEmpty(this.end_type)) {
			obj.put("end_type", this.end_type);
		}
		return obj;
	}

	/**
	 * Returns null instead of throwing if building the JSON fails, so callers must handle null.
	 */
	public String toJSONString() {
		String jsonString = null;
		try {
			JSONObject json = new JSONObject(toMapData());
			jsonString = json.toString();
		} catch (Exception e) {
			LDebug.printStackTrace(TAG, e);
		}
		return jsonString;
	}
}
