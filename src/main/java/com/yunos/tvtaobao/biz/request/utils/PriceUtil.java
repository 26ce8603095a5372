package com.yunos.tvtaobao.biz.request.utils;

import com.taobao.detail.domain.base.PriceUnit;

import java.util.List;

/**
 * Reads the prices of an item's price units: the list runs from the price the item sells at now
 * to the original price, which the pages strike through when it differs.
 */
public class PriceUtil {

    /**
     * The unit of the current price, the first of the list; null when there is none.
     */
    public static PriceUnit getPriceUnit(List<PriceUnit> priceUnits) {
        if (priceUnits == null || priceUnits.isEmpty()) {
            return null;
        }
        return priceUnits.get(0);
    }

    /**
     * The current price, or null when the item has no price unit.
     */
    public static String getPrice(List<PriceUnit> priceUnits) {
        PriceUnit unit = getPriceUnit(priceUnits);
        return unit == null ? null : unit.price;
    }

    /**
     * The original price: the last unit's; with one unit it is the current price.
     */
    public static String getOriginalPrice(List<PriceUnit> priceUnits) {
        if (priceUnits == null || priceUnits.isEmpty()) {
            return null;
        }
        return priceUnits.get(priceUnits.size() - 1).price;
    }
}
