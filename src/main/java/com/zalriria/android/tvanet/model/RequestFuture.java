package com.zalriria.android.tvanet.model;

import java.util.concurrent.Future;

/**
 * A running TVANet request under its tag, kept so that it can be cancelled by tag.
 */
public class RequestFuture {

    private final String tag;
    private final Future future;
    private String apiKey;

    public RequestFuture(String tag, Future future) {
        this.tag = tag;
        this.future = future;
    }

    public String getTag() {
        return tag;
    }

    public Future getFuture() {
        return future;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
