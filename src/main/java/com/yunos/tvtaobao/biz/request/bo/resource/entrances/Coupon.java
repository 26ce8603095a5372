package com.yunos.tvtaobao.biz.request.bo.resource.entrances;

import java.io.Serializable;

/** The coupon entrance: the text shown beside the coupon button. */
public class Coupon implements Serializable {

    private String text;

    public String getText() {
        return text;
    }
}
