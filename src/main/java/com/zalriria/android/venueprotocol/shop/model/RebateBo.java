package com.zalriria.android.venueprotocol.shop.model;

/**
 * 商品返利：返利额与完整的返利文案（如"电视下单再返"后面的那段）
 */
public class RebateBo {
    private String coupon;
    private String couponFullMessage;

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
