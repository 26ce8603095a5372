/*
 * Fetches stock records for a list of item ids in batches of 20 and gathers them into one map
 * keyed by tid. getRequestUrl either uses an explicit "id_list" param or takes the next batch from
 * tids, shrinking it. parseParam merges each response's "data" array into productDOs. With
 * autoFetchNext set, parseParam sends the next request through Request, with this builder, until
 * tids is empty, and then returns a ListStockResult. Otherwise it returns the map after every
 * response. setTids must be called before the first request for batching to take effect.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tv.ott.bean.ProductStockDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.Request;
import com.tv.ott.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListStockBuilder extends BaseBuild {

    /**
     * Ids still waiting to be requested; each batched URL build drops the ids it used from the
     * front.
     */
    private List<String> tids;
    private boolean autoFetchNext = false;
    private static final int STOCK_PER = 20;
    /**
     * Final result of an auto-fetch run: the category set through setCategoryId plus every stock
     * record collected across all batches.
     */
    public static class ListStockResult {
        public String categoryId;
        public Map<String , ProductStockDO> productDOs;
    }

    private String categoryId;
    private Map<String, ProductStockDO> productDOs = null;

    public void setAutoFetchNext(boolean autoFetchNext) {
        this.autoFetchNext = autoFetchNext;
    }

    public void setTids(List<String> list) {
        tids = new ArrayList<String>(list);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ProductListStockBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        String url;
        // An explicit "id_list" is sent as given and leaves tids untouched, so batching state does
        // not advance.
        if (param != null && param.containsKey("id_list")) {
            url = Constants.HOST + Constants.PRODUCT_LIST_STOCK
                    + "?tids=" + param.get("id_list");
        } else if (tids != null) {
            // Request the next batch of at most STOCK_PER ids and keep the rest for later
            int tidSize = tids.size();
            int min = Math.min(STOCK_PER, tidSize);
            List<String> subList = tids.subList(0, min);
            // Keeps a subList view of the remainder. With 45 ids the first call sends ids 0–19 and
            // leaves 25, the second sends 20–39, and the third sends the last 5.
            tids = tids.subList(min, tidSize);

            StringBuilder sb = new StringBuilder();
            for (String fis : subList) {
                sb.append(fis + ",");
            }
            // Strips the trailing comma; an empty tids list leaves the builder empty, and the URL
            // then ends in "?tids=".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
            url = Constants.HOST + Constants.PRODUCT_LIST_STOCK + "?tids=" + sb;
        } else {
            url = Constants.HOST + Constants.PRODUCT_LIST_STOCK;
        }
        return url;
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {

        // The map is created once and never cleared here, so entries accumulate across every
        // response this instance parses.
        if (productDOs == null) {
            productDOs = new HashMap<String, ProductStockDO>();
        }

        try {
            Gson gson = new Gson();

            if (json.getAsJsonObject().has("data")) {
                JsonArray jsonArr = json.getAsJsonObject().get("data").getAsJsonArray();

                for (int i = 0; i < jsonArr.size(); i++) {
                    ProductStockDO stock = gson.fromJson(jsonArr.get(i),
                            ProductStockDO.class);
                    // A tid seen twice keeps only its latest record.
                    productDOs.put(stock.tid, stock);
                }

            }
        } catch (Exception e) {
            // A malformed response is only logged; the finally block still runs, so auto-fetching
            // moves on to the next batch.
            e.printStackTrace();
        } finally {
            if (autoFetchNext) {
                // The 45-id example ends after the third response: tids is then empty and the
                // accumulated map is returned inside a ListStockResult.
                if (tids == null || tids.size() == 0) {
                    ListStockResult ls = new ListStockResult();
                    ls.categoryId = categoryId;
                    ls.productDOs = productDOs;
                    return ls;
                } else {
                    // Null params make getRequestUrl take the tids branch. This call returns null,
                    // so intermediate batches yield no result of their own.
                    Request.getInstance(MyApplication.context).requestData(
                            null, 0, null, this);
                }

            } else {
                return productDOs;
            }
        }
        return null;
    }

    @Override
    public int getRequestCode() {
        return 32;
    }

}
