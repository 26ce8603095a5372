/*
 * Carries an item's delivery details, all as strings: area id, origin, destination, completion
 * target and postage text. Each private field has a fastjson JSONField naming its JSON key, and
 * plain getters and setters expose it.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeliveryBean implements Serializable {


    /**
     * These explicit names match the Java field names, so renaming a field later leaves its JSON
     * key unchanged.
     */
    @JSONField(name = "areaId")
    private String areaId;
    @JSONField(name = "completedTo")
    private String completedTo;
    @JSONField(name = "from")
    private String from;
    @JSONField(name = "postage")
    private String postage;
    @JSONField(name = "to")
    private String to;

    public String getCompletedTo() {
        return completedTo;
    }

    public void setCompletedTo(String completedTo) {
        this.completedTo = completedTo;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
