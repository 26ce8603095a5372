package com.ixravan.garvotra.payment.alipay.task;

/** The token that a scanned Alipay login QR gives, or the server's message (subMsg) when it gives none. */
public class AlipayTokenResult {
    public String token;
    public String subMsg;
}
