/*
 * Loads one category's v2 page and splits it into three parts: the parent category, its child
 * categories, and, for each child category id, the ids of the items listed under it. On status 0
 * with data present, parseParam returns a Map keyed "parent". "child_categories" and "id_lists"
 * are added only when the reply contains categories or item_lists. On any other status it returns
 * the reply's msg string, so callers must check the result type before casting.
 */
package com.tv.ott.request;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表接口 V2
 */

public class NewCategoriesRequest extends BaseBuild {
    /**
     * 类目ID
     * */
    private  String mCategoryId ;

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public NewCategoriesRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        // The category id goes last and is not URL-encoded; an id that was never set appears as
        // "null".
        return String.format("%s%s?user_credentials=%s&id=%s", Constants.HOST, Constants.PRODUCT_CATEGORY_V2_STRING,UserInfo.sharedInstance().getUserCredential(), mCategoryId);
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        Object result;
        // A missing status key throws NullPointerException before either branch is chosen.
        int status = jsonElement.getAsJsonObject().get("status").getAsInt();
        if (status==0&&jsonElement.getAsJsonObject().has("data")){
            JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
            CategoryDO parent_category = new CategoryDO();
            // Only the id is copied into the parent; its name stays unset.
            parent_category.setId(data.get("id").getAsString());
            List<CategoryDO> child_categories = null;
            Map<String,List<ProductDO>> id_lists = null;
            if (data.has("categories")){
                child_categories = new ArrayList<CategoryDO>();
                JsonArray categories = data.get("categories").getAsJsonArray();
                for (int i = 0; i < categories.size(); i++) {
                    // Each child takes its id from category_id and its name from title. A missing
                    // key throws and aborts the whole parse rather than skipping that entry.
                    JsonObject category = categories.get(i).getAsJsonObject();
                    CategoryDO category_do = new CategoryDO();
                    category_do.setId(category.get("category_id").getAsString());
                    category_do.setName(category.get("title").getAsString());
                    child_categories.add(category_do);
                }
            }
            if (data.has("item_lists")){
                id_lists = new HashMap<String,List<ProductDO>>();
                JsonArray item_lists = data.get("item_lists").getAsJsonArray();
                for (int i = 0; i < item_lists.size(); i++) {
                    List<ProductDO> productDOs = null;
                    // Entries sharing a category_id are merged, with later items appended to the
                    // list the first entry created. For example, two entries for "12" holding
                    // items a, b and then c produce one list [a, b, c].
                    JsonObject items = item_lists.get(i).getAsJsonObject();
                    String categoryId = items.get("category_id").getAsString();
                    // getAsInt throws here if category_count is missing, and it does so before the
                    // empty-id check runs.
                    int categoryCount = items.get("category_count").getAsInt();
                    // An empty category_id skips the entry along with all its items, whereas a
                    // JSON null category_id throws earlier in getAsString.
                    if (TextUtils.isEmpty(categoryId)){
                        continue;
                    }
                    if (id_lists.containsKey(categoryId)){
                        productDOs = id_lists.get(categoryId);
                    }else{
                        productDOs = new ArrayList<ProductDO>();
                        id_lists.put(categoryId,productDOs);
                    }
                    JsonArray item_list = items.get("items").getAsJsonArray();
                    for (int j = 0; j < item_list.size(); j++) {
                        JsonObject item = item_list.get(j).getAsJsonObject();
                        ProductDO productDO = new ProductDO();
                        // Only itemId is set on each product; every other ProductDO field keeps
                        // its default.
                        productDO.itemId = item.get("id").getAsString();
                        productDOs.add(productDO);
                    }
                }
            }
            Map<String,Object> maps = new HashMap<String,Object>();
            maps.put("parent",parent_category);
            if (child_categories!=null){
                maps.put("child_categories",child_categories);
            }
            if (id_lists!=null){
                maps.put("id_lists",id_lists);
            }
            result = maps;
        }else{
            // A missing msg throws NullPointerException, so a non-zero status only parses cleanly
            // when it comes with a message.
            String msg = jsonElement.getAsJsonObject().get("msg").getAsString();
            result = msg;
        }
        return result;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_CATEGORY_V2;
    }

}
