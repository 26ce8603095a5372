// Stand-in for the trade SDK's mtop adapter NetworkResponse (outside code that no registry may serve
// here): the gateway's answer as AlibcMtop reads it (HTTP code, ret code and message, data as JSON text).
package com.alibaba.baichuan.trade.common.adapter.mtop;

import java.util.Map;

public class NetworkResponse {

    public String httpCode;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
    public String jsonData;
    public byte[] byteData;
    public Object object;
    public Map<String, Object> data;

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "NetworkResponse[httpCode=" + httpCode + ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", jsonData=" + jsonData + "]";
    }
}
