package com.zalriria.android.trade_lib.bean;

/**
 * Answer of order.doPay: the pay-code URL that the phone scans.
 */
public class OrderQRResult {
    public String codeUrl;
}
