/*
 * Holds one benefit panel: header text and image, a countdown with its color and image, an
 * interval time, a request parameter string, and a list of TVBenefitItemInfo entries, one per
 * shown item. Only plain getters and setters; no field is checked or given a default, so the ints
 * read 0 and the references read null until set. The outer requestParam is a String while each
 * item's requestParam is a fastjson JSONObject, so the two cannot be swapped for each other.
 */
package com.zalriria.android.tvvideokit.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class TVBenefitInfo {

    /**
     * String constants with no use inside this class; each item's type is also a String, so any
     * comparison with these needs equals rather than ==.
     */
    public static final String BENEFIT_REDUCE_ITEM = "reduceItem";
    public static final String BENEFIT_TAOBAO_KILL_ITEM = "taobaoKillItem";


    /**
     * Null until setList runs, so a caller that loops over getList needs a null check first.
     */
    private List<TVBenefitItemInfo> list;
    private String header;
    /**
     * Both intervalTime and countdown are plain ints with no unit stated here and no range check;
     * both start at 0.
     */
    private int intervalTime;

    private String headerImg;
    private int countdown;
    private String countdownColor;
    private String countdownImg;

    /**
     * Kept as raw text, unlike the parsed JSONObject held under the same name on each item.
     */
    private String requestParam;

    public List<TVBenefitItemInfo> getList() {
        return list;
    }

    public void setList(List<TVBenefitItemInfo> list) {
        this.list = list;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getCountdownColor() {
        return countdownColor;
    }

    public void setCountdownColor(String countdownColor) {
        this.countdownColor = countdownColor;
    }

    public String getCountdownImg() {
        return countdownImg;
    }

    public void setCountdownImg(String countdownImg) {
        this.countdownImg = countdownImg;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * Static nested, so items can be built without an outer TVBenefitInfo; every field starts as
     * null or false.
     */
    public static class TVBenefitItemInfo {
        private String clickUri;
        private String itemId;
        private TVTagInfo itemTag;
        /**
         * Number-like values such as leftNum and midNum are kept as Strings, so they are shown as
         * given and need parsing before any arithmetic.
         */
        private String leftNum;
        private String leftUnit;
        private String midNum;
        private String midTitle;
        private String pic;
        private String title;
        private String type;
        private String report;
        /**
         * Starts false; it is read through isRefresh, the bean-style prefix for a boolean, not
         * through getRefresh.
         */
        private boolean refresh;
        /**
         * The getter returns the stored JSONObject itself, so changes made through that reference
         * show up in this item.
         */
        private JSONObject requestParam;
        private String leftNumTextColor;
        private String numBgImg;
        private String midNumTextColor;

        private String tcode;

        private String recordId;

        public String getClickUri() {
            return clickUri;
        }

        public void setClickUri(String clickUri) {
            this.clickUri = clickUri;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public TVTagInfo getItemTag() {
            return itemTag;
        }

        public void setItemTag(TVTagInfo itemTag) {
            this.itemTag = itemTag;
        }

        public String getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(String leftNum) {
            this.leftNum = leftNum;
        }

        public String getLeftUnit() {
            return leftUnit;
        }

        public void setLeftUnit(String leftUnit) {
            this.leftUnit = leftUnit;
        }

        public String getMidNum() {
            return midNum;
        }

        public void setMidNum(String midNum) {
            this.midNum = midNum;
        }

        public String getMidTitle() {
            return midTitle;
        }

        public void setMidTitle(String midTitle) {
            this.midTitle = midTitle;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public JSONObject getRequestParam() {
            return requestParam;
        }

        public void setRequestParam(JSONObject requestParam) {
            this.requestParam = requestParam;
        }

        public String getLeftNumTextColor() {
            return leftNumTextColor;
        }

        public void setLeftNumTextColor(String leftNumTextColor) {
            this.leftNumTextColor = leftNumTextColor;
        }

        public String getNumBgImg() {
            return numBgImg;
        }

        public void setNumBgImg(String numBgImg) {
            this.numBgImg = numBgImg;
        }

        public String getMidNumTextColor() {
            return midNumTextColor;
        }

        public void setMidNumTextColor(String midNumTextColor) {
            this.midNumTextColor = midNumTextColor;
        }

        public String getTcode() {
            return tcode;
        }

        public void setTcode(String tcode) {
            this.tcode = tcode;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        /**
         * Because of the is-prefix, bean-style accessors see this property under the name refresh.
         */
        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }
    }
}
