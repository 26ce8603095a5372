/*
 * Builds the stock query for the special-price or group-buy item in tid and turns the reply into a
 * list of ProductStockInfo. setSource and setTid must be called before getRequestUrl, because the
 * URL path is chosen from source and tid is inserted as given. parseParam maps each element of the
 * reply's data array through Gson and returns the list, which is empty when data is missing, is
 * not an array, is empty, or fails to parse.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.ProductStockInfo;
import com.tv.ott.bean.UserInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询当前（特价、聚划算类型单品）商品库存数量
 */

public class CheckStockRequest extends BaseBuild {
    private  static  final  String te_url = "/api/v1/te_jia/item/te_stock";
    private static  final  String ju_url = "/api/v1/ju_hua_suan/item/ju_stock";

    private  String tid;

    public void setTid(String tid) {
        this.tid = tid;
    }
    /**
     * 数据来源，参数是"te_jia" or "ju_hua_suan"
     */
    private  String source;
    public void setSource(String source) {
        this.source = source;
    }

    public CheckStockRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        // Only the exact strings "te_jia" and "ju_hua_suan" choose a path; any other source, null
        // included, yields an empty URL string. tid is not URL-encoded, so tid "123" with source
        // "te_jia" gives BaseURL + "/api/v1/te_jia/item/te_stock?tids=123&user_credentials="
        // followed by the credential.
        if ("te_jia".equals(source)) {
            return String.format("%s%s?tids=%s&user_credentials=%s",HttpConstant.BaseURL, te_url, tid, UserInfo.sharedInstance().getUserCredential());
        } else if ("ju_hua_suan".equals(source)) {
            return String.format("%s%s?tids=%s&user_credentials=%s",HttpConstant.BaseURL , ju_url, tid, UserInfo.sharedInstance().getUserCredential());
        }
        return "";
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        ArrayList<ProductStockInfo> mList = new ArrayList<>();
        try{
            // If the reply has no data key, get returns null and data.isJsonArray() throws; this
            // catch absorbs it and the empty list is returned.
            try{
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement data = jsonObject.get("data");
            if(data.isJsonArray()&&data.getAsJsonArray().size()>0){
                Gson gson = new Gson();
                JsonArray asJsonArray = data.getAsJsonArray();
                for(int i = 0 ; i< asJsonArray.size() ;i ++){
                    ProductStockInfo productStockInfo = gson.fromJson(asJsonArray.get(i),ProductStockInfo.class);
                    mList.add(productStockInfo);
                }
            }else if (data!= null && data.isJsonNull()) {
            }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }catch (Throwable e) {

        }
        return mList;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_CHECK_JU_TE_STOCK_REQUEST;
    }
}
