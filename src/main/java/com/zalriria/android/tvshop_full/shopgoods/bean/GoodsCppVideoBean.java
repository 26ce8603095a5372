/*
 * Holds a video answer as a list of CppVideos entries. Each entry has an id, a play url, a cover
 * image, a report string and a nested VideoExtra that keeps an aspect ratio as text. The class has
 * only getters and setters, with no parsing or checks, so the list and every field stay null until
 * something sets them.
 */
package com.zalriria.android.tvshop_full.shopgoods.bean;

import java.util.List;

/**
 * The answer of hermes.detail.tangram.getVideo: the item's videos merged into one list.
 */
public class GoodsCppVideoBean {
    /**
     * This is null until set, and the setter stores the given list itself, so the caller's list is
     * the one the getter returns.
     */
    private List<CppVideos> mergeVideoList;

    public List<CppVideos> getMergeVideoList() {
        return mergeVideoList;
    }

    public void setMergeVideoList(List<CppVideos> mergeVideoList) {
        this.mergeVideoList = mergeVideoList;
    }

    public static class CppVideos {
        private String id;
        private String playUrl;
        private String coverImg;
        private String report;
        private VideoExtra videoExtra;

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

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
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
    }

    public static class VideoExtra {
        /**
         * The ratio stays a string, and nothing in this class parses or checks it.
         */
        private String aspectRatio;

        public String getAspectRatio() {
            return aspectRatio;
        }

        public void setAspectRatio(String aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }
}
