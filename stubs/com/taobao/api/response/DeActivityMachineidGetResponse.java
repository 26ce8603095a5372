// Stand-in for the TOP SDK's DeActivityMachineidGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class DeActivityMachineidGetResponse extends TaobaoResponse {

    @JSONField(name = "machine_id")
    private String machineId;

    public String getMachineId() {
        return machineId;
    }
}
