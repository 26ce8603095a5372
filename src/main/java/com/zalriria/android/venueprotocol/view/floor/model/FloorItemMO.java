/*
 * Holds the settings of one floor tab: its title, text size, colours for each look, a focus flag,
 * click and request details, a layout Style, and two JSON objects used for logging and exposure.
 * resolveFromJson builds an instance from a JSONObject. Every String getter turns null into "", so
 * callers can test with TextUtils.isEmpty. The Style and the two JSON objects are returned as
 * stored and may be null.
 */
package com.zalriria.android.venueprotocol.view.floor.model;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

public class FloorItemMO {

    private String title;
    private String txtSize;
    private String focusStartBgColor;
    private String focusEndBgColor;
    private String normalTxtColor;
    private String selectTxtColor;
    private String sleepTxtColor;
    /**
     * Plain boolean field, so it is false unless the JSON or a setter turns it on.
     */
    private boolean isNeedFocused;
    private String clickId;
    private String clickUri;
    private String requestApi;
    private String requestApiVersion;
    private String requestParams;
    private Style style;
    private JSONObject sensorParameter;
    private JSONObject report;


    public String getTitle() {
        // Returning "" keeps setText from ever getting null; a missing title shows as an empty
        // tab.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxtSize() {
        // FloorItemView passes this through Float.valueOf, so it must hold a number such as "18"
        // when it is not empty.
        return txtSize == null ? "" : txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
    }

    /**
     * Together with the end colour, this feeds the gradient that FloorItemView builds once on
     * first focus.
     */
    public String getFocusStartBgColor() {
        return focusStartBgColor == null ? "" : focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getFocusEndBgColor() {
        return focusEndBgColor == null ? "" : focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getNormalTxtColor() {
        return normalTxtColor == null ? "" : normalTxtColor;
    }

    public void setNormalTxtColor(String normalTxtColor) {
        this.normalTxtColor = normalTxtColor;
    }

    public String getSelectTxtColor() {
        return selectTxtColor == null ? "" : selectTxtColor;
    }

    public void setSelectTxtColor(String selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
    }

    /**
     * Used by FloorItemView's sleep look, the only look that reads it.
     */
    public String getSleepTxtColor() {
        return sleepTxtColor == null ? "" : sleepTxtColor;
    }

    public void setSleepTxtColor(String sleepTxtColor) {
        this.sleepTxtColor = sleepTxtColor;
    }

    public boolean isNeedFocused() {
        return isNeedFocused;
    }

    public void setNeedFocused(boolean needFocused) {
        isNeedFocused = needFocused;
    }

    public String getClickUri() {
        return clickUri == null ? "" : clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getRequestApi() {
        return requestApi == null ? "" : requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion == null ? "" : requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return requestParams == null ? "" : requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public Style getStyle() {
        // Stays null when the JSON has no "style" object, since that case skips the setter.
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * 标识Item
     */
    public String getClickId() {
        return clickId == null ? "" : clickId;
    }

    /**
     * 标识Item
     */
    public void setClickId(String clickId) {
        this.clickId = clickId;
    }


    /**
     * utLog参数
     */
    public JSONObject getSensorParameter() {
        return sensorParameter;
    }

    /**
     * utLog参数
     */
    public void setSensorParameter(JSONObject sensorParameter) {
        this.sensorParameter = sensorParameter;
    }

    /**
     * 曝光参数
     */
    public JSONObject getReport() {
        return report;
    }

    /**
     * 曝光参数
     */
    public void setReport(JSONObject report) {
        this.report = report;
    }

    /**
     * A null argument yields null rather than an empty item, so callers must check for null. Any
     * other input yields an object, even when the parse stops partway.
     */
    public static FloorItemMO resolveFromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        FloorItemMO floorItemMO = new FloorItemMO();
        try {
            floorItemMO.setTitle(data.optString("title"));
            floorItemMO.setTxtSize(data.optString("txtSize"));
            floorItemMO.setNormalTxtColor(data.optString("normalTxtColor"));
            floorItemMO.setFocusStartBgColor(data.optString("focusStartBgColor"));
            floorItemMO.setFocusEndBgColor(data.optString("focusEndBgColor"));
            floorItemMO.setSelectTxtColor(data.optString("selectTxtColor"));
            floorItemMO.setSleepTxtColor(data.optString("sleepTxtColor"));
            // The flag key is read as "isNeedFocused", while its getter and setter drop the "is"
            // prefix.
            floorItemMO.setNeedFocused(data.optBoolean("isNeedFocused"));
            floorItemMO.setClickUri(data.optString("clickUri"));
            floorItemMO.setRequestApi(data.optString("requestApi"));
            floorItemMO.setRequestApiVersion(data.optString("requestApiVersion"));
            floorItemMO.setRequestParams(data.optString("requestParams"));
            // This read comes before clickId, sensorParameter and report. A missing style gives
            // null here, and those three are still read below.
            JSONObject rowStyle = data.optJSONObject("style");
            if (rowStyle != null) {
                Style style = new Style();
                // parseWith fills a new Style from the nested object; the item keeps its own
                // instance.
                style.parseWith(rowStyle);
                floorItemMO.setStyle(style);
            }
            floorItemMO.setClickId(data.optString("clickId"));
            floorItemMO.setSensorParameter(data.optJSONObject("sensorParameter"));
            floorItemMO.setReport(data.optJSONObject("report"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return floorItemMO;
    }
}
