/*
 * Pairs a video id with an int progress value, set through the two-argument constructor or the
 * setters.
 */
package com.zalriria.android.tvvideokit.model;

public class TVSyncVideoInfo {
    private String videoId;
    private int videoProgress;

    /**
     * Leaves videoId null and videoProgress 0 until the setters run.
     */
    public TVSyncVideoInfo(){};

    public TVSyncVideoInfo(String videoId, int videoProgress){
        this.videoId = videoId;
        this.videoProgress = videoProgress;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }
}
