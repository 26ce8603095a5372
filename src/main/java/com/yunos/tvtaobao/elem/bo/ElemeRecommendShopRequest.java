/*
 * Fetches one page of recommended stores near a location. The constructor sends the offset, page
 * size, location and scene, plus an optional category filter and, when a session exists, the user
 * id. setPageSize can change the limit afterwards, and a rankId set with setRankId travels through
 * getAppData. resolveResponse reads hasNext, meta.rankId and the restaurant object of each item.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.zalriria.elem.network.ElemeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 获取推荐商户数据
 */
public class ElemeRecommendShopRequest extends BaseMtopRequest<ElemeGetRecommendResponse> {

    private String latitude;
    private String longitude;
    private String offset;
    /**
     * The page size defaults to "20" and is sent unless setPageSize changes it.
     */
    private String limit = "20";
    private String rankId = null;

    public ElemeRecommendShopRequest(String offset, String latitude, String longitude, List<String> categoryIds) {
        this.offset = offset;
        this.latitude = latitude;
        this.longitude = longitude;
        addParams("offset", offset);
        addParams("limit", limit);
        addParams("latitude", this.latitude);
        addParams("longitude", this.longitude);
        addParams("scene", "miniapp:homepage");
        // Category ids are sent as a JSON array. A null or empty list omits the parameter.
        if (categoryIds != null && categoryIds.size() > 0) {
            JSONArray categoryArray = new JSONArray();
            for (String categoryId : categoryIds) {
                categoryArray.put(categoryId);
            }
            addParams("restaurantCategoryIds", categoryArray.toString());
        }
        // userId is added only when the shared session holds a session object.
        if (ElemeSession.getInstance().getElemeSession() != null) {
            addParams("userId", ElemeSession.getInstance().getElemeUserId());
        }
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankId() {
        return this.rankId;
    }

    /**
     * A non-positive size keeps the current limit but still re-adds it. Example: setPageSize(0)
     * after construction keeps "20", while setPageSize(10) sends "10".
     */
    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            limit = "" + pageSize;
        }
        addParams("limit", limit);
    }

    public boolean getNeedEcode(){
        return false;
    }

    protected String getApiVersion(){
        return "1.0";
    }
    protected String getApi(){
        return "mtop.taobao.garvotra.elenew.eleshop.shopList";
    }
    @Override
    protected ElemeGetRecommendResponse resolveResponse(JSONObject json) throws Exception {
        ElemeGetRecommendResponse rcResponse = new ElemeGetRecommendResponse();
        // hasNext is false when the key is absent.
        boolean hasNext = json.optBoolean("hasNext", false);
        rcResponse.setHasNext(hasNext);
        if (json.optJSONObject("meta") != null) {
            // When meta lacks rankId, optString yields an empty string. When meta itself is
            // absent, the response's rankId is not set.
            String rankId = json.optJSONObject("meta").optString("rankId");
            rcResponse.setRankId(rankId);
        }
        List<RecommendRestaurant> recommendRestaurantList = new ArrayList<RecommendRestaurant>();
        JSONArray itemsArray = json.optJSONArray("items");
        // Only entries with a "restaurant" key are kept, so the list can be shorter than items. A
        // missing items array gives an empty list, never null.
        for (int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
            JSONObject item = itemsArray.optJSONObject(i);
            if (item.has("restaurant")) {
                recommendRestaurantList.add(RecommendRestaurant.createFromJson(item
                    .optJSONObject("restaurant")));
            }
        }
        rcResponse.setRecommendRestaurantList(recommendRestaurantList);

        return rcResponse;
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<String, String>();
        // rankId is put only when it is non-empty; otherwise an empty map is returned.
        if (!TextUtils.isEmpty(rankId)) {
            appData.put("rankId", rankId);
        }
        return appData;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }
}
