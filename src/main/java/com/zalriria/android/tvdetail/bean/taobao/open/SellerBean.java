/*
 * Holds the seller and shop identity from the detail answer as seven text fields, bound from JSON
 * keys of the same names, with no logic. userId and shopId are separate ids, one for the seller
 * and one for the shop, and shopIcon is the only visual field.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The "seller" block of the detail answer. userId is the seller id that shop and follow calls take.
 */
public class SellerBean implements Serializable {

    private String userId;
    /**
     * This is a different id from userId, so code that needs the shop rather than the seller must
     * read this one.
     */
    private String shopId;
    private String shopName;
    private String shopType;
    /**
     * The shop's icon as the answer gives it, as text; it stays null when the answer has none.
     */
    private String shopIcon;
    private String sellerNick;
    private String sellerType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getSellerType() {
        return sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }
}
