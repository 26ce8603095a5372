package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The order part of the My Taobao counts answer: the parcels whose logistics the page rolls.
 */
public class OrderModule implements Serializable {

    private List<DeliveryListBean> deliveryList;

    public List<DeliveryListBean> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryListBean> deliveryList) {
        this.deliveryList = deliveryList;
    }
}
