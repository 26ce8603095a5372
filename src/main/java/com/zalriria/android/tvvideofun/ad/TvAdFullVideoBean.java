/*
 * Plain data holder for the guide-video answer: fields with getters and setters and no logic, and
 * a nested bean for the video itself. Any field is null until it is set, and no value is checked
 * or parsed here.
 */
package com.zalriria.android.tvvideofun.ad;

/**
 * Answer of TvLive.getGuideVideo: the full-screen guide video and its page report.
 */
public class TvAdFullVideoBean {
    /**
     * Kept as the raw string; nothing here reads or parses it.
     */
    private String report;
    /**
     * Null when the answer carried no video, so readers have to check it before use.
     */
    private TvVideoBean video;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public TvVideoBean getVideo() {
        return video;
    }

    public void setVideo(TvVideoBean video) {
        this.video = video;
    }

    /**
     * The video, its logo (headImg), entrance picture, cover, and the link that OK opens.
     */
    public static class TvVideoBean {
        private String title;
        /**
         * The address the player streams; the picture fields below only feed the page's images.
         */
        private String playUrl;
        private String headImg;
        private String picUrl;
        private String coverImg;
        private String itemLink;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getItemLink() {
            return itemLink;
        }

        public void setItemLink(String itemLink) {
            this.itemLink = itemLink;
        }
    }
}
