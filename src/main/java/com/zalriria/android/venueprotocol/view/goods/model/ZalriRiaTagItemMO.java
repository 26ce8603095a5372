/*
 * Holds the display data for one tag: background color, image, name text and color, a number with
 * its text and background colors and an optional parsed Style, a tip badge with its colors, and a
 * stroke color. resolveFromJson builds an instance by reading each key from a JSONObject. The
 * String getters turn a null field into "", so callers read empty text instead of null.
 * getMsgNumStyle is the one getter that can return null. Setters store whatever they are given,
 * null included.
 */
package com.zalriria.android.venueprotocol.view.goods.model;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

public class ZalriRiaTagItemMO {

    /*<!--标签-->*/
    private String tagBgColor;
    private String tagImg;


    /*<!-- 标签文案-->*/
    private String msgName;
    private String msgNameTxtColor;

    /*<!--标签num-->*/
    private String msgNum;
    private String msgNumTxtColor;
    private String msgNumBgColor;
    /**
     * Set only when the JSON carries a "msgNumStyle" object, so it stays null for items without
     * one and must be null-checked by readers.
     */
    private Style msgNumStyle;

    /*<!--标签角标内容(如：新)-->*/
    private String msgTip;
    private String msgTipTxtColor;
    private String msgTipBgColor;

    /*<!-- 描边色 -->*/
    private String strokeColor;

    public String getTagBgColor() {
        // Every String getter follows this pattern: a field that was never set, or was set to
        // null, reads back as "".
        return tagBgColor == null ? "" : tagBgColor;
    }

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

    public Style getMsgNumStyle() {
        return msgNumStyle;
    }

    public void setMsgNumStyle(Style msgNumStyle) {
        this.msgNumStyle = msgNumStyle;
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
     * Returns null only for null input; otherwise it always returns an instance, even when a read
     * throws partway through.
     */
    public static ZalriRiaTagItemMO resolveFromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        ZalriRiaTagItemMO tagItemMO = new ZalriRiaTagItemMO();
        try {

            // Whatever optString yields for a key is stored as is; any null left behind still
            // reads back as "" through the getters.
            tagItemMO.tagBgColor = jsonObject.optString("tagBgColor");

            tagItemMO.tagImg = jsonObject.optString("tagImg");

            tagItemMO.msgName = jsonObject.optString("msgName");

            tagItemMO.msgNameTxtColor = jsonObject.optString("msgNameTxtColor");

            tagItemMO.msgNum = jsonObject.optString("msgNum");

            tagItemMO.msgNumTxtColor = jsonObject.optString("msgNumTxtColor");

            tagItemMO.msgNumBgColor = jsonObject.optString("msgNumBgColor");

            tagItemMO.msgTip = jsonObject.optString("msgTip");

            tagItemMO.msgTipTxtColor = jsonObject.optString("msgTipTxtColor");

            tagItemMO.msgTipBgColor = jsonObject.optString("msgTipBgColor");

            tagItemMO.strokeColor = jsonObject.optString("strokeColor");

            // A Style is created and filled by parseWith only when the nested object exists, so a
            // missing key leaves msgNumStyle null rather than an empty Style.
            JSONObject jsonMsgNumStyle = jsonObject.optJSONObject("msgNumStyle");
            if(jsonMsgNumStyle!=null)
            {
                Style msgNumStyle = new Style();
                msgNumStyle.parseWith(jsonMsgNumStyle);
                tagItemMO.msgNumStyle = msgNumStyle;
            }


        } catch (Exception e) {
            // The exception is printed and swallowed. Fields assigned before the failing step keep
            // their values, and later fields stay unset.
            e.printStackTrace();
        }


        return tagItemMO;
    }

}
