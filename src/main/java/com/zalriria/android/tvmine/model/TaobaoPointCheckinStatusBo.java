package com.zalriria.android.tvmine.model;

/**
 * Today's points check-in state: whether checked in ("true"/"false"), the run of days and the points of today and tomorrow.
 */
public class TaobaoPointCheckinStatusBo {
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
