package com.yunos.tvtaobao.activity.detail;

import com.zalriria.android.tvdetail.util.DetailModleType;

import java.util.List;

/**
 * What the old detail page shows in its info panel: filled by DetailActivity.fillView, shown by
 * DetailPanelView. status is the sale's state (0 not started, 1 on sale).
 */
public class DetailPanelData {
    public CharSequence title;
    public String monthsold;
    public String pressfee;
    public String servicepromise;
    public String activityPrice;
    public String originalPrice;
    public String prePrice;
    public String prePriceTip;
    public String lastPriceTip;
    public String timerTip;
    public String double11CouponTag;
    public DetailModleType detailModleType;
    public int status;
    public boolean hasCoupon;
    public boolean hasHaierShareApp;
    public List<String> showTagNames;
}
