package com.yunos.seckill.bo.seckill;

import java.io.Serializable;

/**
 * How the seckill list shows: its background, the clock and where it stands, and the time of day
 * the sale starts and ends.
 */
public class SeckillListConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bgImage;
    private boolean showClock;
    private String marginLeft;
    private String marginTop;
    private String startTime;
    private String endTime;

    public String getBgImage() {
        return bgImage;
    }

    public boolean isShowClock() {
        return showClock;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
