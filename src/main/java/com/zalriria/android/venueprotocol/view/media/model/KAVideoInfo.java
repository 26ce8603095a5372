/*
 * Plain serializable holder for one video's fields, all kept as strings. Its one derived check
 * tells whether the video type is a live stream.
 */
package com.zalriria.android.venueprotocol.view.media.model;

import java.io.Serializable;

/**
 * The video of a KA shop card: id, play url, type, play count, duration and licence number. The
 * two stream types (TAOBAO_STREAMER, TAOBAO_WEBCAST) are live, as for the video card cell.
 */
public class KAVideoInfo implements Serializable {
    /**
     * The only two videoType values that isLiveType accepts. They are compared exactly, so a
     * difference in case or spacing counts as not live.
     */
    public static final String TAOBAO_STREAMER = "TAOBAO_STREAMER";
    public static final String TAOBAO_WEBCAST = "TAOBAO_WEBCAST";

    private String id;
    private String playUrl;
    private String videoType;
    /**
     * Play count and duration are kept as received text. Nothing here parses them, so their units
     * and format are whatever the source sends.
     */
    private String playTimes;
    private String duration;
    private String certificationNum;

    public boolean isLiveType() {
        // The constant comes first in each equals, so a null videoType is simply not live instead
        // of throwing.
        return TAOBAO_STREAMER.equals(videoType) || TAOBAO_WEBCAST.equals(videoType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCertificationNum() {
        return certificationNum;
    }

    public void setCertificationNum(String certificationNum) {
        this.certificationNum = certificationNum;
    }
}
