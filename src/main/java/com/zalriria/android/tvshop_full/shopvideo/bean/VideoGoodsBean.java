/*
 * Groups the goods attached to a video: the item list, an item count, an online value, and a live
 * jump link with its report link.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

import java.util.List;

public class VideoGoodsBean {

    /**
     * The count is a separate string and is not derived from itemList, so the two can differ; use
     * itemList's size when the real number of entries matters.
     */
    private String itemCount;
    private List<FloatGoods> itemList;
    private String online;
    private String liveJumpUrl;
    private String liveJumpReport;

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemList(List<FloatGoods> itemList) {
        this.itemList = itemList;
    }

    public List<FloatGoods> getItemList() {
        return itemList;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline() {
        return online;
    }

    public String getLiveJumpUrl() {
        return liveJumpUrl;
    }

    public void setLiveJumpUrl(String liveJumpUrl) {
        this.liveJumpUrl = liveJumpUrl;
    }

    public String getLiveJumpReport() {
        return liveJumpReport;
    }

    public void setLiveJumpReport(String liveJumpReport) {
        this.liveJumpReport = liveJumpReport;
    }
}
