/*
 * Callback that receives a message and a success flag after a coupon claim.
 */
package com.zalriria.android.tvdetail.util;

public interface OnApplyCouponListener {
    void onResult(String message,boolean isSucess);
}
