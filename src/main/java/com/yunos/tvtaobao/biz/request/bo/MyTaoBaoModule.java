package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * Answer of the My Taobao counts request: the favourites/follows counts and the order module with
 * the parcels under way.
 */
public class MyTaoBaoModule implements Serializable {

    private FavModule favModule;
    private OrderModule orderModule;

    public FavModule getFavModule() {
        return favModule;
    }

    public void setFavModule(FavModule favModule) {
        this.favModule = favModule;
    }

    public OrderModule getOrderModule() {
        return orderModule;
    }

    public void setOrderModule(OrderModule orderModule) {
        this.orderModule = orderModule;
    }
}
