/*
 * Describes one media item to play: its normal path, an optional HD path, a live flag, a start
 * position, the video size, an orientation flag, page and report strings and an extra Bundle. The
 * static builders set only the path and the live flag. getRealMediaPath picks the HD path when
 * TVMedia reports HD support and that path is non-empty, otherwise the normal path, and caches the
 * choice. hashCode depends only on mediaPath and live.
 */
package com.zalriria.android.tvmedia.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.tvmedia.delegater.TVMedia;

public class MediaData {
    private int initStartPosition;

    private String mediaPath;
    private String mediaPathHD;//清晰度
    /**
     * Cache filled by getRealMediaPath; once it is non-empty, later changes to mediaPath,
     * mediaPathHD or HD support do not alter it.
     */
    private String realMediaPath;//超清，清晰，默认

    private boolean live;
    private int videoWidth;
    private int videoHeight;
    private boolean isLandScape;
    private String page, report;

    /**
     * Used only by the deprecated builders and accessors.
     */
    @Deprecated
    private String coverPath;
    private Bundle extraData;

    public static MediaData buildVideo(String videoPath) {
        MediaData mediaData = new MediaData();
        mediaData.setMediaPath(videoPath);
        mediaData.live = false;
        return mediaData;
    }

    public static MediaData buildLive(String mediaPath) {
        MediaData mediaData = new MediaData();
        mediaData.setMediaPath(mediaPath);
        mediaData.live = true;
        return mediaData;
    }

    @Deprecated
    public static MediaData buildVideo(String videoPath, String coverPath) {
        MediaData mediaData = buildVideo(videoPath);
        mediaData.coverPath = coverPath;
        return mediaData;
    }

    @Deprecated
    public static MediaData buildLive(String mediaPath, String coverPath) {
        MediaData mediaData = buildLive(mediaPath);
        mediaData.coverPath = coverPath;
        return mediaData;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    /**
     * Example: mediaPath "a", mediaPathHD "b", HD supported gives "b" and caches it, so a later
     * setMediaPathHD("c") still returns "b". If both paths are empty, mediaPath is returned as is
     * and nothing non-empty is cached, so the choice is made again on the next call.
     */
    public String getRealMediaPath() {
        if (TextUtils.isEmpty(realMediaPath)) {
            if (TVMedia.get().isSupportHD()) {
                if (!TextUtils.isEmpty(mediaPathHD)) {
                    realMediaPath = mediaPathHD;
                }
            }
            if (TextUtils.isEmpty(realMediaPath)) {
                realMediaPath = mediaPath;
            }
        }
        return realMediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaPathHD() {
        return mediaPathHD;
    }

    public int getInitStartPosition() {
        return initStartPosition;
    }

    public void setInitStartPosition(int initStartPosition) {
        this.initStartPosition = initStartPosition;
    }

    public void setMediaPathHD(String mediaPathHD) {
        this.mediaPathHD = mediaPathHD;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, and the catch leaves videoWidth
     * unchanged: "720" sets 720, while "720px" keeps the old value.
     */
    public void setVideoWidth(String videoWidth) {
        try {
            this.videoWidth = Integer.parseInt(videoWidth);
        } catch (Exception e) {

        }
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean is) {
        isLandScape = is;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Same as the width parser: text that does not parse leaves videoHeight unchanged.
     */
    public void setVideoHeight(String videoHeight) {
        try {
            this.videoHeight = Integer.parseInt(videoHeight);
        } catch (Exception e) {

        }
    }

    @Deprecated
    public String getCoverPath() {
        return coverPath;
    }

    @Deprecated
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * The result is mediaPath's hash times 31, plus 1 when live. Two items with the same path and
     * live flag hash alike whatever their other fields; a null path gives 0 or 1.
     */
    @Override
    public int hashCode() {
        return (mediaPath != null ? mediaPath.hashCode() : 0) * 31 + (live ? 1 : 0);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getReport() {
        return report;
    }
}
