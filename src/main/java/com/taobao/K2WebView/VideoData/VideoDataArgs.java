/*
 * Collects optional playback measurements as strings and turns them into JSON text or a string
 * map. toJSONObject feeds each field through addValue, which skips nulls, so only fields that were
 * set appear; systs and session_id start as "" and so are present unless set to null. toUrParams
 * returns that object as text, while toMapData also drops entries whose value is empty. The first
 * group of setters returns this for chaining, but setters from setPlayer_version on return void,
 * so a chain must end before calling them.
 */
package com.taobao.K2WebView.VideoData;

import android.text.TextUtils;

import com.taobao.K2WebView.common.LDebug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataArgs {
	private String bitrate;
	private String cur_bitrate;
	private String cost;
	private String video_time;
	private String progress;
	private String from_time;
	private String to_time;
	private String ts_send_time;
	private String ts_first_btime;
	private String ts_last_btime;
	private String error_Code;
	private String error_Msg;
	private String traceID;
	/**
	 * Starts as "" rather than null, so a fresh instance's JSON already contains "systs":"" and
	 * "session_id":"", while toMapData leaves both out because they are empty.
	 */
	private String systs = "";
	private String session_id = "";
	private String log_version;
	private String device_model;
	private String player_version;
	private String play_mode;
	private String http_header;
	private String wifi_info;
	private String src_resol;
	private String dst_resol;
	private String ts_length;
	private String ts_duration;// 下载ts耗时
	private String trace_id;
	private String pp;

	/**
	 * Returns a new instance on each call; nothing is cached or shared between callers.
	 */
	public static VideoDataArgs getInstance() {
		return new VideoDataArgs();
	}

	// 将各字段转换为JSON字符串
	public String toUrParams() {
		// The key set depends only on which fields are non-null; for a fresh instance after
		// setBitrate("800"), the text holds bitrate, systs and session_id, the last two as empty
		// strings.
		JSONObject jsonObject = toJSONObject();
		return jsonObject.toString();
	}

	// 将非空的字段值放到map对象中
	public Map<String, String> toMapData() {
		JSONObject jsonObject = toJSONObject();
		if (jsonObject == null)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		// Keys come from the JSON object rather than from the fields, so the map mirrors exactly
		// what addValue kept.
		JSONArray arr = jsonObject.names();
		for (int i = 0; i < arr.length(); i++) {
			String sKey = arr.optString(i);// 获取的key
			// Every stored value is a string, so optString returns it unchanged; continuing the
			// example, only bitrate=800 reaches the map, since systs and session_id are empty and
			// filtered out.
			String sValue = jsonObject.optString(sKey); // key 对应的值
			if (!TextUtils.isEmpty(sKey) && !TextUtils.isEmpty(sValue)) {
				map.put(sKey, sValue);
			}
		}
		return map;
	}

	/**
	 * Writes into and returns the same object it is given, so callers may reassign the result or
	 * ignore it. A null value leaves the key out instead of writing JSON null. A JSONException
	 * from put is logged with the key and value, and the object is returned as it was. A null
	 * object throws NullPointerException, which this catch does not handle.
	 */
	public static JSONObject addValue(JSONObject _obj, String _key, String _val) {
		JSONObject obj = _obj;
		try {
			if (null != _val)
				obj.put(_key, _val);
		} catch (JSONException e) {
			LDebug.i("JsonHelper", "JsonHelper.put key=" + _key + ", value="
					+ _val);
		}
		return obj;
	}

	/**
	 * Keys are added in the order of these calls; a field added to the class reaches toUrParams
	 * and toMapData only once a line for it is added here.
	 */
	private JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		obj = addValue(obj, "bitrate", bitrate);
		obj = addValue(obj, "cur_bitrate", cur_bitrate);
		obj = addValue(obj, "cost", cost);
		obj = addValue(obj, "video_time", video_time);
		obj = addValue(obj, "progress", progress);
		obj = addValue(obj, "from_time", from_time);
		obj = addValue(obj, "to_time", to_time);
		obj = addValue(obj, "ts_send_time", ts_send_time);
		obj = addValue(obj, "ts_first_btime", ts_first_btime);
		obj = addValue(obj, "ts_last_btime", ts_last_btime);
		obj = addValue(obj, "error_Code", error_Code);
		obj = addValue(obj, "error_Msg", error_Msg);
		obj = addValue(obj, "traceID", traceID);
		obj = addValue(obj, "systs", systs);
		obj = addValue(obj, "session_id", session_id);
		obj = addValue(obj, "log_version", log_version);
		obj = addValue(obj, "device_model", device_model);
		obj = addValue(obj, "player_version", player_version);
		obj = addValue(obj, "play_mode", play_mode);
		obj = addValue(obj, "http_header", http_header);
		obj = addValue(obj, "wifi_info", wifi_info);
		obj = addValue(obj, "src_resol", src_resol);
		obj = addValue(obj, "dst_resol", dst_resol);
		obj = addValue(obj, "ts_length", ts_length);
		obj = addValue(obj, "ts_duration", ts_duration);
		obj = addValue(obj, "trace_id", trace_id);
		obj = addValue(obj, "pp", pp);
		return obj;
	}

	@Override
	public String toString() {
		return "VideoDataArgs [bitrate=" + bitrate + ", cur_bitrate="
				+ cur_bitrate + ", cost=" + cost + ", video_time="
				+ video_time + ", progress=" + progress + ", from_time="
				+ from_time + ", to_time=" + to_time + ", ts_send_time="
				+ ts_send_time + ", ts_first_btime=" + ts_first_btime
				+ ", ts_last_btime=" + ts_last_btime + ", error_Code="
				+ error_Code + ", error_Msg=" + error_Msg + ", traceID="
				+ traceID + ", systs=" + systs + ", session_id=" + session_id
				+ ", log_version=" + log_version + ", device_model="
				+ device_model + ", player_version=" + player_version
				+ ", play_mode=" + play_mode + ", http_header=" + http_header
				+ ", wifi_info=" + wifi_info + ", src_resol=" + src_resol
				+ ", dst_resol=" + dst_resol + ", ts_length=" + ts_length
				+ ", ts_duration=" + ts_duration + ", trace_id=" + trace_id
				+ ", pp=" + pp + "]";
	}

	public String getBitrate() {
		return bitrate;
	}

	public String getCur_bitrate() {
		return cur_bitrate;
	}

	public String getCost() {
		return cost;
	}

	public String getVideo_time() {
		return video_time;
	}

	public String getProgress() {
		return progress;
	}

	public String getFrom_time() {
		return from_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public String getTs_send_time() {
		return ts_send_time;
	}

	public String getTs_first_btime() {
		return ts_first_btime;
	}

	public String getTs_last_btime() {
		return ts_last_btime;
	}

	public String getError_Code() {
		return error_Code;
	}

	public String getError_Msg() {
		return error_Msg;
	}

	public String getTraceID() {
		return traceID;
	}

	public String getSysts() {
		return systs;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getLog_version() {
		return log_version;
	}

	public String getDevice_model() {
		return device_model;
	}

	/**
	 * Each setter stores the value as given, including null, which removes the key from later
	 * output rather than writing null.
	 */
	public VideoDataArgs setBitrate(String bitrate) {
		this.bitrate = bitrate;
		return this;
	}

	public VideoDataArgs setCur_bitrate(String cur_bitrate) {
		this.cur_bitrate = cur_bitrate;
		return this;
	}

	public VideoDataArgs setCost(String cost) {
		this.cost = cost;
		return this;
	}

	public VideoDataArgs setVideo_time(String video_time) {
		this.video_time = video_time;
		return this;
	}

	public VideoDataArgs setProgress(String progress) {
		this.progress = progress;
		return this;
	}

	public VideoDataArgs setFrom_time(String from_time) {
		this.from_time = from_time;
		return this;
	}

	public VideoDataArgs setTo_time(String to_time) {
		this.to_time = to_time;
		return this;
	}

	public VideoDataArgs setTs_send_time(String ts_send_time) {
		this.ts_send_time = ts_send_time;
		return this;
	}

	public VideoDataArgs setTs_first_btime(String ts_first_btime) {
		this.ts_first_btime = ts_first_btime;
		return this;
	}

	public VideoDataArgs setTs_last_btime(String ts_last_btime) {
		this.ts_last_btime = ts_last_btime;
		return this;
	}

	public VideoDataArgs setError_Code(String error_Code) {
		this.error_Code = error_Code;
		return this;
	}

	public VideoDataArgs setError_Msg(String error_Msg) {
		this.error_Msg = error_Msg;
		return this;
	}

	public VideoDataArgs setTraceID(String traceID) {
		this.traceID = traceID;
		return this;
	}

	public VideoDataArgs setSysts(String systs) {
		this.systs = systs;
		return this;
	}

	public VideoDataArgs setSession_id(String session_id) {
		this.session_id = session_id;
		return this;
	}

	public VideoDataArgs setLog_version(String log_version) {
		this.log_version = log_version;
		return this;
	}

	public VideoDataArgs setDevice_model(String device_model) {
		this.device_model = device_model;
		return this;
	}

	/**
	 * From here on setters return void, unlike the chained setters above, so they must be called
	 * as separate statements.
	 */
	public String getPlayer_version() {
		return player_version;
	}

	public void setPlayer_version(String player_version) {
		this.player_version = player_version;
	}

	public String getPlay_mode() {
		return play_mode;
	}

	public void setPlay_mode(String play_mode) {
		this.play_mode = play_mode;
	}

	public String getHttp_header() {
		return http_header;
	}

	public void setHttp_header(String http_header) {
		this.http_header = http_header;
	}

	public String getWifi_info() {
		return wifi_info;
	}

	public void setWifi_info(String wifi_info) {
		this.wifi_info = wifi_info;
	}

	public String getSrc_resol() {
		return src_resol;
	}

	public String getDst_resol() {
		return dst_resol;
	}

	public void setSrc_resol(String src_resol) {
		this.src_resol = src_resol;
	}

	public void setDst_resol(String dst_resol) {
		this.dst_resol = dst_resol;
	}

	public String getTs_length() {
		return ts_length;
	}

	public String getTs_duration() {
		return ts_duration;
	}

	public String getTrace_id() {
		return trace_id;
	}

	public void setTs_length(String ts_length) {
		this.ts_length = ts_length;
	}

	public void setTs_duration(String ts_duration) {
		this.ts_duration = ts_duration;
	}

	public void setTrace_id(String trace_id) {
		this.trace_id = trace_id;
	}

	public String getPp() {
		return pp;
	}

	public void setPp(String pp) {
		this.pp = pp;
	}

}
