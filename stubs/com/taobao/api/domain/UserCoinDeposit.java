// Stand-in for the TOP SDK's UserCoinDeposit (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class UserCoinDeposit extends TaobaoObject {

    @JSONField(name = "credit")
    private Long credit;
    @JSONField(name = "deposit")
    private Long deposit;
    @JSONField(name = "gamepoints")
    private Long gamepoints;
    @JSONField(name = "user_auth_code")
    private String userAuthCode;
    @JSONField(name = "user_nick")
    private String userNick;
    @JSONField(name = "user_str_id")
    private String userStrId;

    public Long getCredit() {
        return credit;
    }

    public Long getDeposit() {
        return deposit;
    }

    public Long getGamepoints() {
        return gamepoints;
    }

    public String getUserAuthCode() {
        return userAuthCode;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserStrId() {
        return userStrId;
    }
}
