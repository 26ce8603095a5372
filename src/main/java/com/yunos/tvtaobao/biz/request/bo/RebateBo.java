/*
 * Holds an item's rebate as text set through setters: the item it belongs to, the message with its
 * text colour, background colour and picture, and the coupon amount. Each getter returns the
 * stored value, or null when absent.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The rebate of an item: the amount (coupon), message, its colours and picture.
 */
public class RebateBo implements Serializable {

    /**
     * Ties the rebate to an item; JhsGoodsBean holds a RebateBo next to its own itemId, and
     * nothing compares the two.
     */
    private String itemId;
    private String intervalFanliMessage;
    /**
     * Colours are kept as text, left for the view to parse.
     */
    private String intervalFanliMessageColor;
    private String intervalFanliMessageBgColor;
    private String intervalFanliPicUrl;
    /**
     * The amount is text, so any sum or comparison needs parsing first.
     */
    private String coupon;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getIntervalFanliMessage() {
        return intervalFanliMessage;
    }

    public void setIntervalFanliMessage(String intervalFanliMessage) {
        this.intervalFanliMessage = intervalFanliMessage;
    }

    public String getIntervalFanliMessageColor() {
        return intervalFanliMessageColor;
    }

    public void setIntervalFanliMessageColor(String intervalFanliMessageColor) {
        this.intervalFanliMessageColor = intervalFanliMessageColor;
    }

    public String getIntervalFanliMessageBgColor() {
        return intervalFanliMessageBgColor;
    }

    public void setIntervalFanliMessageBgColor(String intervalFanliMessageBgColor) {
        this.intervalFanliMessageBgColor = intervalFanliMessageBgColor;
    }

    public String getIntervalFanliPicUrl() {
        return intervalFanliPicUrl;
    }

    public void setIntervalFanliPicUrl(String intervalFanliPicUrl) {
        this.intervalFanliPicUrl = intervalFanliPicUrl;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
