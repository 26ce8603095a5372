package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A takeout account that may be bound: nick, phone and the token that binds it.
 */
public class ElemeRecommendAccount implements Serializable {

    private String nick;
    private String mobile;
    private String bindUserToken;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBindUserToken() {
        return bindUserToken;
    }

    public void setBindUserToken(String bindUserToken) {
        this.bindUserToken = bindUserToken;
    }
}
