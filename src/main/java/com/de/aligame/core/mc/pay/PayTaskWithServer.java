/*
 * PayTask variant whose order id and notify URL come from the caller. It overrides getOrderId and
 * getNotifyUrl, which the token requests read, so neither the time-based id nor the default URL is
 * used. The channel constructor also hands the order id to PayTask, but the override returns this
 * class's own copy.
 */
package com.de.aligame.core.mc.pay;

import com.de.aligame.core.api.Listeners;

/**
 * 指定orderid的消费
 *
 */
public class PayTaskWithServer extends PayTask {

    private String orderId;
    private String notifyUrl;

    public PayTaskWithServer(String title, int amount, String orderId, String notifyUrl, Listeners.IPayListener linstener) {
        super(title, amount, linstener);
        this.orderId = orderId;
        this.notifyUrl = notifyUrl;
    }

    /**
     * 指定渠道的消费
     * @param title
     * @param amount
     * @param orderId
     * @param notifyUrl
     * @param mChannel
     * @param linstener
     */
    public PayTaskWithServer(String title, int amount, String orderId, String notifyUrl, int mChannel, Listeners.IPayListener linstener) {
        super(title, amount, linstener, mChannel, orderId);
        this.orderId = orderId;
        this.notifyUrl = notifyUrl;
    }
    @Override
    protected String getOrderId() {
        // Bypasses PayTask's empty check, so a null or empty orderId is passed through as given.
        return orderId;
    }

    @Override
    protected String getNotifyUrl() {
        return notifyUrl;
    }

}
