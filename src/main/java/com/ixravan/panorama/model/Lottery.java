/*
 * Holds a coupon's amount, unclaimed amount, text and two boolean flags, all read once from a JSON
 * object in the constructor.
 */
package com.ixravan.panorama.model;

import org.json.JSONObject;

/**
 * 优惠劵信息
 */
public class Lottery {
    private float amount;
    private String text;
    private boolean flg;
    private boolean status;
    private float unclaimedAmount;

    public Lottery(JSONObject jo) {
        this.flg = jo.optBoolean("flg");
        this.status = jo.optBoolean("status");
        this.text = jo.optString("text");

        // A JSON null reads as the text "null" and leaves amount at 0; any other value must parse
        // as a float.
        String amout = jo.optString("amount");
        if (!amout.equals("null")) {
            this.amount = Float.parseFloat(amout);
        }
        // Has no null guard, so unclaimed_amount must always hold a number.
        this.unclaimedAmount = Float.parseFloat(jo.optString("unclaimed_amount"));

    }

    public boolean getFlg() {
        return flg;
    }

    public boolean getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public float getAmount() {
        return amount;
    }

    public float getUnclaimedAmount() {
        return unclaimedAmount;
    }
}
