/*
 * Keeps one search result item as text fields exactly as the server sent them. Nothing here parses
 * the prices, sold counts or rates, so callers convert them and must handle null or non-numeric
 * text.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * One goods of a search answer (GoodsSearchMO); prices are the server's strings.
 */
public class Goods implements Serializable {

    private String itemId;
    private String title;
    private String picUrl;
    private String price;
    private String priceWithRate;
    private String zkRate;
    private String userId;
    /**
     * Stored as text, so any sorting or comparing by sales has to parse it first.
     */
    private String sold;
    /**
     * Also text; a fee that was never sent stays null rather than zero.
     */
    private String fastPostFee;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceWithRate() {
        return priceWithRate;
    }

    public void setPriceWithRate(String priceWithRate) {
        this.priceWithRate = priceWithRate;
    }

    /** Discount rate, in thousandths or ten-thousandths as the callers read it. */
    public String getZkRate() {
        return zkRate;
    }

    public void setZkRate(String zkRate) {
        this.zkRate = zkRate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getFastPostFee() {
        return fastPostFee;
    }

    public void setFastPostFee(String fastPostFee) {
        this.fastPostFee = fastPostFee;
    }
}
