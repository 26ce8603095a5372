// Stand-in for the TOP SDK's DegGameStoreViProductListResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.DSPurchasableProductModel;
import java.util.List;

public class DegGameStoreViProductListResponse extends TaobaoResponse {

    @JSONField(name = "products")
    private List<DSPurchasableProductModel> products;

    public List<DSPurchasableProductModel> getProducts() {
        return products;
    }
}
