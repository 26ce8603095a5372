/*
 * Carries one request's outcome: a status code checked against ServiceCode.SUCCESS, the server's
 * error code and message, and the typed data. It is either built at once through the four-argument
 * constructor, or built empty and then filled through its setters.
 */
package com.yunos.tvtaobao.biz.request.core;

/**
 * The result of one request: the status code (200 on success), the server's error code and
 * message, and the parsed data.
 */
public class ServiceResponse<T> {

    private int statusCode;
    private String errorCode;
    private String errorMsg;
    private T data;

    public ServiceResponse() {
    }

    public ServiceResponse(int statusCode, String errorCode, String errorMsg, T data) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    /**
     * Only a statusCode of exactly 200 counts; a response made with the empty constructor has 0
     * and reads as failed until setStatusCode runs.
     */
    public boolean isSucess() {
        return statusCode == ServiceCode.SUCCESS.getCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
