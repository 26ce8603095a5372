// Stand-in for the TV speech service client's answer bean ProductDo (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.item;

import java.io.Serializable;

/**
 * A serializable holder of thirteen product fields, all kept as strings, each with a plain getter
 * and setter that stores the value as given, null included, with no checks or conversion.
 */
public class ProductDo implements Serializable {
    private String itemId;
    private String title;
    private String picUrl;
    private String sellerId;
    private String shopId;
    private String discntPrice;
    private String coupon;
    private String couponMessage;
    private String couponPicUrl;
    private String postageTextInfo;
    private String presale;
    private String stdSkuSize;
    private String topTag;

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

    public String getDiscntPrice() {
        return discntPrice;
    }

    public void setDiscntPrice(String discntPrice) {
        this.discntPrice = discntPrice;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCouponMessage() {
        return couponMessage;
    }

    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
    }

    public String getCouponPicUrl() {
        return couponPicUrl;
    }

    public void setCouponPicUrl(String couponPicUrl) {
        this.couponPicUrl = couponPicUrl;
    }

    public String getPostageTextInfo() {
        return postageTextInfo;
    }

    public void setPostageTextInfo(String postageTextInfo) {
        this.postageTextInfo = postageTextInfo;
    }

    public String getPresale() {
        return presale;
    }

    public void setPresale(String presale) {
        this.presale = presale;
    }

    public String getStdSkuSize() {
        return stdSkuSize;
    }

    public void setStdSkuSize(String stdSkuSize) {
        this.stdSkuSize = stdSkuSize;
    }

    public String getTopTag() {
        return topTag;
    }

    public void setTopTag(String topTag) {
        this.topTag = topTag;
    }
}
