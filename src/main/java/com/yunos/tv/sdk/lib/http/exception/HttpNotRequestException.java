package com.yunos.tv.sdk.lib.http.exception;

/** A reply was read before the request was sent. */
public class HttpNotRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpNotRequestException(String message) {
        super(message);
    }
}
