/*
 * String constants for home page argument keys and page type identifiers; TYPE_CART and
 * TYPE_CART_PAGE hold the same value "cart", so a match against either accepts the same type.
 */
package com.zalriria.android.tvvideofun.home.dynamic.constants;

public class TVHomeConstants {

    public static class API {

    }

    public static final String ARGUMENTS_PAGE_MODEL = "pageModel";
    public static final String TYPE_TANGRAM_PAGE = "tangram_page";
    public static final String TYPE_CART = "cart";
    public static final String TYPE_CART_PAGE = "cart";
    public static final String TYPE_MYTAOBAO_PAGE = "mytaobao_page";
    public static final String TYPE_MY_PAGE = "my_page";
    public static final String TYPE_VIDEO_ACTIVITY = "video_activity";

}
