/*
 * Searches one store's items for a keyword, starting at offset 0, and returns the matches parsed
 * by fastjson as category items. The request requires a session. The user id is sent only when it
 * is given.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.TypeReference;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeSearchInShopRequest extends BaseMtopRequest<List<ElemeShopInfoResponse.ItemCategory.Item>> {

    String shopId;
    String keyword;
    public ElemeSearchInShopRequest(String shopId, String keyword, String userId){
        this.shopId = shopId;
        this.keyword = keyword;
        addParams("shopId", this.shopId);
        addParams("keyword", this.keyword);
        addParams("offset", "0");
        if(userId != null){
            addParams("userId", userId);
        }
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    protected String getApiVersion(){
        return "1.0";
    }
    protected String getApi(){
        return "mtop.taobao.garvotra.eleme.item.search";
    }

    @Override
    protected List<ElemeShopInfoResponse.ItemCategory.Item> resolveResponse(JSONObject json) throws Exception {
        // Returns null when the reply has no itemList array, and otherwise a list that may be
        // empty, so callers must handle both cases.
        JSONArray categoryArray = json.optJSONArray("itemList");
        List<ElemeShopInfoResponse.ItemCategory.Item> itemList = null;
        if(categoryArray != null) {
            // An anonymous TypeReference keeps the element type, so fastjson builds Item objects
            // instead of generic maps.
            itemList = com.alibaba.fastjson.JSONObject.parseObject(categoryArray.toString(), new TypeReference<List<ElemeShopInfoResponse.ItemCategory.Item>>() {});
        }
        return itemList;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
