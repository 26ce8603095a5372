package com.yunos.tvtaobao.elem.bo;

import com.yunos.zalriria.elem.bo.entity.CommonFoodAttr;
import com.yunos.zalriria.elem.bo.entity.CommonFoodSpec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: the cart request's answer, bound by fastjson. cart.groupObjs holds the cart's goods by
 * group; checkoutButtonV2 says whether checkout may go on and why not; tbOrder is the cart as the
 * order page takes it.
 */
public class ElemeCartClientResponse implements Serializable {

    public Cart cart;
    public CheckoutButton checkoutButtonV2;
    public String tbOrder;

    public static class Cart implements Serializable {
        public List<List<SubGroupItem>> groupObjs;
        public ArrayList<ExtraItem> extra;
        public String agentFeeTip;
        public String total;
        public String originalTotal;

        public static class SubGroupItem implements Serializable {
            public String id;
            public String skuId;
            public String tbItemId;
            public String tbSkuId;
            public String name;
            public String price;
            public String totalPrice;
            public String totalDiscountAmount;
            public int quantity;
            public List<CommonFoodAttr> attrs;
            public List<CommonFoodSpec> newSpecs;
        }

        public static class ExtraItem implements Serializable {
            public String name;
            public String price;
        }
    }

    public static class CheckoutButton implements Serializable {
        public String action;
        public String text;
        public ForbiddenReason forbiddenReason;
    }

    public static class ForbiddenReason implements Serializable {
        public String content;
        public List<Integer> types;
    }
}
