package com.yunos.tv.sdk.lib.http;

/** Constants of the HTTP library. */
public class HttpConstant {

    /** The request methods that HttpRequest knows. */
    public enum HttpMethod {
        GET, POST
    }
}
