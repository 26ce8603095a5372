/*
 * Holds display strings for one tag: a name, image, count, tip and stroke, most with color
 * strings, filled through setters or from a JSON object. TagItemNewZalriRia.setValues reads only
 * the tag background color and the count's text, text color and background color. The remaining
 * fields are carried but not read there.
 */
package com.zalriria.android.tvviews.view;

import org.json.JSONObject;

/**
 * Display values for one tag. Colors are strings, as TagItemNewZalriRia passes them to
 * Color.parseColor.
 */
public class ZalriRiaTagItemBean {
    private String msgName;
    private String msgNameTxtColor;

    /**
     * An unparseable value here leaves the tag with no background, since getFillBg returns null
     * for it.
     */
    private String tagBgColor;
    private String tagImg;

    private String msgNum;
    private String msgNumTxtColor;
    private String msgNumBgColor;

    private String msgTip;
    private String msgTipTxtColor;
    private String msgTipBgColor;
    private String strokeColor;

    public String getTagBgColor() {
        // Getters never return null: an unset field reads as "". TagItemNewZalriRia treats that as
        // absent, so an empty msgNum hides the count and an empty tagBgColor drops the background.
        return tagBgColor == null ? "" : tagBgColor;
    }

    /**
     * Setters store null as given; only the getters substitute the empty string.
     */
    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public String getTagImg() {
        return tagImg == null ? "" : tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public String getMsgName() {
        return msgName == null ? "" : msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgNameTxtColor() {
        return msgNameTxtColor == null ? "" : msgNameTxtColor;
    }

    public void setMsgNameTxtColor(String msgNameTxtColor) {
        this.msgNameTxtColor = msgNameTxtColor;
    }

    public String getMsgNum() {
        return msgNum == null ? "" : msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgNumBgColor() {
        return msgNumBgColor == null ? "" : msgNumBgColor;
    }

    public void setMsgNumBgColor(String msgNumBgColor) {
        this.msgNumBgColor = msgNumBgColor;
    }

    public String getMsgNumTxtColor() {
        return msgNumTxtColor == null ? "" : msgNumTxtColor;
    }

    public void setMsgNumTxtColor(String msgNumTxtColor) {
        this.msgNumTxtColor = msgNumTxtColor;
    }

    public String getMsgTip() {
        return msgTip == null ? "" : msgTip;
    }

    public void setMsgTip(String msgTip) {
        this.msgTip = msgTip;
    }

    public String getMsgTipTxtColor() {
        return msgTipTxtColor == null ? "" : msgTipTxtColor;
    }

    public void setMsgTipTxtColor(String msgTipTxtColor) {
        this.msgTipTxtColor = msgTipTxtColor;
    }

    public String getMsgTipBgColor() {
        return msgTipBgColor == null ? "" : msgTipBgColor;
    }

    public void setMsgTipBgColor(String msgTipBgColor) {
        this.msgTipBgColor = msgTipBgColor;
    }

    public String getStrokeColor() {
        return strokeColor == null ? "" : strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Maps each of the eleven keys to the field of the same name. optString yields an empty string
     * for a missing key, so a sparse object still gives a bean whose count is hidden and whose
     * background is dropped in TagItemNewZalriRia. Null input returns null rather than an empty
     * bean.
     */
    public static ZalriRiaTagItemBean resolveFromJson(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        }
        ZalriRiaTagItemBean taobaoTagItemBean = new ZalriRiaTagItemBean();
        // If a lookup throws, fields assigned before it keep their values and the rest stay null,
        // which the getters then report as empty.
        try {
            taobaoTagItemBean.tagBgColor = jsonObject.optString("tagBgColor");
            taobaoTagItemBean.tagImg = jsonObject.optString("tagImg");
            taobaoTagItemBean.msgName = jsonObject.optString("msgName");
            taobaoTagItemBean.msgNameTxtColor = jsonObject.optString("msgNameTxtColor");
            taobaoTagItemBean.msgNum = jsonObject.optString("msgNum");
            taobaoTagItemBean.msgNumTxtColor = jsonObject.optString("msgNumTxtColor");
            taobaoTagItemBean.msgNumBgColor = jsonObject.optString("msgNumBgColor");
            taobaoTagItemBean.msgTip = jsonObject.optString("msgTip");
            taobaoTagItemBean.msgTipTxtColor = jsonObject.optString("msgTipTxtColor");
            taobaoTagItemBean.msgTipBgColor = jsonObject.optString("msgTipBgColor");
            taobaoTagItemBean.strokeColor = jsonObject.optString("strokeColor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taobaoTagItemBean;
    }
}
