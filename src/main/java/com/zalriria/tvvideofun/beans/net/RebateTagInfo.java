/*
 * Mutable holder of four strings for a rebate tag: a number with its text color, a background
 * color and an image. The colors and image are kept as raw strings, and nothing here parses or
 * validates them.
 */
package com.zalriria.tvvideofun.beans.net;

public class RebateTagInfo {
    /**
     * 返利推荐数字
     */
    private String msgNum;

    /**
     * 数字颜色
     */
    private String msgNumTxtColor;


    /**
     * 图标颜色
     */
    private String tagBgColor;

    /**
     * 图标
     */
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
