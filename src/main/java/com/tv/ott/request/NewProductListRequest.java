/*
 * Fetches product details for a list of item ids and indexes the returned products by item id.
 * setIds must be called before getRequestUrl, which joins the ids with commas. parseParam returns
 * a HashMap that always holds "category", set to the id from setCategoryId. On status 0 with data
 * present, the map also holds "item_lists", which maps each itemId to its ProductDO.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.ProductStockDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类目列表获取商品图片等
 */

public class NewProductListRequest extends BaseBuild {
    /**
     * Must be set before getRequestUrl; a null list throws NullPointerException in the loop there.
     */
    private List<String> ids;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private String categoryId;

    public NewProductListRequest(Handler handler) {
        super(handler);
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        // ids ["1","2","3"] build "1,2,3," and removing the last comma leaves "1,2,3". The size
        // check keeps an empty list from calling deleteCharAt(-1), so an empty list sends an empty
        // item_ids.
        StringBuilder sb = new StringBuilder();
        for(String id : ids){
            sb.append(id).append(",");
        }
        if(ids.size()>0){
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return String.format("%s%s?user_credentials=%s&item_ids=%s", Constants.HOST, Constants.PRODUCT_LIST_V2_STRING,UserInfo.sharedInstance().getUserCredential(), sb.toString());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        // A missing status key throws NullPointerException before the map is filled.
        int status = jsonElement.getAsJsonObject().get("status").getAsInt();
        HashMap<String, Object> map = new HashMap();
        // On a non-zero status, or when data is absent, the map holds only "category", so callers
        // must not assume "item_lists" exists.
        if (status==0&&jsonElement.getAsJsonObject().has("data")){
            JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
            HashMap<String, ProductDO> productList = new HashMap<String, ProductDO>();
            if (data.has("item_list")){
                // data is reassigned to the nested object, so products are read from
                // data.item_list.items; if either level is missing, item_lists is an empty map.
                data = data.get("item_list").getAsJsonObject();
                if (data.has("items")){
                    JsonArray item_list = data.get("items").getAsJsonArray();
                    for (int i = 0; i < item_list.size(); i++) {
                        JsonObject item = item_list.get(i).getAsJsonObject();
                        ProductDO productDO = new ProductDO();
                        productDO.itemId = item.get("id").getAsString();
                        productDO.tid = item.get("tid").getAsString();
                        productDO.title = item.get("title").getAsString();
                        productDO.promotionPrice = item.get("price_promotion").getAsString();
                        productDO.price = item.get("price_origin").getAsString();
                        productDO.picUrl = item.get("thumb").getAsString();
                        ProductStockDO productStockDO = new ProductStockDO();
                        // sold_quantity is kept as text in a new ProductStockDO attached to the
                        // product.
                        productStockDO.amount = item.get("sold_quantity").getAsString();
                        productDO.productStockDO = productStockDO;
                        productDO.buyStatus = item.get("buy_status").getAsInt();
                        // Products are keyed by itemId, so a repeated id keeps only the last one
                        // read. Any missing key in an item throws and aborts the parse.
                        productList.put(productDO.itemId,productDO);
                    }
                }
            }
            map.put("item_lists",productList);
        }
        // categoryId is returned unchanged, even when null, so each result map carries the
        // category the request was made for.
        map.put("category",this.categoryId);
        return map;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_PRODUCT_LIST_V2;
    }
}
