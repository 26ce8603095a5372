package com.yunos.tv.sdk.lib.http.exception;

/** HTTP DNS was asked for before it was set up. */
public class HttpDnsNotInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpDnsNotInitException(String message) {
        super(message);
    }
}
