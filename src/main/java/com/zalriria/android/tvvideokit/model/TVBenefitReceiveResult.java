/*
 * Carries the result of a benefit claim as two parallel groups, coupon and red. Each group has a
 * boolean delivery status, a tips text and a price kept as a String, and one report string is
 * shared by both. Only plain accessors; both booleans start false, so an unset status reads the
 * same as a false one.
 */
package com.zalriria.android.tvvideokit.model;

/**
 * 福利领取互动结果
 */
public class TVBenefitReceiveResult {

    private boolean couponDeliverStatus;
    private String couponDeliverTips;
    private boolean redDeliverStatus;
    private String redDeliverTips;
    /**
     * Prices are Strings, so they are shown as received and are never parsed here.
     */
    private String couponDeliverPrice;
    private String redDeliverPrice;
    private String report;

    public boolean isCouponDeliverStatus() {
        return couponDeliverStatus;
    }

    public void setCouponDeliverStatus(boolean couponDeliverStatus) {
        this.couponDeliverStatus = couponDeliverStatus;
    }

    public String getCouponDeliverTips() {
        return couponDeliverTips;
    }

    public void setCouponDeliverTips(String couponDeliverTips) {
        this.couponDeliverTips = couponDeliverTips;
    }

    public boolean isRedDeliverStatus() {
        return redDeliverStatus;
    }

    public void setRedDeliverStatus(boolean redDeliverStatus) {
        this.redDeliverStatus = redDeliverStatus;
    }

    public String getRedDeliverTips() {
        return redDeliverTips;
    }

    public void setRedDeliverTips(String redDeliverTips) {
        this.redDeliverTips = redDeliverTips;
    }

    public String getCouponDeliverPrice() {
        return couponDeliverPrice;
    }

    public void setCouponDeliverPrice(String couponDeliverPrice) {
        this.couponDeliverPrice = couponDeliverPrice;
    }

    public String getRedDeliverPrice() {
        return redDeliverPrice;
    }

    public void setRedDeliverPrice(String redDeliverPrice) {
        this.redDeliverPrice = redDeliverPrice;
    }


    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
