/*
 * Plain holder for the outcome of receiving two kinds of benefit, coupon and red, each with a
 * boolean status, a tips string and a price string, plus one report string. It has no parser and
 * no logic; callers fill and read it through the setters and getters.
 */
package com.zalriria.android.venueprotocol.view.shop.model;

public class TVBenefitReceiveResult {

    /**
     * Both status flags are false on a new instance, so a status that was never set reads the same
     * as a false one.
     */
    private boolean couponDeliverStatus;
    private String couponDeliverTips;
    private boolean redDeliverStatus;
    private String redDeliverTips;
    /**
     * Prices are kept as strings; nothing here parses or formats them.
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
