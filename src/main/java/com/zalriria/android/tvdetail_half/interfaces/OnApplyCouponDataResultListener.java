/*
 * Callback that delivers a list of shop coupons once they are available.
 */
package com.zalriria.android.tvdetail_half.interfaces;

import com.zalriria.android.tvdetail.bean.ShopCoupon;

import java.util.List;

public interface OnApplyCouponDataResultListener {

    public void onResult(List<ShopCoupon> couponsList);
}
