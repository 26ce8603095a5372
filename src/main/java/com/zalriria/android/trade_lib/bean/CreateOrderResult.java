/*
 * Turns the JSON answer of order creation into a result object: fromMTOP copies each key through a
 * setter, with the two ids going to the parent class and the rest to fields here. Of the fields
 * declared here, only alipayWapCashierUrl has a getter; the others are only set.
 */
package com.zalriria.android.trade_lib.bean;

import org.json.JSONObject;

/**
 * The answer of trade.createOrder: the order and Alipay trade ids (kept by the shared
 * CreateOrderResult it extends), plus the buyer, cashier and pay-mode fields the checkout reads.
 */
public class CreateOrderResult extends com.yunos.tvtaobao.biz.request.bo.CreateOrderResult {

    private String buyerNumId;
    private String nextUrl;
    /**
     * The field and the JSON key read in fromMTOP share the spelling secrityPay, so renaming one
     * without the other loses the value.
     */
    private String secrityPay;
    private long time;
    private String orderKey;
    private boolean simplePay;
    private String alipayWapCashierUrl;

    /** Reads the createOrder answer; missing keys give "", 0 or false. */
    public static CreateOrderResult fromMTOP(JSONObject object) {
        CreateOrderResult result = new CreateOrderResult();
        // bizOrderId and alipayOrderId go through setters inherited from the parent class, which
        // holds those two ids.
        result.setBizOrderId(object.optString("bizOrderId"));
        result.setAlipayOrderId(object.optString("alipayOrderId"));
        result.setBuyerNumId(object.optString("buyerNumId"));
        result.setNextUrl(object.optString("nextUrl"));
        result.setSecrityPay(object.optString("secrityPay"));
        // org.json's optLong also converts a numeric string such as "123" to 123; a missing or
        // unparsable value gives 0.
        result.setTime(object.optLong("time"));
        result.setOrderKey(object.optString("orderKey"));
        result.setSimplePay(object.optBoolean("simplePay"));
        result.setAlipayWapCashierUrl(object.optString("alipayWapCashierUrl"));
        return result;
    }

    public void setBuyerNumId(String buyerNumId) {
        this.buyerNumId = buyerNumId;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setSecrityPay(String secrityPay) {
        this.secrityPay = secrityPay;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setSimplePay(boolean simplePay) {
        this.simplePay = simplePay;
    }

    public String getAlipayWapCashierUrl() {
        return alipayWapCashierUrl;
    }

    public void setAlipayWapCashierUrl(String alipayWapCashierUrl) {
        this.alipayWapCashierUrl = alipayWapCashierUrl;
    }
}
