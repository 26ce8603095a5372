package com.zalriria.android.tvvideokit.model;

/**
 * Posted by the video scene when the video switches between portrait and landscape: the width the
 * video now takes and its height.
 */
public class TVVideoLandscapeInfo {
    private boolean landscape;
    private int width;
    private int height;

    public TVVideoLandscapeInfo(boolean landscape, int width, int height) {
        this.landscape = landscape;
        this.width = width;
        this.height = height;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "TVVideoLandscapeInfo{landscape=" + landscape + ", width=" + width + ", height=" + height + "}";
    }
}
