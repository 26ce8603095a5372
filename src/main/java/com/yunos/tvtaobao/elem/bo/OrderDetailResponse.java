package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;

/**
 * 外卖订单详情: the order's base info with its status (WAIT_PAY, STATUS_NEXT ...).
 */
public class OrderDetailResponse implements Serializable {
    public BaseInfo order_detail_base_info;

    public static class BaseInfo implements Serializable {
        public String order_status;
    }
}
