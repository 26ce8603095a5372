/*
 * Fetches one theme by the id given to setThemeId and maps the whole JSON response onto ThemeDO
 * with Gson. A mapping failure is printed and the method returns null instead of throwing, so the
 * caller must handle a null theme.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.ThemeDO;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class ThemeRequest extends BaseBuild {

    private String themeId;

    public ThemeRequest(Handler h) {
        super(h);
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        // The themeId is inserted as-is; if unset, %s writes "null" into the query.
        return String.format("%s%s?theme_id=%s", Constants.HOST, Constants.THEME_URL, themeId);
    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {

        ThemeDO themeDO = null;
        try {
            themeDO = new Gson().fromJson(response, ThemeDO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeDO;
    }

    @Override
    public int getRequestCode() {
        return 153;
    }
}
