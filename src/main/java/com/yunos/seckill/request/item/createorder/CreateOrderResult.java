package com.yunos.seckill.request.item.createorder;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The order a seckill created: the Taobao order number and the Alipay trade number it is paid
 * with.
 */
public class CreateOrderResult implements Serializable {

    private String bizOrderId;
    private String alipayOrderId;

    /** null when the answer has no data. */
    public static CreateOrderResult fromMTOP(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        CreateOrderResult result = new CreateOrderResult();
        result.bizOrderId = obj.optString("bizOrderId", null);
        result.alipayOrderId = obj.optString("alipayOrderId", null);
        return result;
    }

    public String getBizOrderId() {
        return bizOrderId;
    }

    public String getAlipayOrderId() {
        return alipayOrderId;
    }
}
