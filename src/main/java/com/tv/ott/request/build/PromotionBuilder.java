/*
 * Builds a price query for one item and turns the response into a map of PriceUnit values. The URL
 * is HOST plus the "url" param, with the UserInfo credential and the "tid" param appended as query
 * parameters. parseParam reads data.tae_item_detail_get_response.data.price_info. "price" holds
 * the item price, "promotion" the item promotion price when present, and each SKU that has a
 * promotion price is stored under its sku_id.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.HashMap;
import java.util.Map;

public class PromotionBuilder extends BaseBuild {

    public PromotionBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        String tid = "";
        String urlId = "";
        // With no params the URL is HOST followed directly by the query. A map that lacks either
        // key makes string concatenation append "null".
        if (param != null) {
            tid = (String) param.get("tid");
            urlId = (String) param.get("url");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.HOST + urlId);
        sb.append("?user_credentials=" + UserInfo.sharedInstance().getUserCredential());
        sb.append("&tid=" + tid);
        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {
        Gson gson = new Gson();

        Map<String, PriceUnit> promotionMap = null;
        try {
            JsonObject response = json.getAsJsonObject().get("data").getAsJsonObject();
            if (response.getAsJsonObject().has("tae_item_detail_get_response")) {
                // The map exists only when the detail response key is present, so a null result
                // means that key, or "data" itself, was missing.
                promotionMap = new HashMap<String, PriceUnit>();
                JsonElement jsTmp = response.get("tae_item_detail_get_response").getAsJsonObject().get("data")
                        .getAsJsonObject().get("price_info");

                PriceUnit ppu = gson.fromJson(jsTmp.getAsJsonObject().get("item_price").getAsJsonObject()
                        .get("price"), PriceUnit.class);
                // A missing item price does not stop parsing: Gson yields null for a missing
                // element, and "price" is then stored as null.
                if (jsTmp.getAsJsonObject().get("item_price").getAsJsonObject().has("promotion_price")) {
                    PriceUnit spp = gson.fromJson(jsTmp.getAsJsonObject().get("item_price").getAsJsonObject()
                            .get("promotion_price"), PriceUnit.class);
                    promotionMap.put("promotion", spp);
                }
                promotionMap.put("price", ppu);


                if (jsTmp.getAsJsonObject().has("sku_price_list")) {
                    JsonArray jsPriceList = jsTmp.getAsJsonObject().get("sku_price_list").getAsJsonObject()
                            .get("sku_price_item").getAsJsonArray();
                    for (int i = 0; i < jsPriceList.size(); i++) {
                        // A non-object entry fails this cast; the exception is caught and the SKUs
                        // read so far are kept.
                        JsonObject js = (JsonObject) jsPriceList.get(i);
                        if (js.has("promotion_price")) {
                            PriceUnit ppup = gson.fromJson(js.get("promotion_price"), PriceUnit.class);
                            promotionMap.put(js.get("sku_id").getAsString(), ppup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the map built up to any failure, and null if none
            // was created.
            return promotionMap;
        }
    }

    @Override
    public int getRequestCode() {
        return 6;
    }
}
