/*
 * Holds the filter options of a shop goods listing, parsed from one JSON object: a category list
 * and two lists of sort choices. createFromJSON is the only code here that fills the lists from
 * data. It reads three arrays and turns each non-null element into a small bean with two string
 * fields. A list stays null when its array is absent, and is empty when the array is present but
 * holds no usable elements, so callers must tell these two cases apart.
 */
package com.zalriria.android.tvtaoshop.model;

import java.util.ArrayList;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

public class ShopConditionMO {

    /**
     * Null until createFromJSON finds a categoryList array or setCategoryList is called; the same
     * holds for the two sort lists below.
     */
    private List<CategoryListBean> categoryList;
    private List<SortListBean> sortList;
    /**
     * Filled from the preSaleSortList array with the same parsing as sortList, so both lists hold
     * SortListBean items.
     */
    private List<SortListBean> preSaleSortList;

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryListBean> categoryList) {
        this.categoryList = categoryList;
    }

    public List<SortListBean> getSortList() {
        return sortList;
    }

    public void setSortList(List<SortListBean> sortList) {
        this.sortList = sortList;
    }

    public List<SortListBean> getPreSaleSortList() {
        return preSaleSortList;
    }

    public void setPreSaleSortList(List<SortListBean> preSaleSortList) {
        this.preSaleSortList = preSaleSortList;
    }

    /**
     * One category choice, with id and name copied from the element's id and name keys.
     */
    public static class CategoryListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One sort choice, with text and value taken from keys of the same names; both sort lists
     * share this type.
     */
    public static class SortListBean {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Returns null only for a null argument, and otherwise always returns an object, even when
     * none of the three arrays is present.
     */
    public static ShopConditionMO createFromJSON(JSONObject dataObject) {
        if (dataObject == null) {
            return null;
        }
        ShopConditionMO conditionMO = new ShopConditionMO();
        JSONArray categoryList = dataObject.optJSONArray("categoryList");
        JSONArray sortList = dataObject.optJSONArray("sortList");
        JSONArray preSaleSortList = dataObject.optJSONArray("preSaleSortList");
        // Each list is created only when its array exists, so a missing key leaves the field null
        // rather than setting it to an empty list.
        if (categoryList != null) {
            conditionMO.categoryList = new ArrayList<>();
            for (int i = 0; i < categoryList.length(); i++) {
                // Null elements are skipped, so a list can be shorter than its array: [{...},
                // null, {...}] gives two beans.
                if (!categoryList.isNull(i)) {
                    JSONObject optJSONObject = categoryList.optJSONObject(i);
                    CategoryListBean categoryListBean = new CategoryListBean();
                    categoryListBean.id = optJSONObject.optString("id");
                    categoryListBean.name = optJSONObject.optString("name");
                    conditionMO.categoryList.add(categoryListBean);
                }
            }
        }
        if (sortList != null) {
            conditionMO.sortList = new ArrayList<>();
            for (int i = 0; i < sortList.length(); i++) {
                if (!sortList.isNull(i)) {
                    JSONObject optJSONObject = sortList.optJSONObject(i);
                    SortListBean sortListBean = new SortListBean();
                    sortListBean.text = optJSONObject.optString("text");
                    sortListBean.value = optJSONObject.optString("value");
                    conditionMO.sortList.add(sortListBean);
                }
            }
        }
        if (preSaleSortList != null) {
            conditionMO.preSaleSortList = new ArrayList<>();
            for (int i = 0; i < preSaleSortList.length(); i++) {
                if (!preSaleSortList.isNull(i)) {
                    JSONObject optJSONObject = preSaleSortList.optJSONObject(i);
                    SortListBean sortListBean = new SortListBean();
                    sortListBean.text = optJSONObject.optString("text");
                    sortListBean.value = optJSONObject.optString("value");
                    conditionMO.preSaleSortList.add(sortListBean);
                }
            }
        }
        return conditionMO;
    }
}
