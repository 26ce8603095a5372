/*
 * Holds one row of a logistics list as display strings, plus a nested DeliveryListExt that carries
 * the trade and trace keys of the parcel.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * One parcel in the logistics list: icon, status text, time, tip and its keys.
 */
public class DeliveryListBean implements Serializable {

    private String icon;
    private String status;
    private String time;
    private String tips;
    /**
     * Null until set, so code that reads the trade or trace number through getExt has to handle a
     * row without keys.
     */
    private DeliveryListExt ext;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public DeliveryListExt getExt() {
        return ext;
    }

    public void setExt(DeliveryListExt ext) {
        this.ext = ext;
    }
}
