package com.yunos.tv.sdk.lib.http.exception;

/** The server answered with an error status. */
public class HttpServerResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpServerResponseException(String message) {
        super(message);
    }
}
