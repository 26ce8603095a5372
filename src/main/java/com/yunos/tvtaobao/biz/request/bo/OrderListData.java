package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The number of orders of one tab of the bought list (all, waitPay, waitConfirm ...).
 */
public class OrderListData implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
