package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A created order: its order id and the Alipay trade id to pay it with.
 */
public class CreateOrderResult implements Serializable {

    private String bizOrderId;
    private String alipayOrderId;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public String getAlipayOrderId() {
        return alipayOrderId;
    }

    public void setAlipayOrderId(String alipayOrderId) {
        this.alipayOrderId = alipayOrderId;
    }
}
