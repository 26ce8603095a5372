package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 下单页红包: the coupon groups the order may use (render coupon request, bound by fastjson).
 * A coupon the user picks is sent back as its checkOutCouponJson; extraInfo keeps the picks by
 * group for the next render.
 */
public class ElemeRenderCouponResponse implements Serializable {

    public List<FavourCouponGroup> favourCouponGroupList;
    public ExtraInfo extraInfo;
    public SelectionBar selectionBar;

    public static class ExtraInfo implements Serializable {
        public JSONObject favourGroupSelectedMap;
    }

    public static class SelectionBar implements Serializable {
        public String favourDesc;
    }

    public static class FavourCouponGroup implements Serializable {
        public String displayCode;
        public List<FavourCoupon> validCouponList;
    }

    public static class FavourCoupon implements Serializable {
        public boolean beSelected;
        public JSONObject checkOutCouponJson;
        public String couponStatus;
        public List<Desc> descList;
        public String displayAmountText;
        public String displayThresholdText;
        public String plainTitle;
        public int threshold;
    }

    public static class Desc implements Serializable {
        public JSONObject descText;
    }
}
