/*
 * Models one shop product as a flat set of string fields that createFromJSON reads from a JSON
 * object and that getters and setters expose. Prices, stock and sales counts stay as the strings
 * the JSON carries, so any numeric formatting is up to the caller. The rebate object and the tag
 * array are the only non-string members. The rebate is never read from JSON here and is filled
 * only through its setter.
 */
package com.zalriria.android.venueprotocol.shop.model;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 店铺商品info
 */

public class ShopGoodsMO {
    private RebateBo rebateBo;
    private String auctionStatus;
    private String displayPrice;
    private String displayStrPrice;
    private String itemId;
    private String pictureUrl;
    private String quantity;
    private String sellerId;
    private String shopId;
    private String title;
    private String titleTag;
    private String totalSold;
    private String totalStr;
    private String soldStr;
    /**
     * Stays null unless the JSON held a non-empty tags array or setTags was called; it is read
     * back through getGarvotraTag.
     */
    private String[] tags;

    public RebateBo getRebateBo() {
        return rebateBo;
    }

    public void setRebateBo(RebateBo rebateBo) {
        this.rebateBo = rebateBo;
    }

    public String getAuctionStatus() {
        return auctionStatus;
    }

    public void setAuctionStatus(String auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getDisplayStrPrice() {
        return displayStrPrice;
    }

    public void setDisplayStrPrice(String displayStrPrice) {
        this.displayStrPrice = displayStrPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public String getTotalSold() {
        return totalSold;
    }

    public void setTotalSold(String totalSold) {
        this.totalSold = totalSold;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public void setTitleTag(String titleTag) {
        this.titleTag = titleTag;
    }


    /**
     * Maps null to an empty string so callers can display or concatenate it without a check;
     * soldStr below follows the same rule.
     */
    public String getTotalStr() {
        if (totalStr == null) {
            return "";
        }
        return totalStr;
    }

    public void setTotalStr(String totalStr) {
        this.totalStr = totalStr;
    }

    public String getSoldStr() {
        if (soldStr == null) {
            return "";
        }
        return soldStr;
    }

    public void setSoldStr(String soldStr) {
        this.soldStr = soldStr;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Returns the held array itself rather than a copy, and null when no tags were parsed or set.
     */
    public String[] getGarvotraTag() {
        return this.tags;
    }

    /**
     * The argument must not be null, since every line dereferences it. Each string field is copied
     * from the JSON key of the same name through optString, so a field holds whatever optString
     * gives for a missing key.
     */
    public static ShopGoodsMO createFromJSON(JSONObject jsonObject) {
        ShopGoodsMO shopGoodsInfo = new ShopGoodsMO();
        shopGoodsInfo.auctionStatus = jsonObject.optString("auctionStatus");
        shopGoodsInfo.displayPrice = jsonObject.optString("displayPrice");
        shopGoodsInfo.displayStrPrice = jsonObject.optString("displayStrPrice");
        shopGoodsInfo.itemId = jsonObject.optString("itemId");
        shopGoodsInfo.pictureUrl = jsonObject.optString("pictureUrl");
        shopGoodsInfo.quantity = jsonObject.optString("quantity");
        shopGoodsInfo.sellerId = jsonObject.optString("sellerId");
        shopGoodsInfo.shopId = jsonObject.optString("shopId");
        shopGoodsInfo.title = jsonObject.optString("title");
        shopGoodsInfo.titleTag = jsonObject.optString("titleTag");
        shopGoodsInfo.totalSold = jsonObject.optString("totalSold");
        shopGoodsInfo.totalStr = jsonObject.optString("totalStr");
        shopGoodsInfo.soldStr = jsonObject.optString("soldStr");

        // An absent or empty array leaves tags null rather than zero-length. For example, "tags":
        // [] gives null, while ["new","hot"] gives a two-element array in the same order.
        JSONArray jsonArray = jsonObject.optJSONArray("tags");
        if (jsonArray != null && jsonArray.length() > 0) {
            shopGoodsInfo.tags = new String[jsonArray.length()];
            for (int k = 0; k < jsonArray.length(); k++) {
                shopGoodsInfo.tags[k] = jsonArray.optString(k);
            }
        }
        return shopGoodsInfo;
    }
}
