/*
 * Holds the price section of an item detail: the main price and an extra price reuse ItemPrice's
 * bean types, while promotion lists PromotionItem entries with their texts, colours, images and
 * start and end times, all as strings.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.zalriria.android.tvdetail.bean.taobao.open.ItemPrice;

import java.io.Serializable;
import java.util.List;

public class PriceSectionData implements Serializable {
    public ItemPrice.ExtraPricesBean extraPrice;
    /**
     * Declares no fields, so nothing inside a mainBelt object is kept when it is bound.
     */
    public static class MainBelt implements Serializable{

    }

    public static class PromotionItem implements Serializable{
        public String type;
        public String content;
        public String bgImage;
        public String scontent;
        public String textColor;
        public String sbgImage;
        public String startTime;
        public String endTime;
        public String stitle;
    }

    public static class Promotion implements Serializable{
        public String promotionStyle;
        public String entranceUrl;
        public String entranceTip;
        public List<PromotionItem> items;
    }

    public ItemPrice.PriceBean price;
    public MainBelt mainBelt;
    public Promotion promotion;
    public String priceType;

}
