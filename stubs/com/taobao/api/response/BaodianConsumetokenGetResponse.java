// Stand-in for the TOP SDK's BaodianConsumetokenGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class BaodianConsumetokenGetResponse extends TaobaoResponse {

    @JSONField(name = "consume_token")
    private String consumeToken;

    public String getConsumeToken() {
        return consumeToken;
    }
}
