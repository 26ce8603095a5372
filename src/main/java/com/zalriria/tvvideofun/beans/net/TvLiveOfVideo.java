/*
 * Mutable holder of a video's live data: an item count, a list of TvGoodsBean items and an online
 * value.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class TvLiveOfVideo {
    /**
     * Kept as text and set separately from itemList, so it can differ from that list's size.
     */
    private String itemCount;

    private List<TvGoodsBean> itemList;

    private String online;

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public List<TvGoodsBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<TvGoodsBean> itemList) {
        this.itemList = itemList;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

}
