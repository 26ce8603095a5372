package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The number of favourites, as the server's text.
 */
public class FavoriteCnt implements Serializable {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
