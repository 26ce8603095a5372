package com.zalriria.android.tvdetail.bean;

import com.zalriria.android.tvdetail.bean.feizu.Trade;

import java.io.Serializable;

/**
 * The older (V6) detail answer. Only its trade block is read so far (to tell travel items apart).
 */
public class TBDetailResultV6 implements Serializable {

    private Trade trade;

    public Trade getTrade() {
        return trade;
    }

    public void setTrade(Trade trade) {
        this.trade = trade;
    }
}
