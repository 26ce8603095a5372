// Stand-in for the TOP SDK's BaodianTopserviceGetvfromtairResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class BaodianTopserviceGetvfromtairResponse extends TaobaoResponse {

    @JSONField(name = "result")
    private String result;

    public String getResult() {
        return result;
    }
}
