/*
 * Checked exception that pairs an ErrorCodes value with an optional wrapped exception and HTTP
 * response code; its message and numeric code both come from the error code.
 */
package com.yunos.tv.sdk.lib.http.exception;

public class HttpRequestException extends Exception {
    private static final long serialVersionUID = 1L;
    private ErrorCodes errorCode;
    private Exception baseException;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int responseCode = 0;
    
    public HttpRequestException(ErrorCodes code, Exception exception) {
        errorCode = code;
        baseException = exception;
    }
    
    public HttpRequestException(ErrorCodes code, Exception exception, int responseCode) {
        this(code, exception);
        this.responseCode = responseCode;
    }
    
    @Override
    public String getMessage() {
        // Only response errors append the status, e.g. the code's message followed by 404.
        if(errorCode == ErrorCodes.http_responseException) {
            return errorCode.getMessage() + responseCode;
        } else {
            return errorCode.getMessage();
        }
    }
    
    public int getCode() {
        return errorCode.getCode();
    }
    
    String getBaseMsg() {
        String msg = "";
        // A missing wrapped exception yields an empty string.
        msg = null == baseException ? "" : baseException.getMessage();
        return msg;
    }

    public Exception getBaseException() {
        return baseException;
    }
}
