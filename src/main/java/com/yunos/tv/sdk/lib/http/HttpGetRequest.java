/*
 * Creates a GET request through the shared HttpRequest base and turns output off at construction.
 */
package com.yunos.tv.sdk.lib.http;

import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

/**
 * http get request.
 */
public class HttpGetRequest extends HttpRequest {
    public HttpGetRequest() throws HttpRequestException {
        super(HttpConstant.HttpMethod.GET);
        setDoOutput(false);
    }
}
