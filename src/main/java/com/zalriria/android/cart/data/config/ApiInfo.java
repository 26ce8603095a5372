/*
 * Constant API names and versions for the cart query, update and structure calls, and the
 * parameter keys DataSetting uses to build their request maps.
 */
package com.zalriria.android.cart.data.config;

public class ApiInfo {

    public static final String QUERY_API_NAME = "mtop.taobao.garvotra.hermes.carts.query";
    public static final String QUERY_API_VERSION = "1.0";

    public static final String UPDATE_API_NAME = "mtop.taobao.garvotra.hermes.carts.update";
    public static final String UPDATE_API_VERSION = "1.0";

    public static final String STRUCTURE_API_NAME = "mtop.trade.update.structure";
    public static final String STRUCTURE_API_VERSION = "1.0";


    /**
     * Keys of the shared parameter map that buildParams fills for the three cart calls.
     */
    public static final String K_CART_FROM = "cartFrom";
    public static final String K_EXT_STATUS = "extStatus";
    public static final String K_EX_PARAMS = "exParams";
    public static final String K_NET_TYPE = "netType";
    public static final String K_IS_PAGE = "isPage";

}
