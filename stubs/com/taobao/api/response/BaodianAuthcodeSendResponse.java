// Stand-in for the TOP SDK's BaodianAuthcodeSendResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;

public class BaodianAuthcodeSendResponse extends TaobaoResponse {

    @JSONField(name = "is_success")
    private String isSuccess;
    @JSONField(name = "s_error_code")
    private String sErrorCode;
    @JSONField(name = "s_message")
    private String sMessage;

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getsErrorCode() {
        return sErrorCode;
    }

    public String getsMessage() {
        return sMessage;
    }
}
