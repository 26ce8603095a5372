/*
 * API name and version string pairs for the shop goods requests: a general handle interface, then
 * the detail page, coupon page and video lookups, each name constant sitting beside the version it
 * is sent with.
 */
package com.zalriria.android.tvshop_full.shopgoods.helper;

public class RequestHelper {
    public final static String  SHOP_TS = "mtop.taobao.garvotra.hermes.interface.handle";
    public final static String  SHOP_TS_VERSION = "1.0";
    public static final String SHOP_GOODS_DETAIL_API = "mtop.taobao.garvotra.hermes.detail.tangram.getPage";
    public static final String SHOP_GOODS_DETAIL_API_VERSION = "2.0";


    public static final String SHOP_GOODS_DETAIL_GETCOUPON_API ="mtop.taobao.garvotra.hermes.detail.tangram.getCouponPage";
    public static final String SHOP_GOODS_DETAIL_GETCOUPON_API_VERSION="1.0";

    public static final String SHOP_GOODS_DETAIL_GETVIDEO_API ="mtop.taobao.garvotra.hermes.detail.tangram.getVideo";
    public static final String SHOP_GOODS_DETAIL_GETVIDEO_API_VERSION="1.0";
}
