/*
 * Serves as a marker annotation for int view-type ids on parameters, fields and locals, as used in
 * ViewsMapper.register and getView. With SOURCE retention it is gone after compilation and adds no
 * runtime check, so any int is accepted. The constants are the ids themselves: 10001 to 10012 for
 * common views and 2xxxx values for combined and component views.
 */
package com.zalriria.android.tvviews;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View type ids, mapped to view classes by ViewsMapper.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface ViewType {

    /**
     * Common and base viewType
     */
    int TYPE_LOTTIE_VIEW = 10001;
    int TYPE_MEDIA_ITEM_VIEW = 10002;
    int TYPE_CIRCLE_PROGRESS_BAR = 10003;
    int TYPE_HORI_PROGRESS_BAR = 10004;
    int TYPE_ANIM_ICON = 10005;
    int TYPE_ANIM_TEXT_VIEW = 10006;
    int TYPE_LINE_VIEW = 10007;
    int TYPE_PRICE_VIEW = 10008;
    int TYPE_EMPTY_VIEW = 10009;
    int TYPE_TITLE_VIEW = 10010;
    int TYPE_INFINITE_IMAGE_VIEW = 10011;
    // TYPE_INFINITE_IMAGE_VIEW and TYPE_LOOP_BANNER_VIEW, like several 2xxxx ids, have no register
    // call in ViewsMapper.init, so getView returns null for them unless they are added through
    // ViewsMapper.register.
    int TYPE_LOOP_BANNER_VIEW = 10012;

    /**
     * Each viewType
     */
    int TYPE_COMB_DAREN_TITLE_VIEW = 20028;
    // Values here are not in numeric order, and no constant takes 20005, 20020 or 20022. Each id
    // must stay unique, since ViewsMapper keys a map on it and a repeated id would replace the
    // earlier class.
    int TYPE_COMB_LIVE_DAREN_TITLE_VIEW = 20032;
    int TYPE_COMB_SHOP_TITLE_VIEW = 20006;
    int TYPE_COMB_ACTION_VIEW = 20001;
    int TYPE_COMB_TAB_VIEW = 20002;
    int TYPE_COMB_GOODS_CARD_VIEW = 20003;
    int TYPE_COMB_ICON_BTN_VIEW = 20004;
    int TYPE_COMB_DETAIL_TITLE_VIEW = 20008;
    int TYPE_COMB_BANNER = 20007;
    int TYPE_COMB_LIVE_TAG_VIEW = 20009;
    int TYPE_COMB_REBATE_VIEW = 20010;
    int TYPE_COMB_SHOP_RED_PACKET_VIEW = 20011;
    int TYPE_COMB_SHOP_FLASH_SALE_VIEW = 20012;
    int TYPE_COMB_COUPON_VIEW = 20013;
    int TYPE_COMB_GOODS_TINY_VIEW = 20014;
    int TYPE_COMB_GOODS_BANNER_VIEW = 20015;
    int TYPE_COMB_TK_COUPON_VIEW = 20016;
    int TYPE_COMB_GOODS_EXPLAIN_VIEW = 20017;
    int TYPE_COMB_GOOD_CARD_VIEW = 20018;
    int TYPE_COMB_GOODS_COUPON_VIEW = 20019;
    int TYPE_COMB_SHOP_COUPON_VIEW = 20021;
    int TYPE_COMB_COMMON_COUPON_VIEW = 20023;
    int TYPE_COMB_COMMON_RED_CARD_VIEW = 20024;
    int TYPE_COMB_LOW_PRICE_VIEW = 20030;
    int TYPE_COMB_QRCODE_VIEW = 20025;
    int TYPE_COMB_GOODS_SHOP_TOP_VIEW = 20026;
    int TYPE_COMB_GOODS_DEATIL_VIEW = 20027;
    int TYPE_COMB_IMAGE_VIEW = 20029;
    int TYPE_COMB_ATM_LABEL_VIEW = 20033;
    int TYPE_COMB_MTLTI_ATM_VIEW = 20034;

    /**
     * Component viewType
     */
    int TYPE_COMP_ATMOSPHERE_VIEW = 20031;
}
