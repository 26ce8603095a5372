/*
 * Serializable set of string fields describing a product chosen for an order: the item, SKU,
 * price, promotions, delivery fee and receiver address, plus a map of chosen SKU values.
 */
package com.tv.ott.bean;

import java.io.Serializable;
import java.util.Map;

public class ChoosenProductDO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String addressId = "";

    public String delieveryFee = "";

    public String skuId = "";

    public String price = "";

    /**
     * Quantity starts at one, and the other strings start empty rather than null.
     */
    public String num = "1";

    public String itemId = "";

    public String itemPromotionId = "";

    public String shopPromotionId = "";

    public String receiver = "";

    public String mobile = "";

    public String addr = "";

    public String skuDesc = "";

    public Map<String, SkuValues> skuMap;

}
