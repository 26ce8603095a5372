package com.yunos.tvtaobao.elem.bo;

import com.yunos.zalriria.elem.bo.entity.CategoryItem;

import java.io.Serializable;
import java.util.List;

/**
 * 分类列表: the categories of the category list request (bound by fastjson).
 */
public class ElemeCategoryListResponse implements Serializable {
    public List<CategoryItem> categoryItemList;
}
