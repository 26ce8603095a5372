/*
 * Holds a product's SKU details as parsed by fastjson, split into item, SKU, seller, trade and
 * promotion parts. These parts map to capitalised JSON keys through JSONField names. SkuResponse
 * is the outer object, with the whole SkuData under componentsVOMap. Every class here has only
 * public fields and no methods.
 */
package com.zalriria.android.tvdetail.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The four part fields and the promotion field take their capitalised JSON key from JSONField, so
 * renaming a field does not change what it reads.
 */
public class SkuData implements Serializable {
    /** 商品信息 **/
    @JSONField(name = "ItemInfoVO")
    public ItemInfoVO itemInfoVO;

    /** SKU属性 **/
    @JSONField(name = "SkuInfoVO")
    public SkuInfoVO skuInfoVO;

    /** 商铺信息 **/
    @JSONField(name = "SellerInfoVO")
    public SellerInfo sellerInfo;

    /** 交易信息 **/
    @JSONField(name = "TradeVO")
    public TradeVO tradeVO;

    @JSONField(name = "GarvotraPromotionVO")
    public GarvotraPromotionVO GarvotraPromotionVO;

    public static class GarvotraPromotionVO implements Serializable {
        public String applyParams;
        public String outBizType;
        public long outBizId;
    }

    /**
     * JSON names differ from field names here: defShow fills sku0 and props fills skuProps, while
     * skus keeps its name.
     */
    public static class SkuInfoVO implements Serializable {
        /** 默认SKU商品 **/
        @JSONField(name = "defShow")
        public Sku sku0;

        /** SKU属性定义 **/
        @JSONField(name = "props")
        public List<SkuProps> skuProps;

        /** 所有SKU商品 **/
        @JSONField(name = "skus")
        public List<Sku> skus;
    }

    public static class SkuProps implements Serializable {
        public String pid;
        public String name;
        public List<SkuPropsValue> values;
    }

    public static class SkuPropsValue implements Serializable {
        public String vid;
        public String name;
        public String image;
        /**
         * Transient fields are left out of Java serialization. After Java deserialization they
         * read false, false and null, because field initializers do not run for Serializable
         * classes.
         */
        public transient boolean hasSku = true;
        public transient boolean noStock = false;
        public transient String propPath = null;
    }

    public static class Price implements Serializable {
        public String priceTitle;
        public String priceText;
    }

    /**
     * Fields without JSONField map to JSON keys of the same name.
     */
    public static class Sku implements Serializable {
        public String skuId;
        public String itemId;
        public String propPath;
        public String itemApplyParams;

        public Price price;
        public Price subPrice;
        public Price[] stepPrices;
        public String quantityText;
        public String moreQuantity;

        public String asac;
        public String buyText;
        /**
         * limit stays -1 and unitBuy stays 1 when the JSON lacks those keys, since the parser only
         * sets keys that are present.
         */
        public int limit = -1;
        public int unitBuy = 1;
        public int quantity;
        public String logisticsTime;
        public List<PromotionTagDisplay> multipleTags;
    }

    public static class PromotionTagDisplay implements Serializable {
        public String prefixTagImg;
        public String tagName;
        public String tagStartBgColor;
        public String tagEndBgColor;
        public String tagTextColor;
        public String discountText;
        public String dashColor;
        public String priceAndDiscountColor;

        /** 优惠价名称后的小图标背景图 **/
        public String bgUrl;

        /** 优惠名称、优惠价金额富文本 **/
        public String htmlContent;
    }

    public static class ItemInfoVO implements Serializable {
        public String itemId;
        public String title;
        public String[] images;
    }

    public static class SellerInfo implements Serializable {
        public String shopId;
        public String shopName;
        public String shopIcon;
        public String taobaoShopUrl;
        public String userId;
    }

    public static class TradeVO implements Serializable {
        public boolean buyEnable;
        public boolean cartEnable;
        public String buyText;
        public String cartText;
        /**
         * buyParam and cartParam take whatever string keys and values the matching JSON object
         * holds.
         */
        public Map<String, String> buyParam;
        public Map<String, String> cartParam;
    }

    /**
     * Outer response: seller and shop ids plus a redirect URL sit beside the nested SkuData.
     */
    public static class SkuResponse implements Serializable{
        @JSONField(name = "redirectUrl")
        public String redirectUrl;
        @JSONField(name = "sellerId")
        public String sellerId;
        @JSONField(name = "sellerType")
        public String sellerType;
        @JSONField(name = "shopId")
        public String shopId;
        /**
         * skuCartReport uses the project's own JSONObject type from tvviews.json, not fastjson's.
         */
        @JSONField(name = "skuCartReport")
        public JSONObject skuCartReport;
        /**
         * The componentsVOMap key holds a whole SkuData, whose own keys are ItemInfoVO, SkuInfoVO,
         * SellerInfoVO, TradeVO and GarvotraPromotionVO.
         */
        @JSONField(name = "componentsVOMap")
        public SkuData skuData;
    }
}
