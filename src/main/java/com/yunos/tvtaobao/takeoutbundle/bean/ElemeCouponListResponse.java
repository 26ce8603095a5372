package com.yunos.tvtaobao.takeoutbundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's takeout red packets and vouchers, as the coupon page lists them.
 */
public class ElemeCouponListResponse implements Serializable {
    public List<ElemeCouponBean> hongbaos;
    public List<ElemeDiyongquanBean> vouchers;
}
