// Stand-in for the TV speech service client's answer bean Restaurant (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.newtakeout;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable holder of a restaurant's thirteen string fields and a list of SupportTags;
 * setters store values as given, with no checks, and getSupportTags returns the very list that was
 * set.
 */
public class Restaurant implements Serializable {
    private String id;
    private String eid;
    private String name;
    private String imagePath;
    private String status;
    private String distance;
    private String orderLeadTime;
    private String rating;
    private String recentOrderNum;
    private String nextBusinessTime;
    private String floatDeliveryFee;
    private String floatMinimumOrderAmount;
    /**
     * The one public field: it has a getter but no setter, so code assigns it directly.
     */
    public String closingCountDown;
    private List<SupportTags> supportTags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderLeadTime() {
        return orderLeadTime;
    }

    public void setOrderLeadTime(String orderLeadTime) {
        this.orderLeadTime = orderLeadTime;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRecentOrderNum() {
        return recentOrderNum;
    }

    public void setRecentOrderNum(String recentOrderNum) {
        this.recentOrderNum = recentOrderNum;
    }

    public String getNextBusinessTime() {
        return nextBusinessTime;
    }

    public void setNextBusinessTime(String nextBusinessTime) {
        this.nextBusinessTime = nextBusinessTime;
    }

    public String getFloatDeliveryFee() {
        return floatDeliveryFee;
    }

    public void setFloatDeliveryFee(String floatDeliveryFee) {
        this.floatDeliveryFee = floatDeliveryFee;
    }

    public String getFloatMinimumOrderAmount() {
        return floatMinimumOrderAmount;
    }

    public void setFloatMinimumOrderAmount(String floatMinimumOrderAmount) {
        this.floatMinimumOrderAmount = floatMinimumOrderAmount;
    }

    public String getClosingCountDown() {
        return closingCountDown;
    }

    public List<SupportTags> getSupportTags() {
        return supportTags;
    }

    public void setSupportTags(List<SupportTags> supportTags) {
        this.supportTags = supportTags;
    }
}
