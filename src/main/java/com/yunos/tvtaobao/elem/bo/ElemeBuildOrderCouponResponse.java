package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;

/**
 * 下单页优惠: a promotion row of the order page; a super VIP (svp) one may still have to be
 * exchanged before it counts.
 */
public class ElemeBuildOrderCouponResponse implements Serializable {

    public static class PromotionViewItem implements Serializable {
        private String amount;
        private int quantity;
        private String svpInfo;
        private boolean svpType;
        private boolean exchanged;

        public String getAmount() {
            return amount;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSvpInfo() {
            return svpInfo;
        }

        public boolean isSvpType() {
            return svpType;
        }

        public boolean isExchanged() {
            return exchanged;
        }
    }
}
