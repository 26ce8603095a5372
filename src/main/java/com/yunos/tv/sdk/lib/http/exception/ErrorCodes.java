/*
 * Pairs each error with a fixed numeric code and message: -1 marks an unknown error, and the
 * others run from 1001 to 1010. Both values are set at declaration and cannot change.
 */
package com.yunos.tv.sdk.lib.http.exception;

/** The errors of the HTTP library: a code and a message for each. */
public enum ErrorCodes {
    http_unKnownError(-1, "unknown error"),
    http_urlNull(1001, "url is null"),
    http_malformedURLException(1002, "malformed url"),
    http_ioException(1003, "io exception"),
    /**
     * The message ends with a space, so an HTTP status number can be appended to it.
     */
    http_responseException(1004, "response error, http status "),
    http_methodNotSupportException(1005, "http method not supported"),
    http_notRequestedException(1006, "request not sent yet"),
    http_networkOnMainThread(1007, "network on main thread"),
    http_domainExactException(1008, "domain not allowed"),
    HTTP_HttpDnsNotInited(1009, "http dns not inited"),
    HTTP_HttpDnsException(1010, "http dns error");

    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
