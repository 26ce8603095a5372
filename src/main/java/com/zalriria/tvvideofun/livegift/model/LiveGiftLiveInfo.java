/*
 * Plain data holder for a live block: an item count and an online value kept as strings, plus a
 * list of video items. Each accessor reads or writes one field, with no checks or copying.
 */
package com.zalriria.tvvideofun.livegift.model;

import java.util.List;

public class LiveGiftLiveInfo {
    private String itemCount;
    private String online;
    private List<LiveGiftVideoItemInfo> itemList;

    public String getItemCount() {
        return this.itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getOnline() {
        return this.online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public List<LiveGiftVideoItemInfo> getItemList() {
        return this.itemList;
    }

    public void setItemList(List<LiveGiftVideoItemInfo> itemList) {
        this.itemList = itemList;
    }
}
