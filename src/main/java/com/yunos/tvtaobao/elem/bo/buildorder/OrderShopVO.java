package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * The order's shop; shopStatus.shopStatus "5" is a shop that takes no orders now.
 */
public class OrderShopVO implements Serializable {
    public String shopName;
    public String shopLogo;
    public ShopStatus shopStatus;

    public static class ShopStatus implements Serializable {
        public String shopStatus;
    }
}
