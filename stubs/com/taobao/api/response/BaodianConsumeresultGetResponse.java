// Stand-in for the TOP SDK's BaodianConsumeresultGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.CoinConsumeOrder;

public class BaodianConsumeresultGetResponse extends TaobaoResponse {

    @JSONField(name = "coin_consume_order")
    private CoinConsumeOrder coinConsumeOrder;

    public CoinConsumeOrder getCoinConsumeOrder() {
        return coinConsumeOrder;
    }
}
