/*
 * Gson model of a category response holding the category itself and its child categories. Both
 * fields are marked Expose and carry SerializedName keys, and both are reached through plain
 * getters and setters.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @Expose
    @SerializedName("category")
    private CategoryDO              category;

    /**
     * Starts as an empty list, so getChildCategories returns a list unless something replaces it
     * with null.
     */
    @Expose
    @SerializedName("child_categories")
    private List<ChildCategoryDO> childCategories = new ArrayList<ChildCategoryDO>();

    /**
     * @return The category
     */
    public CategoryDO getCategory() {
        return category;
    }

    /**
     * @param category The category
     */
    public void setCategory(CategoryDO category) {
        this.category = category;
    }

    /**
     * @return The childCategories
     */
    public List<ChildCategoryDO> getChildCategories() {
        return childCategories;
    }

    /**
     * @param childCategories The child_categories
     */
    public void setChildCategories(List<ChildCategoryDO> childCategories) {
        this.childCategories = childCategories;
    }

}
