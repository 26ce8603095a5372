/*
 * Holds the order page's components as public fields whose names match the server's component
 * keys, so fastjson fills each one it finds; a component missing from the answer stays null.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;
import java.util.List;

/**
 * The order page's components, each under the name the server gives it.
 */
public class ComponentInfo implements Serializable {
    public FavourVO FavourVO;
    public OrderLineItemVO OrderLineItemVO;
    public OrderLineServiceVO OrderLineServiceVO;
    public FavourSelectionEntranceVO FavourSelectionEntranceVO;
    public TakeOutTimeVO TakeOutTimeVO;
    public TakeOutAddressVO TakeOutAddressVO;
    public OrderSettlementVO OrderSettlementVO;
    public OrderShopVO OrderShopVO;

    public static class OrderLineServiceVO implements Serializable {
        public List<OrderLineService> orderLineServiceList;
    }

    public static class FavourSelectionEntranceVO implements Serializable {
        /**
         * isShow and availableCount are kept as strings, so callers compare text, not booleans or
         * numbers.
         */
        public String isShow;
        public String availableCount;
        public String plainNoticeText;
        public String scheme;
    }

    public static class OrderSettlementVO implements Serializable {
        /**
         * The total is kept as the server's text; no sum is computed here.
         */
        public String orderTotalFee;
    }
}
