/*
 * Holds a raw data string and a success flag, set only by the constructor, with no setters.
 */
package com.zalriria.android.tvmedia.model;

public class LinkInfo {
    private String data;
    private boolean isSuc;

    public LinkInfo(String data, boolean isSuc) {
        this.data = data;
        this.isSuc = isSuc;
    }

    public String getData() {
        return data;
    }

    public boolean isSuc() {
        return isSuc;
    }

}
