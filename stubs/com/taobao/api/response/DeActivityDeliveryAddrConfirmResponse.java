// Stand-in for the TOP SDK's DeActivityDeliveryAddrConfirmResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;

public class DeActivityDeliveryAddrConfirmResponse extends TaobaoResponse {

    @JSONField(name = "update_delivery_address_vo")
    private UpdateDeliveryAddressVo updateDeliveryAddressVo;

    public UpdateDeliveryAddressVo getUpdateDeliveryAddressVo() {
        return updateDeliveryAddressVo;
    }

    public static class UpdateDeliveryAddressVo extends TaobaoObject {
        @JSONField(name = "update_address")
        private Boolean updateAddress;

        public Boolean getUpdateAddress() {
            return updateAddress;
        }
    }
}
