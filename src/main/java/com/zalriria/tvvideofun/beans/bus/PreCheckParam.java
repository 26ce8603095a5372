/*
 * Immutable pair of a video id and a type, fixed at construction with no setters; null values are
 * stored as given.
 */
package com.zalriria.tvvideofun.beans.bus;

// 检测视频是否可播放的参数
public class PreCheckParam {
    private String videoId;
    private String videoType;

    public PreCheckParam(String videoId, String videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoType() {
        return videoType;
    }
}
