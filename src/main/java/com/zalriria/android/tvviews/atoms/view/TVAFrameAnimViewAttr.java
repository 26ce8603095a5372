/*
 * Holds the frame animation's settings as strings with chainable setters; TVAFrameAnimView parses
 * them into numbers and a flag when rendering.
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

public class TVAFrameAnimViewAttr extends TVAAttr {

    /**
     * Zip URL of the frames; it must contain ".zip" or the view ignores it.
     */
    private String path;
    /**
     * Frames per second: the default of 20 gives 50 ms per frame.
     */
    private String fps = "20";
    private String repeatCount = "-1";// -1 无限
    /**
     * Compared ignoring case, so only "true" in any letter case turns autoplay on.
     */
    private String autoPlay = "false";// true/false
    /**
     * Index of the first frame in sorted file-name order.
     */
    private String progress = "0";// 开始播放位置
    private String startDelay = "0";// ms

    public static TVAFrameAnimViewAttr build() {
        return new TVAFrameAnimViewAttr();
    }

    public String getPath() {
        return path;
    }

    public TVAFrameAnimViewAttr setPath(String path) {
        this.path = path;
        return this;
    }

    public String getFps() {
        return fps;
    }

    public TVAFrameAnimViewAttr setFps(String fps) {
        this.fps = fps;
        return this;
    }

    public String getRepeatCount() {
        return repeatCount;
    }

    public TVAFrameAnimViewAttr setRepeatCount(String repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public TVAFrameAnimViewAttr setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public String getProgress() {
        return progress;
    }

    public TVAFrameAnimViewAttr setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public TVAFrameAnimViewAttr setStartDelay(String startDelay) {
        this.startDelay = startDelay;
        return this;
    }
}
