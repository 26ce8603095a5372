/*
 * Asks for the promotional image of one item and returns its URL string, or null when data.url is
 * absent or cannot be read as a string.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

/**
 * 获取优惠图片
 */
public class PreferentialImageRequest extends BaseBuild {

    private String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public PreferentialImageRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        // Uses Constants.HOST as the base and an inline v2 path rather than HttpConstant.BaseURL
        // and apiURL. itemId must be set first.
        return String.format("%s%s?item_id=%s&user_credentials=%s", Constants.HOST,
                "/api/v2/yueme/item/preferential", itemId, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        String url = null;
        try {
            try {
                url = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("url").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return url;
        }
    }

    @Override
    public int getRequestCode() {
        return 259;
    }
}
