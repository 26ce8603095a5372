/*
 * Plain holder for the order that a pay token is requested for: amount, option, order id, title
 * and notify URL. Each field has a getter and a setter with no checks, so unset strings stay null
 * and unset numbers stay 0.
 */
package com.de.aligame.core.mc.pay;

/**
 * The order that a consume token (or the QR code of the new flow) is asked for.
 */
public class GetTokenParams {

    private int amount;
    private int option;
    private String orderId;
    private String title;
    private String notifyUrl;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
