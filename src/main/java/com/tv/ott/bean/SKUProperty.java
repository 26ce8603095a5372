/*
 * Serializable SKU property with an id and a name. Gson reads its selectable values from the
 * values key.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SKUProperty implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String propId;

    public String propName;
    
    @SerializedName("values")
    public List<SkuValues> skuDetails;

}
