/*
 * Resolves an item tid into its product id and item type. The type holds strings such as te_jia or
 * ju_hua_suan, the same values CheckStockRequest.setSource accepts. parseParam always returns a
 * ProductSourceInfo. If data, id or type is missing or has the wrong shape, the exception is
 * swallowed and any field not yet read stays null.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 以tid作为参数，获取product_id以及该商品的类型,返回数据通过json取出
 */

public class GetProductSourceRequest extends BaseBuild {
    /**
     * 商品ID
     */
    private  String tid;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public GetProductSourceRequest(Handler handler) {
        super(handler);
    }

    public String apiUrl(){
        return "/api/v2/item/to_detail";
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        // apiUrl is public and overridable, so a subclass can keep this query format with a
        // different path; tid is inserted without URL encoding.
        return String.format("%s%s?tid=%s&user_credentials=%s",HttpConstant.BaseURL ,apiUrl(), tid, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        ProductSourceInfo productSourceInfo = new ProductSourceInfo();
        try{
            try{
            // id is read before type, so a failure on type leaves id filled and type null, and
            // callers must check both.
            JsonObject jarr = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
            productSourceInfo.id = jarr.get("id").getAsString();
            productSourceInfo.type= jarr.get("type").getAsString();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }catch (Throwable e) {

        }
        return productSourceInfo;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_GETPRODUCT_SOURCE_REQUEST;
    }

    public static class ProductSourceInfo{
        // product_id 且 为字符串
        public String id  ;
        // 商品类型，如特价商品(te_jia)、聚划算类型（ju_hua_suan）
        public  String type;
    }


}
