/*
 * Reads a promotion reply: top-level flg, status and text, plus coupon details from an optional
 * nested promotion_data object. Without promotion_data the coupon strings stay null and
 * spreadAmount stays 0; with it, missing coupon keys become empty strings instead.
 */
package com.ixravan.panorama.model;

import org.json.JSONObject;

/**
 * 优惠券信息
 */
public class Promotion {
    private String text;
    private boolean flg;
    private boolean status;

    private String couponTypeName;
    private String endTime;
    private String startFee;
    private String shopName;
    private String startTime;
    private String title;
    private float spreadAmount;

    public Promotion(JSONObject jo) {
        JSONObject offer = jo.optJSONObject("promotion_data");
        if (offer != null) {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves spreadAmount at 0.
            if(!offer.isNull("spread_amount")){
                // When spread_amount is present and not null, it must be a numeric string, or
                // parseFloat throws.
                this.spreadAmount = Float.parseFloat(offer.optString("spread_amount"));
            }
            // optString yields "" for each key absent from promotion_data, which differs from the
            // null these fields keep when promotion_data itself is absent.
            this.couponTypeName = offer.optString("coupon_type_name");
            this.endTime = offer.optString("end_time");
            this.startTime = offer.optString("start_time");
            this.title = offer.optString("title");
            this.startFee = offer.optString("start_fee");
            this.shopName = offer.optString("shop_name");
        }
        // Read whether or not promotion_data exists; optBoolean gives false for a missing key.
        this.flg = jo.optBoolean("flg");
        this.status = jo.optBoolean("status");
        this.text = jo.optString("text");
    }

    public String getText() {
        return text;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartFee() {
        return startFee;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public float getSpreadAmount() {
        return spreadAmount;
    }

    public boolean getFlg() {
        return flg;
    }

    public boolean getStatus() {
        return status;
    }
}
