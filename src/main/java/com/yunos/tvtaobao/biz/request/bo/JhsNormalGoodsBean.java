package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/** One page of a normal group-buy floor: its goods. */
public class JhsNormalGoodsBean implements Serializable {

    private List<JhsGoodsBean> goods;

    public List<JhsGoodsBean> getGoods() {
        return goods;
    }
}
