/*
 * Holds one goods entry as plain strings, with no checks or defaults, so any field stays null
 * until it is set. Being Serializable, it can be stored in a Bundle as a single value.
 */
package com.zalriria.android.venueprotocol.view.media.model;

import java.io.Serializable;

/**
 * The goods that a live KA video shows beside it (the first entry of the live answer's itemList,
 * bound by key).
 */
public class KAGoodsModel implements Serializable {
    private String itemId;
    private String shopId;
    private String sellerId;
    private String title;
    private String pictureUrl;
    /**
     * The price is kept as display text, not as a number, so no parsing, rounding or currency
     * formatting happens here.
     */
    private String displayPrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
