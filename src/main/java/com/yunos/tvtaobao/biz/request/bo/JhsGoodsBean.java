/*
 * Holds one group-buy item, filled through its setters. Every value, prices included, is text that
 * the getters return as stored. The rebate is nested in a RebateBo, which is also stored by
 * reference.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A group-buy item: title, icons, prices, sold info, coupon and its rebate.
 */
public class JhsGoodsBean implements Serializable {

    private String itemId;
    private String itemTitle;
    /**
     * A shorter name kept beside itemTitle; both are kept, and the reader chooses which fits.
     */
    private String shortName;
    /**
     * Two separate pictures, itemIcon and picUrl, each null when absent.
     */
    private String itemIcon;
    private String picUrl;
    /**
     * Both prices are strings, so showing a discount or comparing them needs parsing first.
     */
    private String originalPrice;
    private String activityPrice;
    private String itemSoldInfo;
    /**
     * This coupon text is separate from the coupon field inside the nested rebate.
     */
    private String itemCoupon;
    /**
     * RebateBo carries its own itemId, which nothing here checks against this item's itemId.
     */
    private RebateBo rebate;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getItemSoldInfo() {
        return itemSoldInfo;
    }

    public void setItemSoldInfo(String itemSoldInfo) {
        this.itemSoldInfo = itemSoldInfo;
    }

    public String getItemCoupon() {
        return itemCoupon;
    }

    public void setItemCoupon(String itemCoupon) {
        this.itemCoupon = itemCoupon;
    }

    public RebateBo getRebate() {
        return rebate;
    }

    public void setRebate(RebateBo rebate) {
        this.rebate = rebate;
    }
}
