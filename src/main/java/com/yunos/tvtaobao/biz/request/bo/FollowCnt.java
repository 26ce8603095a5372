package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The number of followed shops, as the server's text.
 */
public class FollowCnt implements Serializable {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
