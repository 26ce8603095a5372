/*
 * Holds one cash reward view: an amount with its text color, top and next texts each with a color,
 * a picture and a mini picture, delivery and time tips, a tcode, a time value and a report string.
 * Only plain accessors. recordId is marked deprecated on the field and on both accessors, so the
 * compiler warns at each use.
 */
package com.zalriria.android.tvvideokit.model;

public class TVCashInfo {

    /**
     * A long with no unit stated here; it starts at 0.
     */
    private long time;
    /**
     * Deprecated yet still stored and returned; a reader gets whatever was last set, or null.
     */
    @Deprecated
    private String recordId;
    private String pic;
    /**
     * A String, so it is shown as given; formatting or arithmetic needs the caller to parse it
     * first.
     */
    private String amount;
    private String topText;
    /**
     * Colors are Strings in whatever form the source gives; nothing here parses or checks them.
     */
    private String topTextColor;
    private String nextText;
    private String nextTextColor;
    private String deliverTips;
    private String amountTextColor;
    private String miniPic;
    private String tcode;
    private String timeTips;

    private String report;//展示埋点

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }

    @Deprecated
    public String getRecordId() {
        return recordId;
    }

    @Deprecated
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTcode() {
        return tcode;
    }

    public void setTcode(String tcode) {
        this.tcode = tcode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getAmountTextColor() {
        return amountTextColor;
    }

    public void setAmountTextColor(String amountTextColor) {
        this.amountTextColor = amountTextColor;
    }

    public String getNextTextColor() {
        return nextTextColor;
    }

    public void setNextTextColor(String nextTextColor) {
        this.nextTextColor = nextTextColor;
    }

    public String getTimeTips() {
        return timeTips;
    }

    public void setTimeTips(String timeTips) {
        this.timeTips = timeTips;
    }

    public String getTopTextColor() {
        return topTextColor;
    }

    public void setTopTextColor(String topTextColor) {
        this.topTextColor = topTextColor;
    }

    public String getMiniPic() {
        return miniPic;
    }

    public void setMiniPic(String miniPic) {
        this.miniPic = miniPic;
    }

    public String getDeliverTips() {
        return deliverTips;
    }

    public void setDeliverTips(String deliverTips) {
        this.deliverTips = deliverTips;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
