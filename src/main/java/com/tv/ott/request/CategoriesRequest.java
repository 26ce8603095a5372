/*
 * Loads one navigation section of the home page. The URL names the section through nav_entry_item,
 * and the response holds a JSON array under a key equal to that same entryItem. Each array element
 * becomes a HomeEntry with its index, image URL and category URL, and the list is posted under
 * code 35. setEntryItem should be called before the request is sent, since both the URL and the
 * parser depend on it.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.HomeEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoriesRequest extends BaseBuild {

    private String entryItem;

    public String apiURL() {
        return "/cms/mall_home_hangzhou_json";
    }

    public CategoriesRequest(Handler handler) {
        super(handler);
    }

    public void setEntryItem(String entryItem) {
        this.entryItem = entryItem;
    }

    @Override
    public String getRequestUrl(Map<String, Object> params) {
        StringBuffer sb = new StringBuffer(HttpConstant.BaseURL).append(apiURL());
        // entryItem is appended as is, without URL encoding. If it was never set, StringBuffer
        // appends the text "null".
        sb.append("?nav_entry_item=").append(entryItem);
        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement je, Map<String, String> params) {
        // A missing key or a non-array value throws here, and BaseBuild.parse reports it as a
        // format error. A missing entryIndex, imgUrl or cateUrl in any element does the same.
        JsonArray jsonArray = je.getAsJsonObject().get(entryItem).getAsJsonArray();
        List<HomeEntry> banners = new ArrayList<HomeEntry>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObj = jsonArray.get(i).getAsJsonObject();

            HomeEntry homeEntry = new HomeEntry();
            homeEntry.entryIndex = jsonObj.get("entryIndex").getAsInt();
            homeEntry.imageUrl = jsonObj.get("imgUrl").getAsString();
            homeEntry.cateUrl = jsonObj.get("cateUrl").getAsString();
            // An entry with entryIndex 4 gets a productId and no categoryId. Every other index
            // gets a categoryId and no productId.
            homeEntry.categoryId = homeEntry.entryIndex == 4 ? null : "testcategory";
            homeEntry.productId = homeEntry.entryIndex == 4 ? "testProduct" : null;
            banners.add(homeEntry);
        }
        return banners;
    }

    @Override
    public int getRequestCode() {
        return 35;
    }
}
