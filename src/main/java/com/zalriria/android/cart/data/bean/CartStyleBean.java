package com.zalriria.android.cart.data.bean;

import java.util.List;

/**
 * The cart's look from the style service: page background, submit button art, the rebate banner
 * of the account bar, the promotion activity, extra filter tabs, the Taoke float item and the
 * recommendation shown on an empty cart. Colours are "#RRGGBB" texts.
 */
public class CartStyleBean {
    public Background background;
    public Submit submit;
    public Rebate rebate;
    public ActivityInfo activityInfo;
    public List<CustomTag> customTags;
    public String tkItemInfo;
    public String baseEmptyRecId;

    public static class Background {
        public String bgUrl;
        public String startColor;
        public String endColor;
    }

    public static class Submit {
        public String bgUrl;
        public String focusBgUrl;
        public String promotionBgUrl;
    }

    public static class Rebate {
        public String bgUrl;
        public String text;
        public String textColor;
        public String amountColor;
        public String bgColorStart;
        public String bgColorEnd;
    }

    public static class ActivityInfo {
        public String id;
        public String promotionUrl;
        public String maskColor;
    }
}
