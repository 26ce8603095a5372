/*
 * Request handed from OnVerifyCallback.startVerify to the verify loop: a live id and type for a
 * live status check, plus an optional list of videos sent as JSON.
 */
package com.zalriria.android.tvmeson.checker;

import java.util.List;

public class TVVideoVerifyReq {
    /**
     * Reuses the result's video type for the videos to check; null or empty means no video part is
     * sent.
     */
    private List<TVVideoVerifyResult.InvalidVideo> videoIdList;
    private String liveId;
    private String liveType;

    public List<TVVideoVerifyResult.InvalidVideo> getVideoIdList() {
        return videoIdList;
    }

    public void setVideoIdList(List<TVVideoVerifyResult.InvalidVideo> videoIdList) {
        this.videoIdList = videoIdList;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("liveId=");
        stringBuilder.append(liveId);
        stringBuilder.append(",");
        stringBuilder.append("liveType=");
        stringBuilder.append(liveType);
        stringBuilder.append(",");
        stringBuilder.append("videoIdList=");
        stringBuilder.append("videoList=");
        if (videoIdList != null) {
            for(TVVideoVerifyResult.InvalidVideo invalidVideo : videoIdList){
                stringBuilder.append(invalidVideo.getVideoId());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }
}
