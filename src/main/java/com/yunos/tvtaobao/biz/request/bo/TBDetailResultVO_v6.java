package com.yunos.tvtaobao.biz.request.bo;

import com.yunos.tvtaobao.biz.request.bo.resource.entrances.Entrances;
import com.yunos.tvtaobao.biz.request.bo.resource.entrances.ShopProm;

import java.io.Serializable;

/**
 * The commercial part of the V6 detail answer that the old detail page shows: the coupon entrance
 * and the shop's promotion line.
 */
public class TBDetailResultVO_v6 implements Serializable {

    private Resource resource;
    private ShopProm shopProm;

    public Resource getResource() {
        return resource;
    }

    public ShopProm getShopProm() {
        return shopProm;
    }

    public static class Resource implements Serializable {
        private Entrances entrances;

        public Entrances getEntrances() {
            return entrances;
        }
    }
}
