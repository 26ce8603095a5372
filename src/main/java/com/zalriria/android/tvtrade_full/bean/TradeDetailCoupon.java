package com.zalriria.android.tvtrade_full.bean;

import java.io.Serializable;

/**
 * One rebate coupon of an order, for the goods row with the same item and sku: the rebate picture
 * and the subject tag shown on that row.
 */
public class TradeDetailCoupon implements Serializable {
    private String itemId;
    private String skuId;
    private String intervalFanliPicUrl;
    private String subjectTagImg;
    private String subjectTagId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getIntervalFanliPicUrl() {
        return intervalFanliPicUrl;
    }

    public void setIntervalFanliPicUrl(String intervalFanliPicUrl) {
        this.intervalFanliPicUrl = intervalFanliPicUrl;
    }

    public String getSubjectTagImg() {
        return subjectTagImg;
    }

    public void setSubjectTagImg(String subjectTagImg) {
        this.subjectTagImg = subjectTagImg;
    }

    public String getSubjectTagId() {
        return subjectTagId;
    }

    public void setSubjectTagId(String subjectTagId) {
        this.subjectTagId = subjectTagId;
    }
}
