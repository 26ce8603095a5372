package com.zalriria.android.tvdetail.bean.feizu;

import java.io.Serializable;

/**
 * The "trade" block of the older (V6) detail answer. A redirectUrl means the item is bought elsewhere; one
 * containing "trip" leads to the travel (Fliggy) shop.
 */
public class Trade implements Serializable {

    private String redirectUrl;
    private String buyEnable;
    private String cartEnable;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getBuyEnable() {
        return buyEnable;
    }

    public void setBuyEnable(String buyEnable) {
        this.buyEnable = buyEnable;
    }

    public String getCartEnable() {
        return cartEnable;
    }

    public void setCartEnable(String cartEnable) {
        this.cartEnable = cartEnable;
    }
}
