package com.ixravan.garvotra.payment.alipay.task;

/** The Alipay login QR: its content and the id that its token is asked for with. */
public class AlipayQRResult {
    public String qrCode;
    public String authId;
}
