// Stand-in for the TOP SDK's DSProductGroupModel (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class DSProductGroupModel extends TaobaoObject {

    @JSONField(name = "product")
    private DSProductModel product;
    @JSONField(name = "quantity")
    private Long quantity;

    public DSProductModel getProduct() {
        return product;
    }

    public Long getQuantity() {
        return quantity;
    }
}
