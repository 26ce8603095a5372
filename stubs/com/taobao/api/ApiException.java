// Stand-in for the TOP SDK's ApiException (outside code that no registry may serve here).
package com.taobao.api;

public class ApiException extends Exception {

    private String errCode;
    private String errMsg;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
