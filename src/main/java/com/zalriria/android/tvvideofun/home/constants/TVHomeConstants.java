/*
 * Holds shared string constants for home pages: one argument key for passing a page model and four
 * page type values.
 */
package com.zalriria.android.tvvideofun.home.constants;

public class TVHomeConstants {

    public static final String ARGUMENTS_PAGE_MODEL = "pageModel";

    public static final String TYPE_TANGRAM_PAGE = "tangram_page";
    public static final String TYPE_VIDEO_ACTIVITY = "video_activity";
    public static final String TYPE_MY_PAGE = "my_page";
    public static final String TYPE_CART = "cart";


    public static class API{

    }


}
