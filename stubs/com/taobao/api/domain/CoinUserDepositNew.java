// Stand-in for the TOP SDK's CoinUserDepositNew (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class CoinUserDepositNew extends TaobaoObject {

    @JSONField(name = "avatar_url")
    private String avatarUrl;
    @JSONField(name = "credit")
    private Long credit;
    @JSONField(name = "deposit")
    private Long deposit;
    @JSONField(name = "device_auth")
    private Boolean deviceAuth;
    @JSONField(name = "game_point")
    private Long gamePoint;
    @JSONField(name = "user_auth_code")
    private String userAuthCode;
    @JSONField(name = "user_nick")
    private String userNick;
    @JSONField(name = "user_str_id")
    private String userStrId;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Long getCredit() {
        return credit;
    }

    public Long getDeposit() {
        return deposit;
    }

    public Boolean getDeviceAuth() {
        return deviceAuth;
    }

    public Long getGamePoint() {
        return gamePoint;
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
