package com.taobao.K2WebView.VideoView;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of the page's list (the "data" entries the page hands to the player and the episode
 * dialog). video is a URL, or an mtop answer in JSON for on-demand and live items.
 */
public class VideoItem {
    private String id;
    private String title;
    private String video;
    private String icon;
    private String m3u8_data;
    private int start;
    private int type;

    public static VideoItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoItem item = new VideoItem();
        item.id = json.optString("id", null);
        item.title = json.optString("title", null);
        item.video = json.optString("video", null);
        item.icon = json.optString("icon", null);
        item.m3u8_data = json.optString("m3u8_data", null);
        item.start = json.optInt("start");
        item.type = json.optInt("type");
        return item;
    }

    /** The item from the page's JSON text; null when it is empty or not JSON. */
    public static VideoItem fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("video", video);
            json.put("icon", icon);
            json.put("m3u8_data", m3u8_data);
            json.put("start", start);
            json.put("type", type);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * An item can be played when it names a video or an id.
     */
    public boolean isUseFul() {
        return !TextUtils.isEmpty(video) || !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIcon() {
        return icon;
    }

    public String getM3u8_data() {
        return m3u8_data;
    }

    public int getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
