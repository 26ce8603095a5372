/*
 * Serializable SKU property value with an id, a display name and an image URL.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class SkuValues implements Serializable{

    private static final long serialVersionUID = 1L;
    
    //sku属性 
    public String valueId;
    public String name;
    public String imgUrl;
}
