/*
 * Plain holder for an order's rebate display fields, its order id and a main order value. Each of
 * these is reachable through a getter and a setter.
 */
package com.zalriria.android.tvorder.model;

/**
 * 订单返利对象
 */
public class RebateOrderItem {

    public String intervalFanliMessage;

    /**
     * Both colors are kept as raw strings; nothing here parses or checks their format.
     */
    public String intervalFanliMessageBgColor;

    public String intervalFanliMessageColor;

    public String intervalFanlipicUrl;

    /**
     * The time is a raw string with no format enforced here.
     */
    public String intervalFanliTime;

    public String getIntervalFanliMessage() {
        return intervalFanliMessage;
    }

    public void setIntervalFanliMessage(String intervalFanliMessage) {
        this.intervalFanliMessage = intervalFanliMessage;
    }

    public String getIntervalFanliMessageBgColor() {
        return intervalFanliMessageBgColor;
    }

    public void setIntervalFanliMessageBgColor(String intervalFanliMessageBgColor) {
        this.intervalFanliMessageBgColor = intervalFanliMessageBgColor;
    }

    public String getIntervalFanliMessageColor() {
        return intervalFanliMessageColor;
    }

    public void setIntervalFanliMessageColor(String intervalFanliMessageColor) {
        this.intervalFanliMessageColor = intervalFanliMessageColor;
    }

    public String getIntervalFanlipicUrl() {
        return intervalFanlipicUrl;
    }

    public void setIntervalFanlipicUrl(String intervalFanlipicUrl) {
        this.intervalFanlipicUrl = intervalFanlipicUrl;
    }

    public String getIntervalFanliTime() {
        return intervalFanliTime;
    }

    public void setIntervalFanliTime(String intervalFanliTime) {
        this.intervalFanliTime = intervalFanliTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * orderId is public and also has accessors, so a direct field write bypasses setOrderId.
     */
    public String orderId;

    /**
     * mainOrder is the only private field, so it is read and written only through getMainOrder and
     * setMainOrder.
     */
    private String mainOrder;

    public String getMainOrder() {
        return mainOrder;
    }

    public void setMainOrder(String mainOrder) {
        this.mainOrder = mainOrder;
    }

}
