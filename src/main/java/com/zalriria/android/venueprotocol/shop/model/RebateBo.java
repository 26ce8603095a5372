/*
 * Holds a rebate's amount and message as two strings, built from either of two JSON object types
 * through same-named keys, with plain getters and setters.
 */
package com.zalriria.android.venueprotocol.shop.model;

import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 商品返利：返利额与完整的返利文案（如"电视下单再返"后面的那段）
 */
public class RebateBo {
    private String coupon;
    private String couponFullMessage;

    /** Read by key, as the other shop models are; missing keys give empty strings. */
    public static RebateBo createFromJSON(JSONObject jsonObject) {
        RebateBo rebateBo = new RebateBo();
        rebateBo.coupon = jsonObject.optString("coupon");
        rebateBo.couponFullMessage = jsonObject.optString("couponFullMessage");
        return rebateBo;
    }

    /**
     * Reads the same two keys from an org.json object, whose optString turns a missing key into an
     * empty string; jsonObject is dereferenced at once, so it must not be null.
     */
    public static RebateBo createFromJSON(org.json.JSONObject jsonObject) {
        RebateBo rebateBo = new RebateBo();
        rebateBo.coupon = jsonObject.optString("coupon");
        rebateBo.couponFullMessage = jsonObject.optString("couponFullMessage");
        return rebateBo;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCouponFullMessage() {
        return couponFullMessage;
    }

    public void setCouponFullMessage(String couponFullMessage) {
        this.couponFullMessage = couponFullMessage;
    }
}
