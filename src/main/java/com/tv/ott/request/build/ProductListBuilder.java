/*
 * Fetches a category's product list page by page. getRequestUrl stores id, child_id, page and per
 * in fields, so a follow-up request made with a null parameter map reuses them. With
 * autoFetchPages set, parseParam appends each page's products, moves to the next page and issues
 * that request itself. It returns null until the last page, then returns a ProductListResult
 * holding every page combined. Without autoFetchPages, each response replaces the stored list.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.Request;
import com.tv.ott.util.MyApplication;

import java.util.List;
import java.util.Map;

public class ProductListBuilder extends BaseBuild {
    /**
     * 缺省每页商品的数目
     */
    private static final int DEFAULT_PER = 100;
    /**
     * 请求页码
     */
    private int currentPage = 1;

    /**
     * Parent category id; while it is null the URL carries the text null.
     */
    private String id = null;

    /**
     * 分类ID
     */
    private String childId = null;

    /**
     * 每页个数
     */
    private int per = DEFAULT_PER;

    /**
     * 是否自动获取所有页
     */
    private boolean autoFetchPages = false;

    /**
     * Products kept across responses on this instance. It is never reset, so with autoFetchPages a
     * reused builder keeps adding to earlier results.
     */
    private List<ProductDO> resultArray = null;

    public ProductListBuilder(Handler handler) {
        super(handler);
    }

    /**
     * 是否自动获取所有页
     * @param autoFetchPages
     */
    public void setAutoFetchPages(boolean autoFetchPages) {
        this.autoFetchPages = autoFetchPages;
    }


    @Override
    public String getRequestUrl(Map<String, Object> param) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.HOST + Constants.PRODUCT_LIST_PAGE);

        if (param != null) {
            if (param.containsKey("id")) {
                id = (String) param.get("id");
            }
            if (param.containsKey("child_id")) {
                childId = (String) param.get("child_id");
            }
            if (param.containsKey("page")) {
                // page and per must be Integer values; other types throw a ClassCastException.
                currentPage = ((Integer) param.get("page")).intValue();
            }
            if (param.containsKey("per")) {
                per = ((Integer) param.get("per")).intValue();
            }
        }

        url.append("?id=" + id);
        url.append("&child_id=" + childId);
        url.append("&page=" + currentPage);
        url.append("&per=" + per);

        return url.toString();
    }
    
    @Override
    public Object parseParam(JsonElement jsonElement,
                             Map<String, String> headers) {
        // Stays 0 when total_pages is missing or parsing throws, and that stops any further
        // automatic fetch.
        int totalPage = 0;

        try {
            Gson gson = new Gson();

            if (jsonElement.getAsJsonObject().has("data")) {
                List<ProductDO> mProductDOs = gson.fromJson(
                        jsonElement.getAsJsonObject().get("data"),
                        new TypeToken<List<ProductDO>>() {
                        }.getType());
                // The first list is taken as is, so a null data list leaves resultArray null until
                // a later page arrives.
                if (resultArray == null) {
                    resultArray = mProductDOs;
                } else {
                    if (mProductDOs != null) {
                        if (autoFetchPages) {
                            resultArray.addAll(mProductDOs);
                        } else {
                            resultArray = mProductDOs;
                        }
                    }
                }
            }
            if (jsonElement.getAsJsonObject().has("total_pages")) {
                totalPage = jsonElement.getAsJsonObject().get("total_pages").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProductListResult result = null;
            // Example: with total_pages 3 and a start at page 1, the responses for pages 1 and 2
            // each increment the page, request again and return null. The page 3 response fails 3
            // < 3 and returns the combined list.
            if (currentPage < totalPage && autoFetchPages) {
                currentPage++;
                Request.getInstance(MyApplication.context).requestData(
                        null, 0, null, this);
            } else {
                 result = new ProductListResult();
                result.resultList = resultArray;
                result.categoryId = childId;
                result.totalPage = totalPage;
            }
            return result;
        }

    }

    @Override
    public int getRequestCode() {
        return 25;
    }

    public static class ProductListResult {
        public String categoryId;
        public int totalPage;
        public List<ProductDO> resultList;
    }

}
