/*
 * Carries a user's progress in an activity as fastjson-bound fields: user and activity ids, a
 * level block with its coupon nodes, progress text and banner, and an unsafe flag kept as text.
 * isUnsafe turns that flag into a boolean.
 */
package com.garvotra.game.dreamcity.core.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 任务进度
 */
public class UserInfo {

    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "activityId")
    public String activityId;
    @JSONField(name = "missionLevelInfo")
    public LevelInfo levelInfo;
    @JSONField(name = "unsafeUser")
    public String unsafeUser;

    public static class LevelInfo {
        @JSONField(name = "levelNodes")
        public List<LevelCoupon> levelCouponList;
        @JSONField(name = "progressText")
        public String progressMsg;
        @JSONField(name = "progressPer")
        public String progressPercent;
        @JSONField(name = "finish")
        public boolean finish;
        @JSONField(name = "bannerImg")
        public String bannerImg;
        @JSONField(name = "bannerFocusImg")
        public String bannerFocusImg;
        @JSONField(name = "bannerJumpUri")
        public String bannerJumpUri;
    }

    public static class LevelCoupon {
        @JSONField(name = "levelIndex")
        public int index;//顺序
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "levelImg")
        public String image;
        @JSONField(name = "currLevel")
        public boolean current;//是否为当前等级

        @JSONField(name = "drawKey")
        public String drawKey;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so null, "1" or "yes"
     * all give false.
     */
    public boolean isUnsafe() {
        try {
            return Boolean.parseBoolean(unsafeUser);
        } catch (Exception e) {
            return false;
        }
    }
}
