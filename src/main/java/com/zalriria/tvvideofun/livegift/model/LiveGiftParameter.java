/*
 * Mutable parameter object for the live gift pages. getFromIntent fills it from a Bundle of
 * extras, setters update it as the page moves on, and the two request methods turn the current
 * fields into maps that hold only non-empty values. Changing the video through setVideoId or
 * setVideoType first moves the old value into the matching last field, so the previous and current
 * video stay paired. The other accessors read or write single fields without checks.
 */
package com.zalriria.tvvideofun.livegift.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LiveGiftParameter {
    private String activityId;
    private String configId;
    private String fromShopId;
    private boolean isAlonePage;
    /**
     * Holds the videoId that setVideoId replaced. It can also be set directly, but the next
     * setVideoId call overwrites it.
     */
    private String lastVideoId;
    private String lastVideoType;
    private String lotteryId;
    private int ownedScore;
    private String sellerId;
    private LiveGiftActivityInfo.Style style;
    private String videoId;
    private String videoMode;
    private String videoType;
    private String stationId;
    private String channelId;
    private String channelName;
    /**
     * Starts false, and only setChannelMode changes it, because getFromIntent does not read it.
     */
    private boolean isChannelMode = false;

    /**
     * Reads configId from the "scene" extra and falls back to the "configId" extra only when that
     * is null or empty; for example, scene="" and configId="7" give configId "7". extras must not
     * be null. Fields are assigned directly, so lastVideoId and lastVideoType stay unset, and
     * stationId, channelId, style and the rest keep their defaults. fromShopId comes from the
     * "fromShopVideo" key.
     */
    public static LiveGiftParameter getFromIntent(Bundle extras) {
        LiveGiftParameter bean = new LiveGiftParameter();
        bean.configId = extras.getString("scene");
        if (TextUtils.isEmpty(bean.configId)) {
            bean.configId = extras.getString("configId");
        }
        bean.activityId = extras.getString("activityId");
        bean.videoId = extras.getString("videoId");
        bean.videoType = extras.getString("videoType");
        bean.sellerId = extras.getString("sellerId");
        bean.fromShopId = extras.getString("fromShopVideo");
        return bean;
    }

    /**
     * Builds a new HashMap on each call and adds a key only when TextUtils.isEmpty rejects the
     * value, so null or "" fields are left out rather than sent empty. For example, with only
     * configId="7" and videoId="v1" set, the result is {configId=7, videoId=v1}.
     */
    public Map<String, Serializable> getRequestVideoParams() {
        Map<String, Serializable> params = new HashMap<>();
        if (!TextUtils.isEmpty(configId)) {
            params.put("configId", configId);
        }

        if (!TextUtils.isEmpty(stationId)) {
            params.put("stationId", stationId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            params.put("videoId", videoId);
        }
        if (!TextUtils.isEmpty(videoType)) {
            params.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        return params;
    }

    /**
     * Uses the same filtering as getRequestVideoParams but leaves out videoId and videoType, so
     * the map is the same whichever video is current.
     */
    public Map<String, Serializable> getRequestVideoParamsForList() {
        Map<String, Serializable> params = new HashMap<>();
        if (!TextUtils.isEmpty(configId)) {
            params.put("configId", configId);
        }
        if (!TextUtils.isEmpty(stationId)) {
            params.put("stationId", stationId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        return params;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setAlonePage(boolean alonePage) {
        isAlonePage = alonePage;
    }

    public boolean isAlonePage() {
        return isAlonePage;
    }

    public String getConfigId() {
        return this.configId;
    }

    public String getActivityId() {
        return this.activityId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoType() {
        return this.videoType;
    }

    public String getSellerId() {
        return this.sellerId;
    }

    public String getFromShopId() {
        return this.fromShopId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Saves the outgoing videoId into lastVideoId before replacing it. For example, with videoId
     * "a", setVideoId("b") gives lastVideoId "a" and videoId "b". Calling it twice with the same
     * id leaves both fields equal.
     */
    public void setVideoId(String videoId) {
        this.lastVideoId = this.videoId;
        this.videoId = videoId;
    }

    /**
     * Uses the same shift for the type. The last fields stay a matching pair only when setVideoId
     * and setVideoType are called together.
     */
    public void setVideoType(String videoType) {
        this.lastVideoType = this.videoType;
        this.videoType = videoType;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getLotteryId() {
        return this.lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setFromShopId(String fromShopId) {
        this.fromShopId = fromShopId;
    }

    public LiveGiftActivityInfo.Style getStyle() {
        return this.style;
    }

    public void setStyle(LiveGiftActivityInfo.Style style) {
        this.style = style;
    }

    public int getOwnedScore() {
        return this.ownedScore;
    }

    public void setOwnedScore(int ownedScore) {
        this.ownedScore = ownedScore;
    }

    public String getLastVideoId() {
        return this.lastVideoId;
    }

    public void setLastVideoId(String lastVideoId) {
        this.lastVideoId = lastVideoId;
    }

    public String getLastVideoType() {
        return this.lastVideoType;
    }

    public void setLastVideoType(String lastVideoType) {
        this.lastVideoType = lastVideoType;
    }

    public String getVideoMode() {
        return this.videoMode;
    }

    public void setVideoMode(String videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isChannelMode() {
        return isChannelMode;
    }

    public void setChannelMode(boolean channelMode) {
        isChannelMode = channelMode;
    }
}
