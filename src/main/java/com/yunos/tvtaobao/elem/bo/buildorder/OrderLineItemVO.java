/*
 * Holds the order's goods as a list that fastjson fills; it is null when the answer leaves it out.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;
import java.util.List;

/**
 * The order's goods.
 */
public class OrderLineItemVO implements Serializable {
    public List<OrderLineItemDetailVO> orderLineItemDetailVOList;
}
