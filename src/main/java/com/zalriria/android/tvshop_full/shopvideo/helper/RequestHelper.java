/*
 * Holds the remote API names used by the shop video feature, each paired with a version constant
 * that must be sent along with it.
 */
package com.zalriria.android.tvshop_full.shopvideo.helper;

public class RequestHelper {

    /**
     * Each API name has a matching _VERSION constant. Change both together when moving to a new
     * API version.
     */
    public static final String SHOP_VIDEO_HOMEPAGE_API = "mtop.taobao.garvotra.shop.getHomePage";
    public static final String SHOP_VIDEO_HOMEPAGE_API_VERSION = "3.0";
    //视频详情
    public static final String SHOP_VIDEO_GET_VIDEO_ITEM = "mtop.taobao.garvotra.TvLive.getVideoItem";
    public static final String SHOP_VIDEO_GET_VIDEO_ITEM_VERSION = "1.0";

    /**
     * This pair is public static but not final, unlike the others, so any code can reassign it at
     * runtime and every later reader sees the new value.
     */
    public static String API_PK_STYLE = "mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle";
    public static String API_PK_STYLE_VERSION = "1.0";


    /**
     * 查询是否已经关注店铺
     * mtop.taobao.garvotra.shop.getFollowStatus
     */
    public static final String SHOP_FOLLOW_STATUS_API = "mtop.taobao.garvotra.shop.getFollowStatus";
    public static final String SHOP_FOLLOW_STATUS_API_VERSION= "1.0";
    //店铺自动关注接口
    public static final String SHOP_FOLLOW_API = "mtop.taobao.garvotra.hermes.follow.autoFollowShop";
    public static final String SHOP_FOLLOW_API_VERSION= "1.0";
    //店铺会员接口
    public static final String SHOP_MEMBER_API = "mtop.taobao.garvotra.shop.chechMember";
    public static final String SHOP_MEMBER_API_VERSION= "1.0";
    //取消关注接口
    public static final String SHOP_FOLLOW_REMOVE_API = "mtop.taobao.weitao.follow.remove";
    public static final String SHOP_FOLLOW_REMOVE_API_VERSION= "3.2";
}
