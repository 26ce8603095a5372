/*
 * Holds the card's video list as parsed beans. Each ListBean carries its own string fields, an
 * optional nested VideoExtra with an account name and head image, and a raw fastjson reportData
 * object. The bean has two derived checks: whether the entry is a live stream, and whether it is
 * an ad entry. No field is validated, so any value, the list included, may be null.
 */
package com.zalriria.android.venueprotocol.view.voide.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The video card's answer: the list of videos its tiles show (bound by key from the card's
 * request). An entry without an id that carries reportData is an ad (CBS) entry.
 */
public class VideoMO {

    /**
     * Null until set; nothing here replaces a missing list with an empty one.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String description;
        private String coverImg;
        private String playUrl;
        private String videoType;
        private String playTimes;
        private String duration;
        private String itemId;
        private String userId;
        private String shopId;
        private String userNick;
        private String headImg;
        /**
         * A plain string, separate from the structured reportData below; the ad check reads only
         * reportData.
         */
        private String report;
        private VideoExtra videoExtra;

        /**
         * Public and read directly by isCBS, unlike the private fields. It is a fastjson
         * JSONObject, not an org.json one.
         */
        public JSONObject reportData;

        /**
         * Live means one of the two stream types, as the card's own check says.
         */
        public boolean isLiveType() {
            // A null videoType gives false, because the literals are compared first.
            return "TAOBAO_STREAMER".equals(videoType) || "TAOBAO_WEBCAST".equals(videoType);
        }

        public boolean isCBS() {
            // Example: an id of "" or null with a non-null reportData is an ad entry. A non-empty
            // id is always a normal video, even with reportData. An empty id without reportData is
            // neither.
            return TextUtils.isEmpty(id) && reportData != null;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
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

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public VideoExtra getVideoExtra() {
            return videoExtra;
        }

        public void setVideoExtra(VideoExtra videoExtra) {
            this.videoExtra = videoExtra;
        }

        /**
         * Has only getters, so no code here writes these fields; they stay null unless filled when
         * the bean is built.
         */
        public static class VideoExtra {
            private String accountHeadImg;
            private String accountNick;

            public String getAccountHeadImg() {
                return accountHeadImg;
            }

            public String getAccountNick() {
                return accountNick;
            }
        }
    }
}
