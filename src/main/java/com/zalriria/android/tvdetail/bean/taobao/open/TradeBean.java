/*
 * Holds the purchase state of an item detail: whether buying and adding to cart are enabled, the
 * button texts, target and redirect URLs, raw buy and cart parameter objects and an optional hint
 * banner text. Enable flags are strings rather than booleans, and unset fields stay null, so
 * callers must check both. The parameter objects are kept as untyped fastjson JSONObject values,
 * so their keys are read by name wherever they are used.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TradeBean implements Serializable {

    private String redirectUrl;
    private String buyEnable;
    private String cartEnable;
    private String subBuyText;
    private String buyText;
    private String buyUrl;
    /**
     * Getters return this same JSONObject, so edits made through them change the bean's stored
     * parameters.
     */
    private JSONObject buyParam;
    private JSONObject cartParam;
    private HintBannerBean hintBanner;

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


    public String getBuyText() {
        return buyText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyParam(JSONObject buyParam) {
        this.buyParam = buyParam;
    }

    public JSONObject getBuyParam() {
        return buyParam;
    }


    public String getSubBuyText() {
        return subBuyText;
    }

    public JSONObject getCartParam() {
        return cartParam;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setCartParam(JSONObject cartParam) {
        this.cartParam = cartParam;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSubBuyText(String subBuyText) {
        this.subBuyText = subBuyText;
    }

    /**
     * Declares no fields; cartParam itself is held as a JSONObject, not as this type.
     */
    public static class CartParam implements Serializable {

    }


    public HintBannerBean getHintBanner() {
        return hintBanner;
    }

    public void setHintBanner(HintBannerBean hintBanner) {
        this.hintBanner = hintBanner;
    }

    public static class HintBannerBean implements Serializable {

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
