/*
 * Immutable record of one selected episode: its video id and type, shop and seller ids, play-count
 * text and position in the data list, all set by the constructor. It implements Serializable, so
 * it can be placed in a Bundle or Intent extra.
 */
package com.zalriria.tvvideofun.beans.bus;

import java.io.Serializable;

/**
 * 选集页面选中的事件bean
 */
public class SelectVideoItem implements Serializable {
    private String videoId;
    private String videoType;
    private String playTimes;
    private String shopId;
    private String sellerId;
    private int dataPosition;

    /**
     * The argument order differs from the field order: playTimes comes last, after dataPosition.
     */
    public SelectVideoItem(String videoId, String videoType, String shopId, String sellerId, int dataPosition, String playTimes) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.shopId = shopId;
        this.sellerId = sellerId;
        this.dataPosition = dataPosition;
        this.playTimes = playTimes;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getPlayTimes() {
        return playTimes;
    }
}
