/*
 * A plain data holder with one private field and one getter and setter pair for each. Nothing is
 * parsed or checked: every value, price and index included, stays the text it was set as, and any
 * field never set stays null. The getters return the held objects themselves.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

/**
 * One goods item shown beside a video of the old video-fun page (TvLiveOfVideo's itemList): the
 * ids that add-bag and detail need, what the card shows, and its tracking report.
 */
public class TvGoodsBean {

    private String itemId;
    private String skuId;
    private String sellerId;
    private String shopId;
    private String title;
    /**
     * Kept as text; turning it into a colour is left to whoever reads it.
     */
    private String titleColor;
    private String pictureUrl;
    /**
     * A string, so no price arithmetic or formatting happens here.
     */
    private String displayPrice;
    private String tag;
    /**
     * Held as a string; any numeric use has to parse it and cope with null.
     */
    private String index;
    private String eurl;
    /**
     * The item's own tracking text, kept apart from the two click reports below.
     */
    private String report;
    /** The tracking reports of the add-to-cart and buy buttons. */
    private String clickAddcartReport;
    private String clickDetailReport;
    /**
     * Null until set; the getter hands back the held list itself, so changes to it show in this
     * bean.
     */
    private List<RebateTagInfo> zalririaTag;
    /** The title of the shop group the item was listed under (set by the page, not the server). */
    private String groupName;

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

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getClickAddcartReport() {
        return clickAddcartReport;
    }

    public void setClickAddcartReport(String clickAddcartReport) {
        this.clickAddcartReport = clickAddcartReport;
    }

    public String getClickDetailReport() {
        return clickDetailReport;
    }

    public void setClickDetailReport(String clickDetailReport) {
        this.clickDetailReport = clickDetailReport;
    }

    public List<RebateTagInfo> getZalririaTag() {
        return zalririaTag;
    }

    public void setZalririaTag(List<RebateTagInfo> zalririaTag) {
        // Stores the caller's list itself, so later changes to that list show through
        // getZalririaTag.
        this.zalririaTag = zalririaTag;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
