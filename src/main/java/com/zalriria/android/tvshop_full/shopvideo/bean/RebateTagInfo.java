/*
 * Describes one rebate tag shown on a goods item: a message number with its text colour, a
 * background colour and a tag image, all kept as strings.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class RebateTagInfo {

    /**
     * The number is text, so it is shown as given and any arithmetic must parse it first.
     */
    private String msgNum;
    private String msgNumTxtColor;
    private String tagBgColor;
    private String tagImg;

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgNumTxtColor() {
        return msgNumTxtColor;
    }

    public void setMsgNumTxtColor(String msgNumTxtColor) {
        this.msgNumTxtColor = msgNumTxtColor;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }
}
