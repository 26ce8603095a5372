/*
 * Holds the data for one carousel banner entry: a background image, page background gradient
 * colours, a click URI and a report object. It also holds the text, colour, size and image values
 * for a button in its select, focus and sleep looks. Every value except report is kept as a raw
 * string, so nothing here parses colours, sizes or URLs. resolveFromJson copies each field from
 * the JSON key of the same name and returns null for a null object.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class CarouselBannnerMO {
    private String imgUrl;              //背景图
    /**
     * Read from the "clickUri" key. Unlike LoopCarouselModel, there is no separate action object
     * stored with it.
     */
    private String clickUri;
    private String pageBgStartColor;    //页面背景起始色
    private String pageBgEndColor;      //页面背景结束色

    private String btnTitle;            //按钮标题
    /**
     * Stored as a string, so any number or unit parsing is left to the code that applies it.
     */
    private String btnTxtSize;          //按钮文字大小
    private String btnFocusTxtColor;    //按钮focus文字颜色
    private String btnTagColor;         //按钮tag底色
    private String btnSelectStartBgColor;       //按钮渐变起始色
    private String btnSelectEndBgColor;       //按钮渐变结束色

    private String btnSelectImgUrl;     //按钮小图
    private String btnSleepImgUrl;      //按钮小图-sleep
    private String btnSelectTipImgUrl;  //按钮tip小定位点
    private String btnSelectTxtColor;   //按钮select 文字颜色
    private String btnSleepBgColor;     //按钮sleep背景色
    private String btnSleepTextColor;   //按钮sleep文字颜色
    /**
     * Tracking payload kept as a JSON object. It is the only field resolveFromJson reads with
     * optJSONObject rather than optString.
     */
    private JSONObject report;

    /**
     * Returns the stored reference itself, so changes made through the returned object are seen by
     * this model.
     */
    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    public String getBtnTagColor() {
        return btnTagColor;
    }

    public void setBtnTagColor(String btnTagColor) {
        this.btnTagColor = btnTagColor;
    }

    public String getBtnFocusTxtColor() {
        return btnFocusTxtColor;
    }

    public void setBtnFocusTxtColor(String btnFocusTxtColor) {
        this.btnFocusTxtColor = btnFocusTxtColor;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPageBgStartColor() {
        return pageBgStartColor;
    }

    /**
     * The parameter name differs from the field, but it sets pageBgStartColor.
     */
    public void setPageBgStartColor(String bgStartColor) {
        this.pageBgStartColor = bgStartColor;
    }

    public String getPageBgEndColor() {
        return pageBgEndColor;
    }

    public void setPageBgEndColor(String pageBgEndColor) {
        this.pageBgEndColor = pageBgEndColor;
    }

    public String getBtnSelectStartBgColor() {
        return btnSelectStartBgColor;
    }

    public void setBtnSelectStartBgColor(String btnSelectStartBgColor) {
        this.btnSelectStartBgColor = btnSelectStartBgColor;
    }

    public String getBtnSelectEndBgColor() {
        return btnSelectEndBgColor;
    }

    public void setBtnSelectEndBgColor(String btnSelectEndBgColor) {
        this.btnSelectEndBgColor = btnSelectEndBgColor;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getBtnTxtSize() {
        return btnTxtSize;
    }

    public void setBtnTxtSize(String btnTxtSize) {
        this.btnTxtSize = btnTxtSize;
    }

    public String getBtnSelectTxtColor() {
        return btnSelectTxtColor;
    }

    public void setBtnSelectTxtColor(String btnSelectTxtColor) {
        this.btnSelectTxtColor = btnSelectTxtColor;
    }

    public String getBtnSleepTextColor() {
        return btnSleepTextColor;
    }

    public void setBtnSleepTextColor(String btnSleepTextColor) {
        this.btnSleepTextColor = btnSleepTextColor;
    }

    public String getBtnSleepBgColor() {
        return btnSleepBgColor;
    }

    public void setBtnSleepBgColor(String btnSleepBgColor) {
        this.btnSleepBgColor = btnSleepBgColor;
    }

    public String getBtnSelectImgUrl() {
        return btnSelectImgUrl;
    }

    public void setBtnSelectImgUrl(String btnSelectImgUrl) {
        this.btnSelectImgUrl = btnSelectImgUrl;
    }

    public String getBtnSleepImgUrl() {
        return btnSleepImgUrl;
    }

    public void setBtnSleepImgUrl(String btnSleepImgUrl) {
        this.btnSleepImgUrl = btnSleepImgUrl;
    }

    public String getBtnSelectTipImgUrl() {
        return btnSelectTipImgUrl;
    }

    public void setBtnSelectTipImgUrl(String btnSelectTipImgUrl) {
        this.btnSelectTipImgUrl = btnSelectTipImgUrl;
    }

    /**
     * A null object returns null rather than an empty model. For any other object, a model is
     * always returned, and absent keys take whatever default optString or optJSONObject gives.
     */
    public static CarouselBannnerMO resolveFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CarouselBannnerMO model = new CarouselBannnerMO();
        // Fields are filled through the setters here, while LoopCarouselModel.resolveFromJson
        // writes its fields directly. There is no try/catch, so an exception from the JSON object
        // reaches the caller.
        model.setImgUrl(jsonObject.optString("imgUrl"));
        model.setPageBgStartColor(jsonObject.optString("pageBgStartColor"));
        model.setPageBgEndColor(jsonObject.optString("pageBgEndColor"));
        model.setBtnTagColor(jsonObject.optString("btnTagColor"));
        model.setBtnTitle(jsonObject.optString("btnTitle"));
        model.setBtnTxtSize(jsonObject.optString("btnTxtSize"));
        model.setBtnFocusTxtColor(jsonObject.optString("btnFocusTxtColor"));
        model.setBtnSelectStartBgColor(jsonObject.optString("btnSelectStartBgColor"));
        model.setBtnSelectEndBgColor(jsonObject.optString("btnSelectEndBgColor"));
        model.setBtnSelectTxtColor(jsonObject.optString("btnSelectTxtColor"));
        model.setBtnSleepTextColor(jsonObject.optString("btnSleepTextColor"));
        model.setBtnSleepBgColor(jsonObject.optString("btnSleepBgColor"));
        model.setBtnSleepImgUrl(jsonObject.optString("btnSleepImgUrl"));
        model.setBtnSelectImgUrl(jsonObject.optString("btnSelectImgUrl"));
        model.setBtnSelectTipImgUrl(jsonObject.optString("btnSelectTipImgUrl"));
        model.setClickUri(jsonObject.optString("clickUri"));
        // report can be null here, and getReport then returns that null to reporting code.
        model.setReport(jsonObject.optJSONObject("report"));
        return model;
    }
}
