/*
 * Holds the answer of a video and live check as plain fields with getters and setters and no logic
 * of its own. It carries the video lists, the live state, the next report period, and the live id
 * that the local side sets after the request. The outer class and both nested classes are
 * Serializable, so the whole result can be passed on in one piece.
 */
package com.zalriria.android.tvmeson.checker;

import java.io.Serializable;
import java.util.List;

/**
 * 直播/视频感知结果：失效的视频、需更新模式的视频、直播状态，以及下一次上报的周期(秒)
 */
public class TVVideoVerifyResult implements Serializable {

    /**
     * Lists and the live detail stay null until a setter is called, so readers have to allow for
     * null.
     */
    private List<InvalidVideo> invalidVideos;
    /**
     * Videos whose mode needs updating use the same InvalidVideo entry type as the invalid ones.
     */
    private List<InvalidVideo> updateVideos;
    private LiveInvalidDetail liveDetailDTO;
    /**
     * Period in seconds before the next report; it reads 0 if never set.
     */
    private int updatePeriod;
    /** 本次结果对应请求的直播id（本地填写） */
    private String checkLiveId;

    public List<InvalidVideo> getInvalidVideos() {
        return invalidVideos;
    }

    public void setInvalidVideos(List<InvalidVideo> invalidVideos) {
        this.invalidVideos = invalidVideos;
    }

    public List<InvalidVideo> getUpdateVideos() {
        return updateVideos;
    }

    public void setUpdateVideos(List<InvalidVideo> updateVideos) {
        this.updateVideos = updateVideos;
    }

    public LiveInvalidDetail getLiveDetailDTO() {
        return liveDetailDTO;
    }

    public void setLiveDetailDTO(LiveInvalidDetail liveDetailDTO) {
        this.liveDetailDTO = liveDetailDTO;
    }

    public int getUpdatePeriod() {
        return updatePeriod;
    }

    public void setUpdatePeriod(int updatePeriod) {
        this.updatePeriod = updatePeriod;
    }

    public String getCheckLiveId() {
        return checkLiveId;
    }

    public void setCheckLiveId(String checkLiveId) {
        this.checkLiveId = checkLiveId;
    }

    /**
     * One video entry: every field is a string kept exactly as set, the update key and extra
     * included.
     */
    public static class InvalidVideo implements Serializable {
        private String videoId;
        private String videoType;
        private String videoMode;
        private String sellerId;
        private String mode;
        private String subMode;
        /**
         * Update key and extra are carried along with the entry; this class does not read them.
         */
        private String videoUpdateKey;
        private String videoExtra;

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

        public String getVideoMode() {
            return videoMode;
        }

        public void setVideoMode(String videoMode) {
            this.videoMode = videoMode;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getSubMode() {
            return subMode;
        }

        public void setSubMode(String subMode) {
            this.subMode = subMode;
        }

        public String getVideoExtra() {
            return videoExtra;
        }

        public void setVideoExtra(String videoExtra) {
            this.videoExtra = videoExtra;
        }

        public String getVideoUpdateKey() {
            return videoUpdateKey;
        }

        public void setVideoUpdateKey(String videoUpdateKey) {
            this.videoUpdateKey = videoUpdateKey;
        }
    }

    /**
     * 直播状态：status "0" 直播中，"2"/"3" 中断，"4" 未开始，其它为已结束
     */
    public static class LiveInvalidDetail implements Serializable {
        /**
         * Status is kept as a string code, so compare it with string equality rather than as a
         * number.
         */
        private String status;
        private String statusMsg;
        /**
         * Join count is an int and reads 0 when absent, while joinCountTip is a separate text
         * field.
         */
        private int joinCount;
        private String joinCountTip;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void setJoinCount(int joinCount) {
            // The setter stores the count as given, with no range check.
            this.joinCount = joinCount;
        }

        public String getJoinCountTip() {
            return joinCountTip;
        }

        public void setJoinCountTip(String joinCountTip) {
            this.joinCountTip = joinCountTip;
        }
    }
}
