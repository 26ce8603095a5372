/*
 * Holds the data for the reward page: background image and color, the user's points as text, a
 * report string for the points button, and the list of rewards, each a MyRewardItem. Each field
 * has a plain getter and setter, so JSON binding can read and fill it.
 */
package com.zalriria.android.tvngame.request.bean;

import java.util.List;

public class MyRewardResult {

    private String bgPic;

    private String bgColor;

    /**
     * Stored as text exactly as received rather than parsed as a number.
     */
    private String myPoints;

    private String pointsButtonReport;

    private List<MyRewardItem> awards;

    private String report;

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public List<MyRewardItem> getAwards() {
        return awards;
    }

    public void setAwards(List<MyRewardItem> awards) {
        this.awards = awards;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(String myPoints) {
        this.myPoints = myPoints;
    }

    public String getPointsButtonReport() {
        return pointsButtonReport;
    }

    public void setPointsButtonReport(String pointsButtonReport) {
        this.pointsButtonReport = pointsButtonReport;
    }
}
