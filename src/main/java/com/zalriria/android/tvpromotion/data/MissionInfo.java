/*
 * Holds one mission's state within an activity: its ids, the user action, visit time, whether it
 * can be joined or is completed, today's done and total counts as strings, and a raw report
 * object. createFromJSON fills it from the app's JSONObject, and plain getters and setters expose
 * each field afterwards.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONObject;

public class MissionInfo {

    /**
     * Returns null for null input. The report sub-object is kept as the JSONObject that
     * optJSONObject returns, not broken into fields.
     */
    public static MissionInfo createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MissionInfo missionInfo = new MissionInfo();
        missionInfo.activityId = jsonObject.optString("activityId");
        missionInfo.missionId = jsonObject.optString("missionId");
        missionInfo.userAction = jsonObject.optString("userAction");
        missionInfo.visitTime = jsonObject.optString("visitTime");
        missionInfo.joinAble = jsonObject.optBoolean("joinAble");
        missionInfo.isCompleted = jsonObject.optBoolean("isCompleted");

        missionInfo.todayDone = jsonObject.optString("todayDone");
        missionInfo.todayTotal = jsonObject.optString("todayTotal");

        missionInfo.report = jsonObject.optJSONObject("report");
        return missionInfo;
    }

    private String activityId;
    private String missionId;
    private String userAction;
    private String visitTime;

    private boolean joinAble;
    private boolean isCompleted;

    private String todayDone;
    private String todayTotal;

    private JSONObject report;

    /**
     * Null-safe getters like this one return an empty string for a null field; getMissionId and
     * getVisitTime return the field as is and may give null.
     */
    public String getActivityId() {
        return activityId == null ? "" : activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getUserAction() {
        return userAction == null ? "" : userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public boolean getJoinAble() {
        return joinAble;
    }

    public void setJoinAble(boolean joinAble) {
        this.joinAble = joinAble;
    }

    public String getTodayDone() {
        return todayDone == null ? "" : todayDone;
    }

    public void setTodayDone(String todayDone) {
        this.todayDone = todayDone;
    }

    public String getTodayTotal() {
        return todayTotal == null ? "" : todayTotal;
    }

    public void setTodayTotal(String todayTotal) {
        this.todayTotal = todayTotal;
    }

    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    /**
     * Returns the isCompleted flag as read from JSON or as last set through setIsCompleted.
     */
    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean completed) {
        isCompleted = completed;
    }
}
