/*
 * Adds to LinkInfo a settable long pictime, which stays 0 until setPictime is called.
 */
package com.zalriria.android.tvmedia.model;

public class LinkNormalInfo extends LinkInfo {
    private long pictime;

    public LinkNormalInfo(String data, boolean isSuc) {
        super(data, isSuc);
    }

    public long getPictime() {
        return pictime;
    }

    public void setPictime(long pictime) {
        this.pictime = pictime;
    }
}
