/*
 * Stores every value exactly as set: each getter returns its field and each setter overwrites it,
 * with nothing parsed, checked or copied. Sizes and coordinates stay strings, so a reader converts
 * them itself, and the goods list and UiInfoBean are held by reference. Java serialization of a
 * banner also writes its goods and UiInfoBean, so each must stay Serializable.
 */
package com.zalriria.android.tvcommon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A system banner (poster) of a screen: its picture, link and ad ids, with the goods it shows and where they sit (uiInfo).
 */
public class BannerInfoBean implements Serializable {

    private String id;
    private String actionId;
    private String title;
    private String pic;
    private String type;
    private String businessId;
    private String uri;
    /**
     * Kept as a string, as is height; an empty or non-numeric value is stored without complaint
     * and only fails where someone parses it.
     */
    private String width;
    private String height;
    private String zpAdId;
    private String zpAdCT;
    private String activityCode;
    private String msgCode;
    private String msgInfo;
    /**
     * A primitive that defaults to false, so a bean whose success was never set reads as failed.
     */
    private boolean success;
    /**
     * Null until set; serializing the bean needs the list itself to be serializable, as an
     * ArrayList is.
     */
    private List<GoodItem> goodItems;
    private UiInfoBean uiInfoBean;
    /**
     * Stored and returned unchanged; this class does not read it.
     */
    private String report;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getZpAdId() {
        return zpAdId;
    }

    public void setZpAdId(String zpAdId) {
        this.zpAdId = zpAdId;
    }

    public String getZpAdCT() {
        return zpAdCT;
    }

    public void setZpAdCT(String zpAdCT) {
        this.zpAdCT = zpAdCT;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list show through
     * getGoodItems.
     */
    public void setGoodItems(List<GoodItem> goodItems) {
        this.goodItems = goodItems;
    }

    public UiInfoBean getUiInfoBean() {
        return uiInfoBean;
    }

    /**
     * A null value is accepted, so readers of getUiInfoBean must allow for it.
     */
    public void setUiInfoBean(UiInfoBean uiInfoBean) {
        this.uiInfoBean = uiInfoBean;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Where the goods sit on the banner picture.
     */
    public static class UiInfoBean implements Serializable {

        /**
         * UiInfoBean is static, so it holds no link to a banner and serializes on its own; like
         * the outer fields, its sizes are strings.
         */
        private String width;
        private String height;
        /**
         * The three coordinates are raw strings with no format check; each getter returns null
         * until its setter ran.
         */
        private String coordinate_1;
        private String coordinate_2;
        private String coordinate_3;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getCoordinate_1() {
            return coordinate_1;
        }

        public void setCoordinate_1(String coordinate_1) {
            this.coordinate_1 = coordinate_1;
        }

        public String getCoordinate_2() {
            return coordinate_2;
        }

        public void setCoordinate_2(String coordinate_2) {
            this.coordinate_2 = coordinate_2;
        }

        public String getCoordinate_3() {
            return coordinate_3;
        }

        public void setCoordinate_3(String coordinate_3) {
            this.coordinate_3 = coordinate_3;
        }
    }
}
