/*
 * Holds three values that travel together: a float background string, a TVVideoItem and a report
 * string. Each is null until its setter runs, and there is no logic beyond getters and setters.
 */
package com.zalriria.android.tvvideokit.model;

public class TVLivePKVideoPageRight {

    private String floatBg;
    private TVVideoItem videoInfo;
    private String report;

    public String getFloatBg() {
        return floatBg;
    }

    public void setFloatBg(String floatBg) {
        this.floatBg = floatBg;
    }

    public TVVideoItem getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TVVideoItem videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
