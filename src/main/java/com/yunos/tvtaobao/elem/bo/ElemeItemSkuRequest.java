/*
 * Loads the SKU float-layer data for one item in a store and parses the reply into ItemSku with
 * fastjson. The constructor sends the item, store and user ids, the coordinates and an optional
 * list of sku ids. A session is required.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 加载商品对应的Sku.
 */
public class ElemeItemSkuRequest extends BaseMtopRequest<ItemSku> {
    private final String API = "mtop.taobao.garvotra.elenew.eleshop.itemFloatLayer";
    private final String API_V= "1.0";

    public ElemeItemSkuRequest(String eleShoppingId, String eleGoodsId,
                               String eleUserId, String latitude, String longitude,List<String> eleSkuList) {
        addParams("eleItemId",eleGoodsId);
        addParams("eleStoreId",eleShoppingId);
        addParams("eleUserId",eleUserId);
        addParams("latitude",latitude);
        addParams("longitude",longitude);
        // skuIds is sent as a JSON string array such as ["1","2"]. A null list omits the
        // parameter, while an empty list sends "[]".
        if(eleSkuList!=null){
            JSONArray datalist = new JSONArray();
            for(String skuId:eleSkuList){
                datalist.put(skuId);
            }
            addParams("skuIds" ,datalist.toString());
        }
    }

    public boolean getNeedEcode(){
        return false;
    }

    protected String getApiVersion(){
        return API_V;
    }
    protected String getApi(){
        return API;
    }

    /**
     * Parses the reply's string form into ItemSku, field by field.
     */
    @Override
    protected ItemSku resolveResponse(JSONObject json) throws Exception {
        return com.alibaba.fastjson.JSON.parseObject(json.toString(), ItemSku.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }
}
