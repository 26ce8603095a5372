/*
 * Holds the activity-level data of the answer-ranking feature, in the form DataManager stores it
 * and passes its profile to the style observer. createFromJSON fills every field from the
 * same-named key of a JSON object, building the nested profile through DqbProfile. Apart from the
 * coupon URL, all values are kept as strings just as read.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONObject;

public class DqbActivityInfo {

    /**
     * Times and the mission random bounds are stored as unparsed strings; readers must convert
     * them themselves.
     */
    private String businessStatement;
    private String endTime;
    private String id;
    private String missionRandomMax;
    private String missionRandomMin;
    private String name;
    private DqbProfile profile;
    private String recommendId1;
    private String recommendId2;
    private String startTime;
    private String status;
    private String couponUrl;


    public void setBusinessStatement(String businessStatement) {
        this.businessStatement = businessStatement;
    }

    public String getBusinessStatement() {
        return businessStatement;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMissionRandomMax(String missionRandomMax) {
        this.missionRandomMax = missionRandomMax;
    }

    public String getMissionRandomMax() {
        return missionRandomMax;
    }

    public void setMissionRandomMin(String missionRandomMin) {
        this.missionRandomMin = missionRandomMin;
    }

    public String getMissionRandomMin() {
        return missionRandomMin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProfile(DqbProfile profile) {
        this.profile = profile;
    }

    public DqbProfile getProfile() {
        return profile;
    }

    public void setRecommendId1(String recommendId1) {
        this.recommendId1 = recommendId1;
    }

    public String getRecommendId1() {
        return recommendId1;
    }

    public void setRecommendId2(String recommendId2) {
        this.recommendId2 = recommendId2;
    }

    public String getRecommendId2() {
        return recommendId2;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns "" instead of null, so callers can use the URL without a null check.
     */
    public String getCouponUrl() {
        return couponUrl == null ? "" : couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    /**
     * Returns null for a null object. Otherwise every key is read with optString or optJSONObject,
     * so a missing key leaves that field with whatever the JSON library returns for it and does
     * not stop parsing.
     */
    public static DqbActivityInfo createFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        DqbActivityInfo info = new DqbActivityInfo();
        info.setBusinessStatement(object.optString("businessStatement"));
        info.setEndTime(object.optString("endTime"));
        info.setId(object.optString("id"));
        info.setMissionRandomMax(object.optString("missionRandomMax"));
        info.setMissionRandomMin(object.optString("missionRandomMin"));
        info.setName(object.optString("name"));
        // The profile is parsed from the nested "profile" object; DataManager later copies it out
        // with getProfile.
        info.setProfile(DqbProfile.createFromJSON(object.optJSONObject("profile")));
        info.setRecommendId1(object.optString("recommendId1"));
        info.setRecommendId2(object.optString("recommendId2"));
        info.setStartTime(object.optString("startTime"));
        info.setStatus(object.optString("status"));
        info.setCouponUrl(object.optString("couponUrl"));
        return info;
    }
}
