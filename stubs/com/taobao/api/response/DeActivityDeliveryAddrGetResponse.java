// Stand-in for the TOP SDK's DeActivityDeliveryAddrGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.DeliveryAddressVO;
import java.util.List;

public class DeActivityDeliveryAddrGetResponse extends TaobaoResponse {

    @JSONField(name = "delivery_address_vo_list")
    private List<DeliveryAddressVO> deliveryAddressVoList;

    public List<DeliveryAddressVO> getDeliveryAddressVoList() {
        return deliveryAddressVoList;
    }
}
