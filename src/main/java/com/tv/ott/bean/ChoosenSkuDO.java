/*
 * Serializable record of the SKU a user picked: its id, the chosen property values, price,
 * requested and maximum quantity, address id and trade id.
 */
package com.tv.ott.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 记录已选择的Sku
 */
public class ChoosenSkuDO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String skuId;

    public Map<String, SkuValues> choosenMap;

    public String price;

    public String quantity;
    
    public int maxQuantity;

    public String propName;
    
    public long addrId;
    
    public String tid;
    
    public String skuDetail;
}
