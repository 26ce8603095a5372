package com.yunos.tv.newactivity.utils.http.request;

import com.yunos.tv.newactivity.utils.http.RequestCallback;

/**
 * One Tiger HTTP request: its tag, URL and the callback that gets the result (on the main thread,
 * through TigerDelivery).
 */
public class TigerRequest<T> {

    protected String tag;
    protected String url;
    protected String data;
    private RequestCallback<T> requestCallback;

    public TigerRequest(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /** The package the request is for: its tag. */
    public String getPackageName() {
        return tag;
    }

    /** What the caller hands along with the request (for a download: the data to install with). */
    public String getData() {
        return data;
    }

    public RequestCallback<T> getRequestCallback() {
        return requestCallback;
    }

    public void setRequestCallback(RequestCallback<T> requestCallback) {
        this.requestCallback = requestCallback;
    }
}
