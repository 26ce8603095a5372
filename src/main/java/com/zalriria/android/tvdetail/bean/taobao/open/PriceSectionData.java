/*
 * Groups the price section of an item: a main price and extra prices typed from ItemPrice, a price
 * type string, a main belt, and promotion data whose items carry texts, colours, images and start
 * and end times as strings.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

public class PriceSectionData implements Serializable {

    public ItemPrice.PriceBean price;
    public ItemPrice.ExtraPricesBean extraPrice;
    public String priceType;
    public MainBelt mainBelt;
    public Promotion promotion;

    /**
     * Declares no fields, so nothing inside mainBelt is bound.
     */
    public static class MainBelt implements Serializable {

    }

    public static class Promotion implements Serializable{
        public String entranceTip;
        public String entranceUrl;
        public String promotionStyle;
        public List<PromotionItem> items;
    }

    public static class PromotionItem implements Serializable {
        public String type;
        public String content;
        public String textColor;
        public String bgImage;
        public String stitle;
        public String sbgImage;
        public String scontent;
        public String startTime;
        public String endTime;
    }

}
