package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A group-buy (Juhuasuan) item as the old detail page reads it: prices in cents, the online
 * window in milliseconds and the display status (0 not started, 1 on sale, 2 unpaid orders may
 * free stock, 3 sold out, 4 ended).
 */
public class JhsItemDetail implements Serializable {

    private Long activityPrice;
    private Long originalPrice;
    private long onlineStartTime;
    private long onlineEndTime;
    private int itemDisplayStatus;
    private long soldCount;
    private List<String> showTagNames;

    public Long getActivityPrice() {
        return activityPrice;
    }

    public Long getOriginalPrice() {
        return originalPrice;
    }

    public long getOnlineStartTime() {
        return onlineStartTime;
    }

    public long getOnlineEndTime() {
        return onlineEndTime;
    }

    public int getItemDisplayStatus() {
        return itemDisplayStatus;
    }

    public long getSoldCount() {
        return soldCount;
    }

    public List<String> getShowTagNames() {
        return showTagNames;
    }
}
