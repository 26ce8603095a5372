/*
 * Describes a button by two image strings, text and two raw JSON strings. requestParams is
 * returned as stored, while getReport parses report into the JSONObject imported here.
 */
package com.zalriria.android.tvngame.request.bean;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class ButtonDrawBean {
    private String normalPic;
    private String focusPic;
    private String text;
    /**
     * RequestHelper.requestSlot reads this as text and parses it with fastjson into the parameters
     * later sent with draws and mission lists.
     */
    private String requestParams;
    private String report;

    public String getFocusPic() {
        return focusPic;
    }

    public void setFocusPic(String focusPic) {
        this.focusPic = focusPic;
    }

    public String getNormalPic() {
        return normalPic;
    }

    public void setNormalPic(String normalPic) {
        this.normalPic = normalPic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public JSONObject getReport() {
        // A new JSONObject is built on every call; invalid JSON prints the error and yields null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(report);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
