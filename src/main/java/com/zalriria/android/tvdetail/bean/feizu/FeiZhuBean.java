package com.zalriria.android.tvdetail.bean.feizu;

import java.util.List;

/**
 * What the KM (travel) detail screen shows of a FeiZhu item, read by KMDetailModel from the detail
 * answer: current and original price, monthly sold count, the service titles and the buy/cart
 * button texts.
 */
public class FeiZhuBean {

    private String newPrice;
    private String oldPrice;
    private String soldCount;
    private List<String> service;
    private String buyText;
    private String cartText;

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

    public String getBuyText() {
        return buyText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public String getCartText() {
        return cartText;
    }

    public void setCartText(String cartText) {
        this.cartText = cartText;
    }
}
