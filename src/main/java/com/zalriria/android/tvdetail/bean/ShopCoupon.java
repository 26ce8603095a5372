package com.zalriria.android.tvdetail.bean;

/**
 * One shop coupon of shop.querybuyerbonus: the activity to apply for, its type, the amount it takes off, the minimum spend, its text and end time.
 */
public class ShopCoupon implements java.io.Serializable {
    private String activityId;
    private int type;
    private String discountFee;
    private String startFee;
    private String desc;
    private String endTime;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getStartFee() {
        return startFee;
    }

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
