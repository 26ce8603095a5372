package com.zalriria.android.tvvideokit.model;

/**
 * Posted by the video scene when a live stream enters or leaves PK (link-mic) mode: the width
 * the video now takes and its height, so the panels beside it can make room.
 */
public class TVLivePKInfo {
    private boolean pk;
    private int width;
    private int height;

    public TVLivePKInfo(boolean pk, int width, int height) {
        this.pk = pk;
        this.width = width;
        this.height = height;
    }

    public boolean isPK() {
        return pk;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "TVLivePKInfo{pk=" + pk + ", width=" + width + ", height=" + height + "}";
    }
}
