/*
 * Holds a button's text, colors, click target, report string, action and focus flag as plain
 * fields, plus a requestParams string that is stored raw and turned into a map only when read.
 * getRequestParams parses that string with org.json on each call and hands the JSONObject to
 * JSONtoMap, which flattens it into string values. Nothing is cached, so every read returns a new
 * map.
 */
package com.zalriria.android.tvngame.request.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonCell {
    private String text;
    private String textColor;
    private String startColor;
    private String endColor;
    private String focusStartColor;
    private String focusEndColor;
    private String focusTextColor;
    private String clickUri;
    private String report;
    private ButtonAction action;
    /**
     * defaultFocused is a primitive, so it reads false unless set.
     */
    private boolean defaultFocused;
    /**
     * Raw JSON text, read back only as a parsed map through getRequestParams.
     */
    private String requestParams;


    public void setFocusEndColor(String focusEndColor) {
        this.focusEndColor = focusEndColor;
    }

    public String getFocusEndColor() {
        return focusEndColor;
    }


    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getEndColor() {
        return endColor;
    }


    public void setFocusStartColor(String focusStartColor) {
        this.focusStartColor = focusStartColor;
    }

    public String getFocusStartColor() {
        return focusStartColor;
    }


    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }


    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColor() {
        return textColor;
    }


    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getStartColor() {
        return startColor;
    }


    public void setFocusTextColor(String focusTextColor) {
        this.focusTextColor = focusTextColor;
    }

    public String getFocusTextColor() {
        return focusTextColor;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public ButtonAction getAction() {
        return action;
    }

    public void setAction(ButtonAction action) {
        this.action = action;
    }

    public boolean isDefaultFocused() {
        return defaultFocused;
    }

    public void setDefaultFocused(boolean defaultFocused) {
        this.defaultFocused = defaultFocused;
    }

    /**
     * Returns null when the stored string is null, empty or not valid JSON; the parse error is
     * printed, not thrown.
     */
    public Map<String, String> getRequestParams() {
        if (!TextUtils.isEmpty(requestParams)) {
            try {
                return JSONtoMap(new JSONObject(requestParams));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Returns null for a null object, and otherwise a new HashMap with one entry per key, so key
     * order is not kept.
     */
    public static Map<String, String> JSONtoMap(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = object.keys();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            // Every value becomes its String.valueOf text, so nested objects and arrays become
            // their JSON text: {"n":3,"ok":true,"o":{"k":1}} maps to n="3", ok="true",
            // o="{"k":1}".
            value = object.get(key);
            map.put(key, value != null ? String.valueOf(value) : "");
        }
        return map;
    }
}
