package com.taobao.K2WebView.VideoView;

import org.json.JSONObject;

/**
 * The "data" of a live channel answer: the channel's HTTP stream URL.
 */
public class ChannelVideoInfo {
    private String httpUrl;

    public static ChannelVideoInfo fromJson(JSONObject json) {
        ChannelVideoInfo info = new ChannelVideoInfo();
        info.httpUrl = json.optString("httpUrl", null);
        return info;
    }

    public String getHttpUrl() {
        return httpUrl;
    }
}
