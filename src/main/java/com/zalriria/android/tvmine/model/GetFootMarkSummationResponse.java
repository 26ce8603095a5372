package com.zalriria.android.tvmine.model;

/**
 * Answer of hermes.proxy.mycount: the number of footprints, as the text the page shows.
 */
public class GetFootMarkSummationResponse {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
