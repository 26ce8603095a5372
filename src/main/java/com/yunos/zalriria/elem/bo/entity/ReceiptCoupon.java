package com.yunos.zalriria.elem.bo.entity;

import java.io.Serializable;

/**
 * The request to take a shop activity's coupon: which activity, how it is exchanged or upgraded,
 * for which shop and user.
 */
public class ReceiptCoupon implements Serializable {

    public String activity_id;
    public String exchange_type;
    public String upgrade_rule;
    public String restaurant_id;
    public String user_id;
}
