/*
 * Holds a list of banner entries. Each BannerInfo carries a picture, a right-hand title and text,
 * a click target, a report string and its own list of BannerItemInfo tags. Only plain getters and
 * setters are present: lists come back as the same objects that were stored, and any field never
 * set reads as null.
 */
package com.zalriria.tvvideofun.livegift.model;

import java.util.List;

/**
 * 横幅数据
 */
public class LiveGiftBannerInfo {
    /**
     * Null until setResult is called, and may also be empty. The getter returns this list itself,
     * so changes made through it change this instance.
     */
    private List<BannerInfo> result;

    public List<BannerInfo> getResult() {
        return result;
    }

    public void setResult(List<BannerInfo> result) {
        this.result = result;
    }

    /**
     * Nests one level of list inside each banner: tags holds BannerItemInfo values, separate from
     * the outer result list.
     */
    public static class BannerInfo{
        private String pictureUrl;
        private String rightTitle;
        private String rightText;
        private String clickUri;
        private String report;
        /**
         * Null until setTags is called; the getter and setter pass the reference through
         * unchanged.
         */
        private List<BannerItemInfo> tags;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getRightTitle() {
            return rightTitle;
        }

        public void setRightTitle(String rightTitle) {
            this.rightTitle = rightTitle;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getClickUri() {
            return clickUri;
        }

        public void setClickUri(String clickUri) {
            this.clickUri = clickUri;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public List<BannerItemInfo> getTags() {
            return tags;
        }

        public void setTags(List<BannerItemInfo> tags) {
            this.tags = tags;
        }
    }

    /**
     * Every field is a String, msgNum included, so a caller that needs a number has to convert it.
     */
    public static class BannerItemInfo{
        private String msgName;
        private String msgNum;
        private String msgUnit;
        private String msgTip;
        private String msgNameTxtColor;
        private String tagImg;

        public String getTagImg() {
            return tagImg;
        }

        public void setTagImg(String tagImg) {
            this.tagImg = tagImg;
        }

        public String getMsgTip() {
            return msgTip;
        }

        public void setMsgTip(String msgTip) {
            this.msgTip = msgTip;
        }

        public String getMsgName() {
            return msgName;
        }

        public void setMsgName(String msgName) {
            this.msgName = msgName;
        }

        public String getMsgNum() {
            return msgNum;
        }

        public void setMsgNum(String msgNum) {
            this.msgNum = msgNum;
        }

        public String getMsgUnit() {
            return msgUnit;
        }

        public void setMsgUnit(String msgUnit) {
            this.msgUnit = msgUnit;
        }

        public String getMsgNameTxtColor() {
            return msgNameTxtColor;
        }

        public void setMsgNameTxtColor(String msgNameTxtColor) {
            this.msgNameTxtColor = msgNameTxtColor;
        }
    }
}
