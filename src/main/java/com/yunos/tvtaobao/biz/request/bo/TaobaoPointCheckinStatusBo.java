package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The points check-in state: whether today is checked in ("true"/"false"), the days in a row,
 * and the points of today and tomorrow, as the server's texts.
 */
public class TaobaoPointCheckinStatusBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String checked;
    private String days;
    private String todayPoints;
    private String tomorrowPoints;

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTodayPoints() {
        return todayPoints;
    }

    public void setTodayPoints(String todayPoints) {
        this.todayPoints = todayPoints;
    }

    public String getTomorrowPoints() {
        return tomorrowPoints;
    }

    public void setTomorrowPoints(String tomorrowPoints) {
        this.tomorrowPoints = tomorrowPoints;
    }
}
