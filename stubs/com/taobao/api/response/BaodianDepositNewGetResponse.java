// Stand-in for the TOP SDK's BaodianDepositNewGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.CoinUserDepositNew;

public class BaodianDepositNewGetResponse extends TaobaoResponse {

    @JSONField(name = "result")
    private CoinUserDepositNew result;

    public CoinUserDepositNew getResult() {
        return result;
    }
}
