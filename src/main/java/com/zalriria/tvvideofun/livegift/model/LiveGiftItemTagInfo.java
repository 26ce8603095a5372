/*
 * Holds one item tag: message text, its text color, and a background given as both a color and an
 * image. Only plain accessors are present and no field has a default, so any field never set reads
 * as null.
 */
package com.zalriria.tvvideofun.livegift.model;

/**
 * 商品的标签信息
 */
public class LiveGiftItemTagInfo {
    private String msgNum;            //标签提示信息
    private String msgNumTxtColor;  //标签提示信息字体颜色
    private String tagBgColor;            //标签背景颜色
    private String tagImg;                //标签背景图片

    /**
     * Returns the stored string as is and does no numeric parsing.
     */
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
