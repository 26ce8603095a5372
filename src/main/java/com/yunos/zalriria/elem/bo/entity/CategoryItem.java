/*
 * Maps a category JSON object and its nested subcategory list onto plain Serializable objects.
 * createFromJson and SubCategory.createFromJson walk the tree by hand one level deep, and missing
 * string keys become empty strings rather than null.
 */
package com.yunos.zalriria.elem.bo.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed either by fastjson through the annotations or by hand through createFromJson. In both
 * cases the key iconUrl lands in garvotraIcon.
 */
public class CategoryItem implements Serializable {

    @JSONField(name = "iconHash")
    public String iconHash;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "count")
    public String count;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "iconUrl")
    public String garvotraIcon;

    @JSONField(name = "subCategoryList")
    public List<SubCategory> subCategoryList;

    /**
     * Missing keys give "" through optString, so a hand-parsed item has non-null strings where a
     * fastjson-parsed one has nulls. subCategoryList stays null when the key is absent or not an
     * array, and is an empty list for an empty array. Non-object entries are skipped, so [{...},
     * 5] yields one subcategory.
     */
    static public CategoryItem createFromJson(JSONObject jsonObject) {
        CategoryItem categoryItem = new CategoryItem();

        categoryItem.iconHash = jsonObject.optString("iconHash");
        categoryItem.id = jsonObject.optString("id");
        categoryItem.count = jsonObject.optString("count");
        categoryItem.name = jsonObject.optString("name");
        categoryItem.garvotraIcon = jsonObject.optString("iconUrl");

        JSONArray jsonArray = jsonObject.optJSONArray("subCategoryList");
        if (jsonArray != null) {
            categoryItem.subCategoryList = new ArrayList<SubCategory>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null) {
                    SubCategory subCategory = SubCategory.createFromJson(jsonArray.optJSONObject(i));
                    categoryItem.subCategoryList.add(subCategory);
                }
            }
        }

        return categoryItem;
    }

    /**
     * Has no JSONField annotations, so fastjson maps it by field name, while hand parsing goes
     * through its own createFromJson.
     */
    public static class SubCategory implements Serializable {
        public String id;

        public String level;

        public String count;

        public String name;

        public List<String> subIds;

        public static SubCategory createFromJson(JSONObject jsonObject) {
            SubCategory subCategory = new SubCategory();

            subCategory.id = jsonObject.optString("id");
            subCategory.level = jsonObject.optString("level");
            subCategory.count = jsonObject.optString("count");
            subCategory.name = jsonObject.optString("name");

            JSONArray jsonArray = jsonObject.optJSONArray("subIds");
            if (jsonArray != null) {
                subCategory.subIds = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns each entry into text, so a numeric id 12 is stored as "12".
                    String subId = jsonArray.optString(i);
                    if (subId != null) {
                        subCategory.subIds.add(subId);
                    }
                }
            }

            return subCategory;
        }
    }

}
