/*
 * Serializable price entry holding a price, display text, a price range and a discount-detail
 * name.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class PriceUnit implements Serializable{

    private static final long serialVersionUID = 1L;

    public String price;
    
    public String display;
    
    public String rangePrice;
    
    /**
     * 打折详情
    */
    public String name;
}
