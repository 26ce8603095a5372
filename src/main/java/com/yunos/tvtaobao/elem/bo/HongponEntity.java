package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;

/**
 * 红包: a red packet the order uses (sn is its number; type 2 is an exchanged super VIP one).
 */
public class HongponEntity implements Serializable {
    public String sn;
    public int type;
    public int quantity;
}
