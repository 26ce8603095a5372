package com.zalriria.android.tvpromotion.data;

/**
 * The rebate of one item (entries of the rebate info "result"): the item and the amount paid back,
 * in cents.
 */
public class RebateBo {
    private String itemId;
    private String coupon;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
