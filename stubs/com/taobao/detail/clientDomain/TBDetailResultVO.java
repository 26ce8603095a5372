// Stand-in for the item detail client's TBDetailResultVO (outside code that no registry may serve here):
// the item detail answer, bound from its JSON.
package com.taobao.detail.clientDomain;

import com.taobao.detail.domain.DetailVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.taobao.detail.domain.base.Unit;

import java.util.List;
import java.util.Map;

public class TBDetailResultVO implements java.io.Serializable {

    public static class ItemInfoModel implements java.io.Serializable {
        public String itemId;
        public String categoryId;
        public String title;
        public String itemUrl;
        public String startTime;
        public Integer quantity;
        public Integer totalSoldQuantity;
        public String favcount;
        public boolean sku;
        public List<String> picsPath;
        public List<PriceUnit> priceUnits;
    }

    public static class ItemControl implements java.io.Serializable {
        public DetailVO.DynamicItem.ItemControl.UnitControl unitControl;
        public Map<String, DetailVO.DynamicItem.ItemControl.UnitControl> skuControl;
        public String degradedItemUrl;
    }

    public static class SkuModel implements java.io.Serializable {
        public String skuTitle;
        public List<DetailVO.StaticItem.SaleInfo.SkuProp> skuProps;
        public Map<String, DetailVO.DynamicItem.SkuPriceAndQuanitiy> skus;
        public Map<String, String> ppathIdmap;
    }

    public static class Seller implements java.io.Serializable {
        public Long userNumId;
        public String shopId;
        public String nick;
        public String type;
    }

    public static class Delivery implements java.io.Serializable {
        public String destination;
        public List<String> deliveryFees;
    }

    public ItemInfoModel itemInfoModel;
    public ItemControl itemControl;
    public SkuModel skuModel;
    public Seller seller;
    public Delivery delivery;
    public DetailVO.StaticItem.GuaranteeInfo guaranteeInfo;
    public List<Unit> props;
    public String[] displayType;
    public Map<String, Object> featureMap;
}
