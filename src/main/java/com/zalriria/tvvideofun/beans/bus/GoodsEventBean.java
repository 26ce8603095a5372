package com.zalriria.tvvideofun.beans.bus;

/**
 * Posted as "goodsListRefresh" when the goods list of a video changes: the first goods id and how
 * long to wait before exposing the goods.
 */
public class GoodsEventBean {
    private String itemId;
    private String exposeCountdown;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getExposeCountdown() {
        return exposeCountdown;
    }

    public void setExposeCountdown(String exposeCountdown) {
        this.exposeCountdown = exposeCountdown;
    }
}
