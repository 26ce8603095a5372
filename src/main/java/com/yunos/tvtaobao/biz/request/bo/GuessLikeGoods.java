/*
 * Holds the display fields of one plain guess-you-like item. Every field is text, or a list of
 * text, set through its setter, and each getter returns the stored value unchanged. A field the
 * answer lacks therefore reads as null, not as an empty string or zero.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A guess-you-like item.
 */
public class GuessLikeGoods implements Serializable {

    private String title;
    private String picUrl;
    /**
     * The price is kept as text, so any comparison or arithmetic needs parsing first, and a
     * missing price is null rather than zero.
     */
    private String curPrice;
    /**
     * A String rather than a boolean, so callers compare its text; it is null when the answer
     * carries no such flag.
     */
    private String hasCoupon;
    private String couponFullMessage;
    private String shopname;
    private String soldText;
    /**
     * The setter stores this list reference and the getter hands back the same one, so a caller
     * that changes the returned list changes this item's tags.
     */
    private List<String> tagNames;
    private String tagPicUrl;
    /**
     * Rebate text shown with the colour, background colour and picture in the next three fields;
     * the same four fields appear in KMGoods and RebateBo.
     */
    private String intervalFanliMessage;
    private String intervalFanliMessageColor;
    private String intervalFanliMessageBgColor;
    private String intervalFanliPicUrl;
    /**
     * Item and seller ids stay strings; KMGoods has sellerid but no tid, so code handling both
     * kinds cannot read an item id from each the same way.
     */
    private String tid;
    private String sellerid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getCouponFullMessage() {
        return couponFullMessage;
    }

    public void setCouponFullMessage(String couponFullMessage) {
        this.couponFullMessage = couponFullMessage;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSoldText() {
        return soldText;
    }

    public void setSoldText(String soldText) {
        this.soldText = soldText;
    }

    public List<String> getTagNames() {
        return tagNames;
    }

    public void setTagNames(List<String> tagNames) {
        this.tagNames = tagNames;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }
}
