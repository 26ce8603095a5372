// Stand-in for the TOP SDK's BaodianDepositGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.UserCoinDeposit;

public class BaodianDepositGetResponse extends TaobaoResponse {

    @JSONField(name = "user_coin_deposit")
    private UserCoinDeposit userCoinDeposit;

    public UserCoinDeposit getUserCoinDeposit() {
        return userCoinDeposit;
    }
}
