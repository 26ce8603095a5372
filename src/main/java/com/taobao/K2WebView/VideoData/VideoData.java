/*
 * Holds one playback tracking record as mutable fields and flattens it into a JSON object for
 * sending. Setters return this, so a record can be built in one chained expression. toJSONObject
 * then writes all twelve fields under fixed keys: the strings go out as JSON strings, and platform
 * and eventID as JSON numbers. Every string field starts as "", and toJSONObject also writes ""
 * when a setter stored null, so the output always carries the same key set.
 */
package com.taobao.K2WebView.VideoData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoData {

	private String videoID = "";
	private String channel_id = "";
	private String albumID = "";
	private String categoryID = "";
	private String cdnIP = "";
	/**
	 * Defaults to 32 until setPlatform is called; eventID below is an int field and so starts at
	 * 0.
	 */
	private int platform = 32;
	private int eventID;
	private String bitrate = "";
	private String uuid = "";
	private String downloadSpeed = "";
	private String ldns = "";
	private String args = "";

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			// A null field, which a setter given null can leave, is written as "" so the key is
			// never missing; for example, setCdnIP(null) still yields "cdnIP":"".
			obj.put("videoID", videoID == null ? "" : videoID);
			obj.put("channel_id", channel_id == null ? "" : channel_id);
			obj.put("albumID", albumID == null ? "" : albumID);
			obj.put("categoryID", categoryID == null ? "" : categoryID);
			obj.put("cdnIP", cdnIP == null ? "" : cdnIP);
			obj.put("platform", platform);
			obj.put("eventID", eventID);
			obj.put("bitrate", bitrate == null ? "" : bitrate);
			obj.put("uuid", uuid == null ? "" : uuid);
			obj.put("downloadSpeed", downloadSpeed == null ? ""
					: downloadSpeed);
			obj.put("ldns", ldns == null ? "" : ldns);
			obj.put("args", args == null ? "" : args);
		} catch (JSONException e) {
		}
		return obj;
	}

	@Override
	public String toString() {
		return "VideoData [videoID=" + videoID + ", channel_id=" + channel_id
				+ ", albumID=" + albumID + ", categoryID=" + categoryID
				+ ", cdnIP=" + cdnIP + ", platform=" + platform + ", eventID="
				+ eventID + ", bitrate=" + bitrate + ", uuid=" + uuid
				+ ", downloadSpeed=" + downloadSpeed + ", ldns=" + ldns
				+ ", args=" + args + "]";
	}

	public String getVideoID() {
		return videoID;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getAlbumID() {
		return albumID;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCdnIP() {
		return cdnIP;
	}

	/**
	 * Returns the int field boxed as Integer, so the result is never null.
	 */
	public Integer getPlatform() {
		return platform;
	}

	public int getEventID() {
		return eventID;
	}

	public String getBitrate() {
		return bitrate;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDownloadSpeed() {
		return downloadSpeed;
	}

	public String getLdns() {
		return ldns;
	}

	public String getArgs() {
		return args;
	}

	/**
	 * Writes the videoID field even though the method name is capitalized differently; there is no
	 * setVideoID.
	 */
	public VideoData setVideoId(String videoId) {
		videoID = videoId;
		return this;
	}

	public VideoData setChannel_id(String channel_id) {
		this.channel_id = channel_id;
		return this;
	}

	public VideoData setAlbumID(String albumID) {
		this.albumID = albumID;
		return this;
	}

	public VideoData setCategoryID(String categoryID) {
		this.categoryID = categoryID;
		return this;
	}

	public VideoData setCdnIP(String cdnIP) {
		this.cdnIP = cdnIP;
		return this;
	}

	/**
	 * The Integer is unboxed into an int field, so passing null throws NullPointerException here.
	 */
	public VideoData setPlatform(Integer platform) {
		this.platform = platform;
		return this;
	}

	public VideoData setEventID(int eventID) {
		this.eventID = eventID;
		return this;
	}

	public VideoData setBitrate(String bitrate) {
		this.bitrate = bitrate;
		return this;
	}

	public VideoData setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

	public VideoData setDownloadSpeed(String downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
		return this;
	}

	public VideoData setLdns(String ldns) {
		this.ldns = ldns;
		return this;
	}

	public VideoData setArgs(String args) {
		this.args = args;
		return this;
	}

}
