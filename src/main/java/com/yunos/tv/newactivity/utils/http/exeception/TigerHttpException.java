package com.yunos.tv.newactivity.utils.http.exeception;

/** A failed Tiger HTTP request: an error code (0 for a parse error) and a message. */
public class TigerHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public TigerHttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "TigerHttpException[" + errorCode + "]: " + getMessage();
    }
}
