package com.zalriria.android.tvpoints.data;

/**
 * The user's points (querycurrenttotal): ct is the current total, st the text put before the
 * expiry hint.
 */
public class PtsInfo {
    private String ct;
    private String st;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
