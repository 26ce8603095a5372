// Stand-in for the TOP SDK's CoinChargeOrder (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class CoinChargeOrder extends TaobaoObject {

    @JSONField(name = "alipay_order_id")
    private String alipayOrderId;

    public String getAlipayOrderId() {
        return alipayOrderId;
    }
}
