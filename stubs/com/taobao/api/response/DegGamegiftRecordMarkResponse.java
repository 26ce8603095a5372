// Stand-in for the TOP SDK's DegGamegiftRecordMarkResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class DegGamegiftRecordMarkResponse extends TaobaoResponse {

    @JSONField(name = "marked")
    private Boolean marked;

    public Boolean getMarked() {
        return marked;
    }
}
