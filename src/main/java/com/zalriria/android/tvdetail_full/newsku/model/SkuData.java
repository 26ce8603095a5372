/*
 * Plain data model that fastjson fills from a product SKU response. Item, seller, SKU, trade and
 * promotion sections sit side by side, and SkuResponse wraps the whole model under its
 * componentsVOMap key. Sku entries and SkuProps values both carry a propPath, and each
 * SkuPropsValue also holds transient flags for stock and availability.
 */
package com.zalriria.android.tvdetail_full.newsku.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class SkuData {
    /**
     * Each section's capitalized response key is bound to a lower-camel field through the
     * annotation.
     */
    @JSONField(name = "ItemInfoVO")
    public ItemInfoVO itemInfoVO;
    public static class ItemInfoVO{
        public String[] images;
        public String itemId;
        public String title;
    }

    @JSONField(name = "SellerInfoVO")
    public SellerInfo sellerInfo;
    public static class SellerInfo {
        public String shopIcon;
        public String shopId;
        public String shopName;
        public String taobaoShopUrl;
        public String userId;
    }

    @JSONField(name = "SkuInfoVO")
    public SkuInfoVO skuInfoVO;
    public static class  SkuInfoVO {
        /**
         * The defShow entry lands in sku0 and is kept apart from the skus list.
         */
        @JSONField(name = "defShow")
        public Sku sku0;
        @JSONField(name = "skus")
        public List<Sku> skus;
        @JSONField(name = "props")
        public List<SkuProps> skuProps;
    }

    public static class SkuProps{
        public String name;
        public String pid;
        public List<SkuPropsValue> values;
    }

    public static class SkuPropsValue {
        public String image;
        public String name;
        public String vid;
        /**
         * Transient per-value state with defaults hasSku true, noStock false and propPath null;
         * nothing in this class changes them.
         */
        public transient boolean hasSku = true;
        public transient boolean noStock = false;
        public transient String propPath = null;

    }

    public static class Sku {
        public String asac;
        public String buyText;
        public String itemApplyParams;
        public String itemId;
        public String logisticsTime;
        public String moreQuantity;
        public Price price;
        public String propPath;
        public int quantity;//库存
        public String quantityText;
        public String skuId;
        public Price subPrice;
        /**
         * The field initializers act as defaults when the response omits a key: limit stays -1 and
         * unitBuy stays 1.
         */
        public int limit = -1;
        public int unitBuy = 1;
        public Price[] stepPrices;
    }

    public static class Price{
        public String priceText;
        public String priceTitle;
    }

    @JSONField(name = "TradeVO")
    public TradeVO tradeVO;
    public static class TradeVO{
        public boolean buyEnable;
        public Map<String, String> buyParam;
        public String buyText;
        public boolean cartEnable;
        public Map<String, String> cartParam;
        public String cartText;
    }

    @JSONField(name = "")
    public GarvotraPromotionVO GarvotraPromotionVO;
    public static class GarvotraPromotionVO{
        public long outBizId;
        public String outBizType;
    }

    public static class SkuInfo{
        public Price price;
        /**
         * Unlike Sku.quantity, stock here is kept as a String.
         */
        public String quantity;
        public String quantityText;
    }

    public static class SkuResponse{
        @JSONField(name = "redirectUrl")
        public String redirectUrl;
        @JSONField(name = "sellerId")
        public String sellerId;

        @JSONField(name = "sellerType")
        public String sellerType;
        @JSONField(name = "shopId")
        public String shopId;
        /**
         * The nested componentsVOMap object is parsed into a full SkuData.
         */
        @JSONField(name = "componentsVOMap")
        public SkuData skuData;
    }

}
