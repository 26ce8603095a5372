// Stand-in for the TOP SDK's DegGameStoreViRedeemcodeRedeemResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.DSProductGroupModel;
import java.util.List;

public class DegGameStoreViRedeemcodeRedeemResponse extends TaobaoResponse {

    @JSONField(name = "products")
    private List<DSProductGroupModel> products;

    public List<DSProductGroupModel> getProducts() {
        return products;
    }
}
