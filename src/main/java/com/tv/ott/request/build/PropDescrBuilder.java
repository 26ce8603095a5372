/*
 * Fetches an item description: the request URL is the "url" param taken verbatim, or null without
 * params, and parseParam returns the string at data.desc.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class PropDescrBuilder extends BaseBuild {

    public PropDescrBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        String url = null;
        if (param != null) {
            url = (String) param.get("url");
        }
        return url;
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {
        String desc_url = null;
        try {
            // A missing or non-string field throws; the exception is swallowed and null is
            // returned.
            desc_url = json.getAsJsonObject().get("data").getAsJsonObject().get("desc")
                    .getAsString();
        } catch (Exception e) {
        }

        return desc_url;
    }

    @Override
    public int getRequestCode() {
        return 68;
    }
}
