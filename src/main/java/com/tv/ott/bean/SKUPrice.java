/*
 * Serializable SKU price with its quantity string and its price units, which Gson reads from
 * priceUnits and which start as an empty list.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SKUPrice implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("priceUnits")
    public List<PriceUnit> priceUnits = new ArrayList<PriceUnit>();
    
    /**
     * sku 批发数量
     */
    public String quantity;
}
