package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * A fee of the order (delivery, packing ...).
 */
public class OrderLineService implements Serializable {
    public String title;
    public String price;
}
