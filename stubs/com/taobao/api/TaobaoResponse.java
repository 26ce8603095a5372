// Stand-in for the TOP SDK's TaobaoResponse (outside code that no registry may serve here): the base of
// an answer; the error fields come from the gateway's "error_response".
package com.taobao.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public abstract class TaobaoResponse implements java.io.Serializable {

    @JSONField(name = "code")
    private String errorCode;
    private String msg;
    @JSONField(name = "sub_code")
    private String subCode;
    @JSONField(name = "sub_msg")
    private String subMsg;
    private transient String body;
    private transient Map<String, String> params;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isSuccess() {
        return (errorCode == null || errorCode.length() == 0) && (subCode == null || subCode.length() == 0);
    }
}
