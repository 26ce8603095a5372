/*
 * Holds a user's Dianqianbao-side state: a new-user flag, device id, mission limit and user id,
 * filled by createFromJSON or the setters. The string getters return "" in place of null, so
 * callers need no null check on them.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONObject;

public class UserDqbInfo {

    private String deviceId;
    private String missionLimit;
    private String userId;
    private boolean isNewUser; // 用户状态，点钱包内部的状态

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMissionLimit() {
        return missionLimit == null ? "" : missionLimit;
    }

    public void setMissionLimit(String missionLimit) {
        this.missionLimit = missionLimit;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns null for a null object, so callers must check before using the getters. All four
     * keys are read without validation.
     */
    public static UserDqbInfo createFromJSON(JSONObject data) {
        if (data == null) {
            return null;
        }
        UserDqbInfo r = new UserDqbInfo();
        r.isNewUser = data.optBoolean("isNewUser");
        r.deviceId = data.optString("deviceId");
        r.missionLimit = data.optString("missionLimit");
        r.userId = data.optString("userId");
        return r;
    }
}
