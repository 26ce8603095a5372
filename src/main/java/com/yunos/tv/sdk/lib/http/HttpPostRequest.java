/*
 * Creates a POST request through the shared HttpRequest base with output enabled at construction.
 */
package com.yunos.tv.sdk.lib.http;

import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

/**
 * http post request.
 */
public class HttpPostRequest extends HttpRequest {
    public HttpPostRequest() throws HttpRequestException {
        super(HttpConstant.HttpMethod.POST);
        setDoOutput(true);
    }

    /**
     * Replaces the base doRequest with writeBody() alone, without calling the superclass version.
     */
    @Override
    public void doRequest() throws HttpRequestException {
        writeBody();
    }
}
