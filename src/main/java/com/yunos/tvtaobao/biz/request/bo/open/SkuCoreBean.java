/*
 * Holds the SKU core section of an item detail: skuItem carries purchase display settings as
 * strings, and sku2info maps each key of the response's sku2info object to a SkuInfo with its
 * price, sub price, quantity, logistics and buy texts. PriceInfo is shared by the price and the
 * sub price of each SkuInfo. The SkuInfo used here is the nested class, not the SkuInfo in the
 * parent bo package, which has different fields.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class SkuCoreBean implements Serializable{
    private SkuItemBean skuItem;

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

    public static class PriceInfo implements Serializable{

        @JSONField(name = "priceMoney")
        public String priceMoney;
        @JSONField(name = "priceTitle")
        public String priceTitle;
        @JSONField(name = "priceText")
        public String priceText;
        @JSONField(name = "type")
        public String type;


    }

    public static class SkuInfo implements Serializable{
        @JSONField(name = "skuPromTip")
        public String skuPromTip;
        @JSONField(name = "subPrice")
        public PriceInfo subPrice;
        /**
         * The JSON key price is bound to priceInfo, so code reads the main price through this name
         * rather than through price.
         */
        @JSONField(name = "price")
        public PriceInfo priceInfo;
        @JSONField(name = "quantityText")
        public String quantityText;
        /**
         * Quantity is kept as the response's text; callers that need a number must parse it
         * themselves.
         */
        @JSONField(name = "quantity")
        public String quantity;
        @JSONField(name = "logisticsTime")
        public String logisticsTime;
        @JSONField(name = "asac")
        public String asac;
        @JSONField(name = "buyText")
        public String buyText;
        @JSONField(name = "itemApplyParams")
        public String itemApplyParams;
    }

    /**
     * Keeps every setting as a string, including unitBuy and hideQuantity, with no parsing to
     * numbers or booleans.
     */
    public static class SkuItemBean implements Serializable{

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

        private String hideQuantity;

        private String location;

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
}
