package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/** One step of a parcel's transit: what happened, when, and the status (SIGN once delivered). */
public class TransitList implements Serializable {

    private String message;
    private String time;
    private String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
