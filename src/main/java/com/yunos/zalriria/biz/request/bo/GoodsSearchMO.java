package com.yunos.zalriria.biz.request.bo;

import com.yunos.tvtaobao.biz.request.bo.Goods;

import java.io.Serializable;

/**
 * A goods search answer: the goods of the page asked for.
 */
public class GoodsSearchMO implements Serializable {

    private Goods[] goodsList;

    public Goods[] getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(Goods[] goodsList) {
        this.goodsList = goodsList;
    }
}
