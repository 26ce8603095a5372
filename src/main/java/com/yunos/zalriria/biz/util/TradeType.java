package com.yunos.zalriria.biz.util;

/**
 * 下单时候，判断类型，是下单，还是购物车等
 */
public class TradeType {
    /**
     * 立即购买
     */
    public static final String BUY = "buy";

    /**
     * 添加到购物车
     */
    public static final String ADD_CART = "addCart";

    /**
     * 购物车编辑
     */
    public static final String EDIT_CART = "editCart";
}
