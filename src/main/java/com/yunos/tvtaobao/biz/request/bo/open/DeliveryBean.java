/*
 * Holds the delivery section of an item detail as five string fields, each bound by fastjson from
 * the JSON key of the same name through @JSONField and read back through plain getters and
 * setters. All values, including postage, stay as the text the response gave, and an absent key
 * leaves its field null.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeliveryBean implements Serializable {

    @JSONField(name = "completedTo")
    private String completedTo;
    @JSONField(name = "postage")
    private String postage;
    @JSONField(name = "to")
    private String to;
    @JSONField(name = "from")
    private String from;

    @JSONField(name = "areaId")
    private String areaId;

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
