/*
 * Holds a presale item's display fields as strings, with two factory overloads that read the same
 * seven keys from either JSON object type. Neither factory reads a rebate, and rebateBo is the
 * only field with a setter, so the other fields stay as parsed.
 */
package com.zalriria.android.venueprotocol.shop.model;

import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 店铺预售商品info：按同名键读取（缺少的键为空串），返利另由 itemTagDO 设置
 */
public class ShopPreGoodsMO {
    /**
     * Null after either factory until setRebateBo is called, so callers of getRebateBo must allow
     * for null.
     */
    private RebateBo rebateBo;
    private String itemId;
    private String shopId;
    private String imgUrl;
    private String paySold;
    private String price;
    private String tagPicUrl;
    private String title;

    /**
     * Requires a non-null jsonObject, which is dereferenced at once.
     */
    public static ShopPreGoodsMO resolveFromJson(JSONObject jsonObject) {
        ShopPreGoodsMO goodsMO = new ShopPreGoodsMO();
        goodsMO.itemId = jsonObject.optString("itemId");
        goodsMO.shopId = jsonObject.optString("shopId");
        goodsMO.imgUrl = jsonObject.optString("imgUrl");
        goodsMO.paySold = jsonObject.optString("paySold");
        goodsMO.price = jsonObject.optString("price");
        goodsMO.tagPicUrl = jsonObject.optString("tagPicUrl");
        goodsMO.title = jsonObject.optString("title");
        return goodsMO;
    }

    /**
     * Mirrors the overload above for org.json objects, whose optString also turns a number, such
     * as a price of 12.5, into its text "12.5".
     */
    public static ShopPreGoodsMO resolveFromJson(org.json.JSONObject jsonObject) {
        ShopPreGoodsMO goodsMO = new ShopPreGoodsMO();
        goodsMO.itemId = jsonObject.optString("itemId");
        goodsMO.shopId = jsonObject.optString("shopId");
        goodsMO.imgUrl = jsonObject.optString("imgUrl");
        goodsMO.paySold = jsonObject.optString("paySold");
        goodsMO.price = jsonObject.optString("price");
        goodsMO.tagPicUrl = jsonObject.optString("tagPicUrl");
        goodsMO.title = jsonObject.optString("title");
        return goodsMO;
    }

    public RebateBo getRebateBo() {
        return rebateBo;
    }

    public void setRebateBo(RebateBo rebateBo) {
        this.rebateBo = rebateBo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPaySold() {
        return paySold;
    }

    public String getPrice() {
        return price;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public String getTitle() {
        return title;
    }
}
