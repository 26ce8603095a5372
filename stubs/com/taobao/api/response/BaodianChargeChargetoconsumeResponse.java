// Stand-in for the TOP SDK's BaodianChargeChargetoconsumeResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.CoinChargeOrder;

public class BaodianChargeChargetoconsumeResponse extends TaobaoResponse {

    @JSONField(name = "coin_charge_order")
    private CoinChargeOrder coinChargeOrder;

    public CoinChargeOrder getCoinChargeOrder() {
        return coinChargeOrder;
    }
}
