/*
 * A plain serializable value holder: every field is read and written only through its own getter
 * and setter, with no checks or conversion, so each value stays null until set and any string,
 * empty included, is kept as given.
 */
package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * One logistics row of the voice logistics query: the goods picture, the trace status, time and description.
 */
public class LogisticsDo implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts streams written by this class for as long as the
     * value stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String auctionPicUrl;
    private String traceStatusDesc;
    private String traceGmtCreate;
    private String traceStanderdDesc;

    public String getAuctionPicUrl() {
        return auctionPicUrl;
    }

    public void setAuctionPicUrl(String auctionPicUrl) {
        this.auctionPicUrl = auctionPicUrl;
    }

    public String getTraceStatusDesc() {
        return traceStatusDesc;
    }

    public void setTraceStatusDesc(String traceStatusDesc) {
        this.traceStatusDesc = traceStatusDesc;
    }

    public String getTraceGmtCreate() {
        return traceGmtCreate;
    }

    public void setTraceGmtCreate(String traceGmtCreate) {
        this.traceGmtCreate = traceGmtCreate;
    }

    public String getTraceStanderdDesc() {
        return traceStanderdDesc;
    }

    public void setTraceStanderdDesc(String traceStanderdDesc) {
        this.traceStanderdDesc = traceStanderdDesc;
    }
}
