// Stand-in for the TOP SDK's DegGameStoreViLicenseActivateResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class DegGameStoreViLicenseActivateResponse extends TaobaoResponse {

    @JSONField(name = "state")
    private String state;

    public String getState() {
        return state;
    }
}
