package com.yunos.tv.sdk.lib.http;

/**
 * http response with read response data
 */
public class HttpReadResponse extends HttpResponse {
    /**
     * Null until request() reads a body; it then holds the whole body as text.
     */
    String mResponse;

    public void setResponse(String result) {
        mResponse = result;
    }

    public String getResponse() {
        return mResponse;
    }
}
