/*
 * Holds the settings of one button read from a JSON object: nine string fields, a nested
 * JSONObject of request parameters and one int. resolveFromJson builds a fresh instance and copies
 * each key of the same name into its field through the matching setter, so the JSON keys and the
 * field names must stay in step. The class keeps no state beyond its fields and checks no values,
 * so callers get whatever the JSON carried.
 */
package com.zalriria.android.venueprotocol.view.shop.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class DeliverButton {

    private String clickUri;
    private String normalPic;
    private String requestApi;
    private String requestApiVersion;
    /**
     * Kept as a whole JSONObject rather than split into fields, so its keys are left for the code
     * that reads it.
     */
    private JSONObject requestParams;
    private String text;
    private String textColor;
    private String txtSize;
    private String type;
    private String report;
    /**
     * The only int field; a new instance holds 0 until it is set, and resolveFromJson reads it
     * with optInt instead of optString.
     */
    private int autoClickDelaySec;

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getNormalPic() {
        return normalPic;
    }

    public void setNormalPic(String normalPic) {
        this.normalPic = normalPic;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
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

    public int getAutoClickDelaySec() {
        return autoClickDelaySec;
    }

    public void setAutoClickDelaySec(int autoClickDelaySec) {
        this.autoClickDelaySec = autoClickDelaySec;
    }

    /**
     * Returns null only for null input; any other input yields a non-null instance, even when
     * reading stops partway through.
     */
    public static DeliverButton resolveFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DeliverButton deliverButton = new DeliverButton();
        // Keys are copied in this order, so if one step throws, the fields after it keep their
        // defaults (null for the strings and requestParams, 0 for autoClickDelaySec).
        try {
            deliverButton.setClickUri(jsonObject.optString("clickUri"));
            deliverButton.setNormalPic(jsonObject.optString("normalPic"));
            deliverButton.setRequestApi(jsonObject.optString("requestApi"));
            deliverButton.setRequestApiVersion(jsonObject.optString("requestApiVersion"));
            deliverButton.setRequestParams(jsonObject.optJSONObject("requestParams"));
            deliverButton.setText(jsonObject.optString("text"));
            deliverButton.setTextColor(jsonObject.optString("textColor"));
            deliverButton.setTxtSize(jsonObject.optString("txtSize"));
            deliverButton.setType(jsonObject.optString("type"));
            deliverButton.setReport(jsonObject.optString("report"));
            deliverButton.setAutoClickDelaySec(jsonObject.optInt("autoClickDelaySec"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deliverButton;
    }
}
