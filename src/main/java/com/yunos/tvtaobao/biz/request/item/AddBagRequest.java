package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Puts an item (and its sku; exParams may be null) into the logged-in user's cart; the answer's data
 * as it comes (it holds "cartId" when the item went in).
 */
public class AddBagRequest extends BaseMtopRequest<JSONObject> {

    public AddBagRequest(String itemId, int quantity, String skuId, String exParams) {
        addParams("itemId", itemId);
        addParams("quantity", String.valueOf(quantity));
        if (skuId != null) {
            addParams("skuId", skuId);
        }
        if (exParams != null) {
            addParams("exParams", exParams);
        }
    }

    @Override
    protected String getApi() {
        return "mtop.trade.addBag";
    }

    @Override
    protected String getApiVersion() {
        return "3.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        return data;
    }
}
