/*
 * Model for a gift-pack screen: an opened flag, an activity id, a click URI, left-panel
 * information and right-panel data. The left panel, VideoPageLeftInfo, holds image strings and a
 * list of PackInfo entries, and each entry has its own id, images and report. All members are
 * plain getters and setters.
 */
package com.zalriria.tvvideofun.livegift.model;

import com.zalriria.tvvideofun.livegift.view.TVLiveGiftVIPView;

import java.util.List;

public class GiftPackInfo {
    /**
     * The boolean defaults to false until setOpened is called.
     */
    private boolean isOpened;
    private String activityId;
    private VideoPageLeftInfo videoPageLeft;
    /**
     * Right-panel data reuses the view's own Data type, so this model depends on the view package.
     */
    private TVLiveGiftVIPView.Data videoPageRight;
    private String clickUri;

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public VideoPageLeftInfo getVideoPageLeft() {
        return videoPageLeft;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setVideoPageLeft(VideoPageLeftInfo videoPageLeft) {
        this.videoPageLeft = videoPageLeft;
    }

    public TVLiveGiftVIPView.Data getVideoPageRight() {
        return videoPageRight;
    }

    public void setVideoPageRight(TVLiveGiftVIPView.Data videoPageRight) {
        this.videoPageRight = videoPageRight;
    }

    /**
     * Left-panel content: a background image, two activity-info image strings, a pack list that
     * may be null, and a report.
     */
    public static class VideoPageLeftInfo {
        private String bgImg;
        private String inActivityInfoImg;
        private String inActivityInfoImgF;
        private List<PackInfo> packList;
        private String report;

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getInActivityInfoImg() {
            return inActivityInfoImg;
        }

        public void setInActivityInfoImg(String inActivityInfoImg) {
            this.inActivityInfoImg = inActivityInfoImg;
        }

        public String getInActivityInfoImgF() {
            return inActivityInfoImgF;
        }

        public void setInActivityInfoImgF(String inActivityInfoImgF) {
            this.inActivityInfoImgF = inActivityInfoImgF;
        }

        /**
         * Returns the stored list itself, or null if none was set.
         */
        public List<PackInfo> getPackList() {
            return packList;
        }

        public void setPackList(List<PackInfo> packList) {
            this.packList = packList;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }
    }

    /**
     * One pack entry, identified by packId, with two image strings and a report.
     */
    public static class PackInfo {
        private String packId;
        private String packInfoImg;
        private String packInfoImgF;
        private String report;

        public String getPackId() {
            return packId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public String getPackInfoImg() {
            return packInfoImg;
        }

        public void setPackInfoImg(String packInfoImg) {
            this.packInfoImg = packInfoImg;
        }

        public String getPackInfoImgF() {
            return packInfoImgF;
        }

        public void setPackInfoImgF(String packInfoImgF) {
            this.packInfoImgF = packInfoImgF;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }
    }
}
