package com.yunos.tvtaobao.biz.request.bo.resource.entrances;

import java.io.Serializable;

/** The entrances of the V6 detail answer's resource block; the old detail page reads the coupon. */
public class Entrances implements Serializable {

    private Coupon coupon;

    public Coupon getCoupon() {
        return coupon;
    }
}
