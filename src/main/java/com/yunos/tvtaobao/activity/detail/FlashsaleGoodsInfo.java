package com.yunos.tvtaobao.activity.detail;

/**
 * A flash sale that has not started yet, as the page before hands it to the old detail page
 * (time is yyyyMMddHHmmss).
 */
public class FlashsaleGoodsInfo {
    public String itemId;
    public String qianggouId;
    public String price;
    public String time;
    public String status;
}
