/*
 * Holds one video entry (id, type, cover image, click target and play address) and serves both as
 * a banner item and as a pre-path media whose media path is the play address. The five fields
 * start null and are filled either through the setters or in one pass by resolveFromJson.
 */
package com.zalriria.android.venueprotocol.view.video.model;

import com.zalriria.android.tvmedia.prepath.PrePathMedia;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.json.JSONObject;

public class VideoCoverMO extends PrePathMedia implements IBannerMO {

    // 视频ID
    private String videoId;
    // 视频类型
    private String videoType;
    // 封面图
    private String coverUrl;
    // 点击地址
    private String clickUrl;
    // 视频播放地址
    private String playUrl;

    public VideoCoverMO() {
        super();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String videoUrl) {
        this.playUrl = videoUrl;
    }

    /**
     * Returns null for a null source and otherwise a new model. The keys are read with optString
     * in order, so an exception partway is printed and leaves the later fields null.
     */
    public static VideoCoverMO resolveFromJson(JSONObject src) {

        if (src == null) {
            return null;
        }

        VideoCoverMO model = new VideoCoverMO();

        try {

            model.videoId = src.optString("videoId");
            model.videoType = src.optString("videoType");
            model.coverUrl = src.optString("coverUrl");
            model.clickUrl = src.optString("clickUrl");
            model.playUrl = src.optString("playUrl");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;

    }

    /**
     * Returns playUrl directly, so the media path changes whenever setPlayUrl runs or the playUrl
     * key is parsed.
     */
    @Override
    public String getMediaPath() {
        return playUrl;
    }

    /**
     * The output labels coverUrl as coverImg.
     */
    @Override
    public String toString() {
        return "VideoCoverModel{" +
                "videoId='" + videoId + '\'' +
                ", videoType='" + videoType + '\'' +
                ", coverImg='" + coverUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", playUrl='" + playUrl + '\'' +
                '}';
    }
}
