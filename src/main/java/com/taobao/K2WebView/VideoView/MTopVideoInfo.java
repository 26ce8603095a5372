package com.taobao.K2WebView.VideoView;

import org.json.JSONObject;

/**
 * The "data" of an on-demand video answer: its play URL, the CDN address it resolved to and the
 * DRM token of a protected video.
 */
public class MTopVideoInfo {
    public String videoUrl;
    public String dnsAddress;
    public String drmToken;
    public String hlsContentUrl;

    public static MTopVideoInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MTopVideoInfo info = new MTopVideoInfo();
        info.videoUrl = json.optString("videoUrl", null);
        info.dnsAddress = json.optString("dnsAddress", null);
        info.drmToken = json.optString("drmToken", null);
        info.hlsContentUrl = json.optString("hlsContentUrl", null);
        return info;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
