package com.zalriria.android.trade_lib.alipay.result;

/**
 * Pay state of an order from alipay.tradeStatus; payStatus "8" means the order is no longer
 * valid.
 */
public class TradeStatus {
    public String payStatus;
    public String payTime;
    public String payTimeStatus;

    /** For a prepay order: whether this pay status is the current payment's ("true"). */
    public boolean isCurrentPayStatus() {
        return "true".equals(payTimeStatus);
    }
}
