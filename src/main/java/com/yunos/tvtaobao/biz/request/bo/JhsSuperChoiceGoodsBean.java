package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/** One page of the group-buy "super choice" floor: its goods are under seaFeed. */
public class JhsSuperChoiceGoodsBean implements Serializable {

    private List<JhsGoodsBean> seaFeed;

    public List<JhsGoodsBean> getSeaFeed() {
        return seaFeed;
    }
}
