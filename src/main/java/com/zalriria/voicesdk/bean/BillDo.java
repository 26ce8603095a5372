package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * One bill row of the voice bill query: the goods picture and title, the paid amount in cents and the time.
 */
public class BillDo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String auctionPicUrl;
    private String auctionTitle;
    private String actualPaidFee;
    private String gmtCreate;

    public String getAuctionPicUrl() {
        return auctionPicUrl;
    }

    public void setAuctionPicUrl(String auctionPicUrl) {
        this.auctionPicUrl = auctionPicUrl;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public String getActualPaidFee() {
        return actualPaidFee;
    }

    public void setActualPaidFee(String actualPaidFee) {
        this.actualPaidFee = actualPaidFee;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
