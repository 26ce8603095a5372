
/*
 * Holds a plain set of order-building parameters, with one getter and one setter per field and no
 * checks or derived values. Every String may be null, and the number and flags stay at 0 and false
 * until set.
 */
package com.zalriria.android.trade_lib.bean;

import java.io.Serializable;

/**
 * What trade.buildOrder is asked for: a buy-now item (item, sku, quantity) or cart entries (cartIds),
 * with the buy/ext params and tags the detail or cart hands on. Passed between screens as the
 * "mBuildOrderRequestBo" extra; the APK side copies it field by field by name.
 */
public class BuildOrderBo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field makes serialized copies of the old shape fail to load. Because copies
     * are also made by name, renaming a field or accessor breaks them too.
     */
    private String itemId;
    private String skuId;
    /**
     * Stays 0 until set; nothing here checks that it is positive.
     */
    private int quantity;
    /**
     * Starts false, and the class never checks it against itemId or cartIds.
     */
    private boolean buyNow;
    private String from;
    private String buyParam;
    private String extParams;
    /**
     * Held as a single String; nothing here parses or checks its format.
     */
    private String cartIds;
    private boolean settlementAlone;
    private String serviceId;
    private String deliveryId;
    private String activityId;
    private String tgKey;
    private String skuPrices;
    private String tagId;
    private String tagIds;
    private boolean preSell;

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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isBuyNow() {
        return buyNow;
    }

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getBuyParam() {
        return buyParam;
    }

    public void setBuyParam(String buyParam) {
        this.buyParam = buyParam;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getCartIds() {
        return cartIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public boolean isSettlementAlone() {
        return settlementAlone;
    }

    public void setSettlementAlone(boolean settlementAlone) {
        this.settlementAlone = settlementAlone;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getSkuPrices() {
        return skuPrices;
    }

    public void setSkuPrices(String skuPrices) {
        this.skuPrices = skuPrices;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public boolean isPreSell() {
        return preSell;
    }

    public void setPreSell(boolean preSell) {
        this.preSell = preSell;
    }

    @Override
    public String toString() {
        // Prints only the two ids, quantity, from, cartIds and three flags. buyParam, extParams
        // and the service, delivery, activity, tag, key and price fields stay out of the output.
        return "BuildOrderBo{itemId=" + itemId + ", skuId=" + skuId + ", quantity=" + quantity + ", buyNow=" + buyNow
                + ", from=" + from + ", cartIds=" + cartIds + ", settlementAlone=" + settlementAlone + ", preSell=" + preSell + "}";
    }
}
