/*
 * Holds the display and request settings of one navigation bar item, filled from a JSON object by
 * resolveFromJson and then read through getters. Every String getter turns a null field into an
 * empty string, so callers can use the values without null checks. The JSONObject and Style
 * getters return the stored reference, which may be null. Two derived checks sit on top of the raw
 * fields: isHide looks only at the type string, and isZoomPoint reads the zoomPoint text as a
 * flag.
 */
package com.zalriria.android.venueprotocol.view.navigationbar.model;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

public class NavigationBarItemMO {
    private String bgPic;
    private String bgStartColor;
    private String bgEndColor;
    private String title;
    private String type;
    private boolean hasLogo;
    private String normalLogo;
    private String focusLogo;
    private String selectLogo;
    private String sleepLogo;
    private String txtSize;
    private String normalTxtColor;
    private String focusStartBgColor;
    private String focusEndBgColor;
    private String selectTxtColor;
    private String sleepTxtColor;
    private boolean isNeedFocused;
    /**
     * Raw action object from the JSON, kept as is; it stays null when the JSON has no "action"
     * object.
     */
    private JSONObject action;
    private String clickUri;
    private String tipPicUrl;
    private String dividerColor;
    private String requestApi;
    private String requestApiVersion;
    private String requestParams;
    /**
     * Parsed only when the JSON carries a "style" object, so it stays null for items without one.
     */
    private Style style;
    private String clickId;
    private JSONObject sensorParameter;
    private JSONObject report;
    private String prefixLogo;
    /**
     * Raw text of the "zoomPoint" key; only isZoomPoint interprets it.
     */
    public String zoomPoint;

    /**
     * 是否隐藏
     */
    private boolean hide;
    /**
     * Returns true only when type equals "video_activity" exactly, case-sensitive. It reads the
     * type field, not the flag stored by setHide. A null type gives false, because equals is
     * called on the literal.
     */
    public boolean isHide() {
        return "video_activity".equals(type);
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * 是否需要放大缩小
     */

    public boolean isZoomPoint() {
        // Compares ignoring case, so "true" or "TRUE" give true, while "1", "yes" or a null field
        // give false.
        return "true".equalsIgnoreCase(zoomPoint);
    }

    /**
     * Like every String getter here, this maps a null field to "", so callers get an empty string
     * instead of null.
     */
    public String getBgPic() {
        return bgPic==null?"":bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getBgStartColor() {
        return bgStartColor==null?"":bgStartColor;
    }

    public void setBgStartColor(String bgStartColor) {
        this.bgStartColor = bgStartColor;
    }

    public String getBgEndColor() {
        return bgEndColor==null?"":bgEndColor;
    }

    public void setBgEndColor(String bgEndColor) {
        this.bgEndColor = bgEndColor;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasLogo() {
        return hasLogo;
    }

    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    public String getNormalLogo() {
        return normalLogo==null?"":normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getFocusLogo() {
        return focusLogo==null?"":focusLogo;
    }

    public void setFocusLogo(String focusLogo) {
        this.focusLogo = focusLogo;
    }

    public String getSelectLogo() {
        return selectLogo==null?"":selectLogo;
    }

    public void setSelectLogo(String selectLogo) {
        this.selectLogo = selectLogo;
    }

    public String getSleepLogo() {
        return sleepLogo==null?"":sleepLogo;
    }

    public void setSleepLogo(String sleepLogo) {
        this.sleepLogo = sleepLogo;
    }

    public String getTxtSize() {
        return txtSize==null?"":txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
    }

    public String getNormalTxtColor() {
        return normalTxtColor==null?"":normalTxtColor;
    }

    public void setNormalTxtColor(String normalTxtColor) {
        this.normalTxtColor = normalTxtColor;
    }

    public String getFocusStartBgColor() {
        return focusStartBgColor==null?"":focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getFocusEndBgColor() {
        return focusEndBgColor==null?"":focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getSelectTxtColor() {
        return selectTxtColor==null?"":selectTxtColor;
    }

    public void setSelectTxtColor(String selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
    }

    public String getSleepTxtColor() {
        return sleepTxtColor==null?"":sleepTxtColor;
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
        return clickUri==null?"":clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getTipPicUrl() {
        return tipPicUrl==null?"":tipPicUrl;
    }

    public void setTipPicUrl(String tipPicUrl) {
        this.tipPicUrl = tipPicUrl;
    }

    public String getDividerColor() {
        return dividerColor==null?"":dividerColor;
    }

    public void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    public String getRequestApi() {
        return requestApi==null?"":requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion==null?"":requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return requestParams==null?"":requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Null unless resolveFromJson found a "style" object or setStyle was called.
     */
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Returned without a null check, unlike the String getters.
     */
    public JSONObject getAction() {
        return action;
    }

    public void setAction(JSONObject action) {
        this.action = action;
    }

    public String getClickId() {
        return clickId==null?"":clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    /**
     * May be null when the JSON had no "sensorParameter" object.
     */
    public JSONObject getSensorParameter() {
        return sensorParameter;
    }

    public void setSensorParameter(JSONObject sensorParameter) {
        this.sensorParameter = sensorParameter;
    }

    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    public String getPrefixLogo() {
        return prefixLogo==null?"":prefixLogo;
    }

    public void setPrefixLogo(String prefixLogo) {
        this.prefixLogo = prefixLogo;
    }

    /**
     * Builds an item from one JSON object, reading each field by a key of the same name.
     */
    public static NavigationBarItemMO resolveFromJson(JSONObject jsonObject) {
        // A null input gives null rather than an empty item, so callers must check the result.
        if (jsonObject == null) return null;
        NavigationBarItemMO data = new NavigationBarItemMO();
        // Any exception thrown while reading is caught and printed, and the partly filled item is
        // still returned. Fields read before the failure keep their values, and later ones stay at
        // their defaults.
        try {
            data.bgPic = jsonObject.optString("bgPic");
            data.bgStartColor = jsonObject.optString("bgStartColor");
            data.bgEndColor = jsonObject.optString("bgEndColor");
            data.title = jsonObject.optString("title");
            data.type = jsonObject.optString("type");
            // Booleans are read with optBoolean, so the value depends on that library's handling
            // of missing or non-boolean keys.
            data.hasLogo = jsonObject.optBoolean("hasLogo");
            data.normalLogo = jsonObject.optString("normalLogo");
            data.focusLogo = jsonObject.optString("focusLogo");
            data.selectLogo = jsonObject.optString("selectLogo");
            data.sleepLogo = jsonObject.optString("sleepLogo");
            data.txtSize = jsonObject.optString("txtSize");
            data.normalTxtColor = jsonObject.optString("normalTxtColor");
            data.focusStartBgColor = jsonObject.optString("focusStartBgColor");
            data.focusEndBgColor = jsonObject.optString("focusEndBgColor");
            data.selectTxtColor = jsonObject.optString("selectTxtColor");
            data.sleepTxtColor = jsonObject.optString("sleepTxtColor");
            data.isNeedFocused = jsonObject.optBoolean("isNeedFocused");
            data.action = jsonObject.optJSONObject("action");
            data.clickUri = jsonObject.optString("clickUri");
            data.tipPicUrl = jsonObject.optString("tipPicUrl");
            data.dividerColor = jsonObject.optString("dividerColor");
            data.prefixLogo = jsonObject.optString("prefixLogo");
            data.requestApi= jsonObject.optString("requestApi");
            data.requestApiVersion= jsonObject.optString("requestApiVersion");
            data.requestParams= jsonObject.optString("requestParams");
            // Stored as text and interpreted later by isZoomPoint, not converted here.
            data.zoomPoint= jsonObject.optString("zoomPoint");


            // The style is parsed into a new Style only when the key holds a JSON object;
            // otherwise data.style stays null.
            JSONObject styleObj = jsonObject.optJSONObject("style");
            if (styleObj != null) {
                Style style = new Style();
                style.parseWith(styleObj);
                data.style = style;
            }
            data.clickId = jsonObject.optString("clickId");
            data.sensorParameter = jsonObject.optJSONObject("sensorParameter");
            data.report = jsonObject.optJSONObject("report");

        }catch (Exception e){
            e.printStackTrace();
        }
        // The result is non-null whenever the input was non-null, even after a caught exception.
        return data;
    }

}
