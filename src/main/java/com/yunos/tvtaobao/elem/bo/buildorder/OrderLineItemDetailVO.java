package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * One of the order's goods: its price and, when discounted, the price before (originPrice).
 */
public class OrderLineItemDetailVO implements Serializable {
    public String itemName;
    public String description;
    public String quantity;
    public String price;
    public Double originPrice;
}
