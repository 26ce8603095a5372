package com.zalriria.android.tvtrade_full.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The rebate coupons of one order in the getTradeCoupon answer.
 */
public class BuildOrderRebateBo implements Serializable {
    private List<TradeDetailCoupon> tradeDetailCoupon;

    public List<TradeDetailCoupon> getTradeDetailCoupon() {
        return tradeDetailCoupon;
    }

    public void setTradeDetailCoupon(List<TradeDetailCoupon> tradeDetailCoupon) {
        this.tradeDetailCoupon = tradeDetailCoupon;
    }
}
