package com.zalriria.android.tvvideokit.model;

/**
 * The nine-yuan discount shop block of the equity header: the seller coupon card it shows, the
 * tip text, and whether the shop was unlocked (which refreshes the left goods list).
 */
public class NineDiscountShopInfo {
    private NineActivitySellerCardInfo nineActivitySellerCard;
    private String tips;
    private boolean success;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public NineActivitySellerCardInfo getNineActivitySellerCard() {
        return nineActivitySellerCard;
    }

    public void setNineActivitySellerCard(NineActivitySellerCardInfo nineActivitySellerCard) {
        this.nineActivitySellerCard = nineActivitySellerCard;
    }
}
