/*
 * Carries the item details a find-similar page needs: category, item and SKU ids, link, price and
 * title, all as strings, with plain getters and setters and no checks. It implements Serializable
 * so it can travel inside an Intent as a serializable extra.
 */
package com.zalriria.android.cart.data.bean;

import java.io.Serializable;

/**
 * The cart entry that "find similar" starts from, handed to FindSameActivity as an extra under
 * this class's name.
 */
public class FindSameIntentBean implements Serializable {
    private String catid;
    private String nid;
    private String skuId;
    private String url;
    /**
     * The price is kept as text, so no number format is enforced here.
     */
    private String price;
    private String title;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
