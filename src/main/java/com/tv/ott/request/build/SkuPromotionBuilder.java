/*
 * Supplies neither a URL nor a parsed result: getRequestUrl and parseParam both return null, and
 * getRequestCode returns 0.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class SkuPromotionBuilder extends BaseBuild {

    public SkuPromotionBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return null;
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {
        return null;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

}
