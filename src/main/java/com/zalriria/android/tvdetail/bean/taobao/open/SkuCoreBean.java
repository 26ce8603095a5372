/*
 * Holds the core SKU data of an item: one SkuItemBean with item-wide purchase settings, and
 * sku2info, a map from a string key to the SkuInfo with that entry's prices, stock and texts.
 * Every value is kept as the string or nested object the payload gives, so numbers such as
 * quantity and price money are parsed by the caller, if at all. Getters return the stored map and
 * objects themselves, so a change made through them alters this bean.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class SkuCoreBean implements Serializable {

    private SkuItemBean skuItem;
    /**
     * Keyed by the strings used in the payload; null when sku2info is absent, and a lookup for an
     * unknown key gives null.
     */
    private Map<String, SkuInfo> sku2info;

    public SkuItemBean getSkuItem() {
        return skuItem;
    }

    public void setSkuItem(SkuItemBean skuItem) {
        this.skuItem = skuItem;
    }

    public Map<String, SkuInfo> getSku2info() {
        return sku2info;
    }

    public void setSku2info(Map<String, SkuInfo> sku2info) {
        this.sku2info = sku2info;
    }

    public static class SkuItemBean implements Serializable {

        /**
         * Flag-like values such as hideQuantity are strings, not booleans, so callers compare
         * text.
         */
        private String hideQuantity;
        private String location;
        private String unitBuy;
        private String showAddress;

        public String getShowAddress() {
            return showAddress;
        }

        public void setShowAddress(String showAddress) {
            this.showAddress = showAddress;
        }

        public String getHideQuantity() {
            return hideQuantity;
        }

        public void setHideQuantity(String hideQuantity) {
            this.hideQuantity = hideQuantity;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setUnitBuy(String unitBuy) {
            this.unitBuy = unitBuy;
        }

        public String getUnitBuy() {
            return unitBuy;
        }
    }

    public static class SkuInfo implements Serializable {
        @JSONField(name = "asac")
        public String asac;

        @JSONField(name = "itemApplyParams")
        public String itemApplyParams;

        @JSONField(name = "logisticsTime")
        public String logisticsTime;

        /**
         * Bound from the JSON key price even though the field is named priceInfo; subPrice below
         * uses the same PriceInfo shape.
         */
        @JSONField(name = "price")
        public PriceInfo priceInfo;

        @JSONField(name = "quantity")
        public String quantity;

        @JSONField(name = "quantityText")
        public String quantityText;

        @JSONField(name = "skuPromTip")
        public String skuPromTip;

        @JSONField(name = "subPrice")
        public PriceInfo subPrice;

        @JSONField(name = "buyText")
        public String buyText;

    }

    public static class PriceInfo implements Serializable {
        @JSONField(name = "priceMoney")
        public String priceMoney;
        @JSONField(name = "priceText")
        public String priceText;
        @JSONField(name = "type")
        public String type;
    }

}
