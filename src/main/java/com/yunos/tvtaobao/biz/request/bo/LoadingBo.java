package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/** One loading-screen advert: its picture, when it runs, how long it shows (ms), its tracking report. */
public class LoadingBo implements Serializable {

    private String imgUrl;
    private String startTime;
    private String endTime;
    private int duration;
    private String report;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getReport() {
        return report;
    }
}
