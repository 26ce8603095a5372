/*
 * Builds a shop recommendation record from one org.json object by reading three optional
 * sub-objects: deliverContentDO for the entry picture, jump URI and ids, shopInfoDO for logo, name
 * and tag images, and report for tracking arguments. A sub-object that is absent leaves its fields
 * at their defaults, and image addresses that start with two slashes are given an http: scheme.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// 商店信息
public class RecommendShop {

    public String entryImg;

    public String jumpUri;

    public String shopId;

    public String sellerId;

    public String type;

    public String logo;

    /**
     * Starts true and is not assigned by resolveFromJson, so parsed shops keep this value.
     */
    public boolean isOfficial = true;

    public boolean isTmall = false;

    public String title;

    public String otherTagUrl;

    public String tmallTagUrl;

    /**
     * Null when the input has no report object; an empty map when report exists but has no args
     * object.
     */
    public Map<String, String> utArgs;

    /**
     * Never returns null; keys missing from a present sub-object are read through optString and
     * come back as empty strings rather than null.
     */
    public static RecommendShop resolveFromJson(JSONObject recmendJson) {
        RecommendShop shop = new RecommendShop();
        JSONObject deliverJson = recmendJson.optJSONObject("deliverContentDO");
        if (deliverJson != null) {
            shop.entryImg = deliverJson.optString("pic");
            shop.jumpUri = deliverJson.optString("uri");
            shop.shopId = deliverJson.optString("shopId");
            shop.sellerId = deliverJson.optString("sellerId");
            shop.type = deliverJson.optString("type");
        }

        JSONObject shopJson = recmendJson.optJSONObject("shopInfoDO");
        if (shopJson != null) {
            shop.logo = shopJson.optString("shopLogo");
            // A value beginning with two slashes gets the http: scheme prepended; other values,
            // including empty ones, are kept as they are.
            if (shop.logo != null && shop.logo.startsWith("//")) {
                shop.logo = "http:" + shop.logo;
            }
            // Only a value that reads as the text true, in any letter case, sets the flag; a
            // missing key yields the empty default and so false.
            shop.isTmall = "true".equalsIgnoreCase(shopJson.optString("isTmall", ""));
            shop.otherTagUrl = shopJson.optString("rankImage");
            if (shop.otherTagUrl != null && shop.otherTagUrl.startsWith("//")) {
                shop.otherTagUrl = "http:" + shop.otherTagUrl;
            }
            shop.title = shopJson.optString("shopName");
            shop.tmallTagUrl = shopJson.optString("bizLogo");
            if (shop.tmallTagUrl != null && shop.tmallTagUrl.startsWith("//")) {
                shop.tmallTagUrl = "http:" + shop.tmallTagUrl;
            }
        }
        JSONObject reportJson = recmendJson.optJSONObject("report");
        if (reportJson != null) {
            JSONObject argsJson = reportJson.optJSONObject("args");
            shop.utArgs = new HashMap<>();
            if (argsJson != null) {
                Iterator<String> iterator = argsJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each arg is stored as its string form, so numbers or nested objects end up
                    // as text.
                    shop.utArgs.put(key, argsJson.optString(key));
                }
            }

        }
        return shop;
    }

}
