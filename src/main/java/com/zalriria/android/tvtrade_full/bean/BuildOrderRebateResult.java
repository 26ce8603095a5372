/*
 * Stores a rebate answer as four strings for a message line (text, background colour, text colour,
 * picture url) and a list of per-order BuildOrderRebateBo entries. It only keeps values, with no
 * parsing, defaults or checks, so every field is null until set.
 */
package com.zalriria.android.tvtrade_full.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of garvoTraCouponService.getTradeCoupon for the order being built: the rebate line
 * under the order total (message, its colours and picture) and the rebate coupons per order.
 */
public class BuildOrderRebateResult implements Serializable {
    private String intervalFanliMessage;
    /**
     * The colours are kept as text and nothing here parses them, so their format is whatever the
     * caller supplies.
     */
    private String intervalFanliMessageBgColor;
    private String intervalFanliMessageColor;
    private String intervalFanliPicUrl;
    /**
     * Serializing this needs both the elements and the list's own class to be serializable.
     * BuildOrderRebateBo declares Serializable, and ArrayList is serializable too. The setter
     * stores the list as given.
     */
    private List<BuildOrderRebateBo> tradeCoupon;

    public String getIntervalFanliMessage() {
        return intervalFanliMessage;
    }

    public void setIntervalFanliMessage(String intervalFanliMessage) {
        this.intervalFanliMessage = intervalFanliMessage;
    }

    public String getIntervalFanliMessageBgColor() {
        return intervalFanliMessageBgColor;
    }

    public void setIntervalFanliMessageBgColor(String intervalFanliMessageBgColor) {
        this.intervalFanliMessageBgColor = intervalFanliMessageBgColor;
    }

    public String getIntervalFanliMessageColor() {
        return intervalFanliMessageColor;
    }

    public void setIntervalFanliMessageColor(String intervalFanliMessageColor) {
        this.intervalFanliMessageColor = intervalFanliMessageColor;
    }

    public String getIntervalFanliPicUrl() {
        return intervalFanliPicUrl;
    }

    public void setIntervalFanliPicUrl(String intervalFanliPicUrl) {
        this.intervalFanliPicUrl = intervalFanliPicUrl;
    }

    public List<BuildOrderRebateBo> getTradeCoupon() {
        return tradeCoupon;
    }

    public void setTradeCoupon(List<BuildOrderRebateBo> tradeCoupon) {
        this.tradeCoupon = tradeCoupon;
    }
}
