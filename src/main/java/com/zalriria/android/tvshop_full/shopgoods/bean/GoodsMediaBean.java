package com.zalriria.android.tvshop_full.shopgoods.bean;

import java.util.List;

/**
 * One slide of the goods page's carousel: a video (url, cover, id, size or "w:h" ratio, report) or,
 * when images is set, the item's pictures as one photo list.
 */
public class GoodsMediaBean {
    private String url;
    private String videoThumbnailURL;
    private String videoId;
    private String report;
    private String width;
    private String height;
    private String spatialVideoDimension;
    private List<String> images;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoThumbnailURL() {
        return videoThumbnailURL;
    }

    public void setVideoThumbnailURL(String videoThumbnailURL) {
        this.videoThumbnailURL = videoThumbnailURL;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getSpatialVideoDimension() {
        return spatialVideoDimension;
    }

    public void setSpatialVideoDimension(String spatialVideoDimension) {
        this.spatialVideoDimension = spatialVideoDimension;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
