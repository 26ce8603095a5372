/*
 * Holds spm tracking codes as string constants. Most are dot-separated: the SPM_A prefix, a
 * numeric page segment, then optional block and point segments, e.g. SPM_DETAIL_CLICK_BUY is SPM_A
 * + ".13645047.detail.buy". Codes above PAGE_FOOTPRINT are built from SPM_A or another constant,
 * while many below spell the prefix out, so changing a base constant changes only the built ones.
 * Several names share one value, and a receiver cannot tell them apart.
 */
package com.zalriria.android.tvcommon.util;

/**
 * 淘宝专用
 */
public class SPMConfig {
    /**
     * Unlike the codes below, these two are plain strings without the SPM_A prefix or any numeric
     * segment.
     */
    public static final String SPM = "spm";
    public static final String SPM_CNT = "spm-cnt";
    /**
     * Constants built by concatenation follow this prefix, but spelled-out ones such as
     * PAGE_FOOTPRINT keep their own copy if it changes.
     */
    public static final String SPM_A = "a2o0j";
    /**
     * NGG_SPM_KM has the same value as SPM_DETAIL further down.
     */
    public static final String NGG_SPM = SPM_A + ".20087057";
    public static final String NGG_SPM_KM = SPM_A + ".13645047";
    public static final String SEARCH_SPM = SPM_A + ".11560333";
    public static final String ACTIVITY_VIDEO_SPM = SPM_A + ".17689445";
    public static final String MY_TAOBAO_SPM = SPM_A + ".11516635";

    public static final String SPM_EXCHANGE_BENEFIT = SPM_A + ".14080169";//兑换权益
    public static final String SPM_LOTTERY_BENEFIT = SPM_A + ".14079997";//抽奖权益
    public static final String SPM_VIDEO_BENEFIT = SPM_A + ".14260242";//视频权益(未登录)
    public static final String SPM_VIDEO_BENEFIT_LOGIN = SPM_A + ".14273167";//视频权益(登录)

    /**
     * 获取用户微淘信息
     */
    public static final String SPM_LOGIN = SPM_A + ".13802109";
    public static final String SPM_LIVE_SDK = SPM_A + ".20230869";

    public static final String SPM_SHORTVIDEO_GOODSCARD = SPM_A + ".14005735";


    /**
     * 商品详情
     */
    public static final String NEW_DETAIL = SPM_A + ".7984570";
    /**
     * Same value as NGG_SPM_KM; NEW_DETAIL just above equals MICRO_DETAIL.
     */
    public static final String SPM_DETAIL = SPM_A + ".13645047";//旧spm 固定
    public static final String SPM_DETAIL_SKU = SPM_A + ".13802046";//商品详情sku页面
    /**
     * SPM_DETAIL_ORDER_FULLSCREEN has this same value, while the other fullscreen codes have page
     * segments of their own.
     */
    public static final String SPM_DETAIL_ORDER = SPM_A + ".13802051";//商品详情立即购买页面
    /**
     * These three click codes add a detail block and a point to the SPM_DETAIL page segment, but
     * they are built from SPM_A, so they do not follow a change to SPM_DETAIL.
     */
    public static final String SPM_DETAIL_CLICK_BUY = SPM_A + ".13645047.detail.buy";//手动定义立即购买按钮点击spm
    public static final String SPM_DETAIL_CLICK_ADDCART = SPM_A + ".13645047.detail.addcart";//手动定义加入购物车按钮点击spm
    public static final String SPM_DETAIL_CLICK_GOTO_SHOP = SPM_A + ".13645047.detail.gotoshop";//手动定义进入店铺按钮点击spm

    /**
     * 提交返回页公用Spm
     */
    public static final String SPM_PAY_RESULT_FULLSCREEN = SPM_A + ".13836023";

    /**
     * 全屏 商品详情
     */
    public static final String SPM_DETAIL_FULLSCREEN = SPM_A + ".13835953";

    /**
     * 全屏 SKU抽屉
     */
    public static final String SPM_DETAIL_SKU_FULLSCREEN = SPM_A + ".13835956";

    /**
     * 全屏 订单抽屉
     */
    public static final String SPM_DETAIL_ORDER_FULLSCREEN = SPM_A + ".13802051";

    /**
     * 全屏 itemlist
     */
    public static final String SPM_ITEMLIST_FULLSCREEN = SPM_A + ".13835951";

    /**
     * 通过spm直接打开小黄车
     */
    public static final String SPM_ITEM_LIST = SPM_A + ".13625225";

    /**
     * H5微详情
     */
    public static final String MICRO_DETAIL = SPM_A + ".7984570";
    /**
     * The .item.buy and .item.AddToCart codes extend MICRO_DETAIL's page segment but are built
     * from SPM_A; the _d1 and _d2 variants use a named wdetail segment in place of a number.
     */
    public static final String MICRO_DETAIL_ = SPM_A + ".7984570.item.buy";//微详情，立即购买spm
    public static final String MICRO_DETAIL_d1 = SPM_A + ".wdetail.item.Buy";//wdetail
    public static final String MICRO_DETAIL_ADDCART = SPM_A + ".7984570.item.AddToCart";//微详情，加入购物车spm
    public static final String MICRO_DETAIL_d2 = SPM_A + ".wdetail.item.AddToCart";//wdetail
    /**
     * MICRO_DETAIL_c is SPM_A + ".wdetail.item", the same stem that MICRO_DETAIL_d1 and
     * MICRO_DETAIL_d2 spell out rather than extend.
     */
    public static final String MICRO_DETAIL__ = SPM_A + ".wdetail";
    public static final String MICRO_DETAIL_c = MICRO_DETAIL__ + ".item";

    /**
     * 支付宝 开通免密授权
     */
    public static final String PAGE_DETAIL_SAFE_LOGIN = MICRO_DETAIL + ".exposesafelogin";
    /**
     * Like PAGE_DETAIL_SAFE_LOGIN, these add .exposesafelogin to a page code, here SEARCH_SPM and
     * ACTIVITY_VIDEO_SPM, so they change along with those constants.
     */
    public static final String PAGE_SEARCH_SAFE_LOGIN = SEARCH_SPM + ".exposesafelogin";
    public static final String PAGE_SHOP_SAFE_LOGIN = ACTIVITY_VIDEO_SPM + ".exposesafelogin";

    /**
     * NG玩家
     */
    public static final String PAGE_FOOTPRINT = "a2o0j.13825975";
    /**
     * Like PAGE_FOOTPRINT, the codes down to EVENT_TAOBAO_SHORT_VIDEO spell out the prefix; event
     * codes add a block to a page segment and, for clicks, a point.
     */
    public static final String EVENT_FOOTPRINT_ITEMLIST_CLICK = "a2o0j.13825975.itemlist.d"; //我的足迹点击item

    /**
     * The page segment matches PAGE_DAREN but is written out, so the two must be changed together.
     */
    public static final String EVENT_DAREN_VIDEOLIST_CLICK = "a2o0j.13821761.videolist.d"; //达人视频列表点击

    public static final String EVENT_DAREN_BUTTON_FOLLOW_CLICK = "a2o0j.13821761.button.follow"; //达人详情关注

    /**
     * In these pairs, as in the darenlist, shoplist, videolist and couponlist pairs, the click
     * code is the exposure code plus a .d point.
     */
    public static final String EVENT_COLLECTS_ITEMLIST_CLICK = "a2o0j.11561564.itemlist.d"; //我的收藏点击item
    public static final String EVENT_COLLECTS_ITEMLIST_EXPOSE = "a2o0j.11561564.itemlist"; //我的收藏item曝光

    public static final String EVENT_ATTENTION_DARENLIST_CLICK = "a2o0j.13825944.darenlist.d"; //关注点击红人
    public static final String EVENT_ATTENTION_SHOPLIST_CLICK = "a2o0j.13825944.shoplist.d"; //关注点击店铺
    public static final String EVENT_ATTENTION_DARENLIST_EXPOSE = "a2o0j.13825944.darenlist"; //关注曝光红人
    public static final String EVENT_ATTENTION_SHOPLIST_EXPOSE = "a2o0j.13825944.shoplist"; //关注曝光店铺

    /**
     * 订单spm
     */
    public static final String ORDERLIST = "a2o0j.13825966";
    /**
     * Order codes share ORDERLIST's page segment; the button.* codes are clicks, and the
     * single-block codes are exposures.
     */
    public static final String ORDERLIST_CLICK_LOGISTIC = "a2o0j.13825966.button.logistic";//查看物流(详情中)
    public static final String ORDERLIST_EXPOSE_LOGISTICS = "a2o0j.13825966.logistic";//(详情中查看物流)

    public static final String ORDERLIST_EXPOSE_CANCEL = "a2o0j.13825966.cancel"; //列表的取消订单曝光
    public static final String ORDERLIST_EXPOSEITEM = "a2o0j.13825966.itemlist"; //列表的item曝光
    public static final String ORDERLIST_CLICK_DETAIL = "a2o0j.13825966.button.detail"; //列表的跳转微淘按钮点击spm
    public static final String ORDERLIST_CLICK_PAY = "a2o0j.13825966.button.pay";     //列表的去付款按钮点击spm
    public static final String ORDERLIST_CLICK_ADDBAG = "a2o0j.13825966.button.addcart";

    /**
     * 直播间spm
     */
    public static final String PAGE_SHOP = "a2o0j.13871097";
    /**
     * SPM_CLICK_BANNER is SPM_SHOW_BANNER plus an openloading block and a button point, both
     * written out.
     */
    public static final String SPM_CLICK_BANNER = "a2o0j.13817269.openloading.button";//拉起详情横屏
    public static final String SPM_SHOW_BANNER = "a2o0j.13817269";//拉起详情横屏banner

    /**
     * 淘宝TV页面
     */
    public static final String PAGE_TAOBAO_TV = "a2o0j.13523040";
    public static final String EVENT_TAOBAO_TVLIST_CLICK = "a2o0j.13523040.videolist.d";//TV微淘视频点击
    public static final String EVENT_TAOBAO_TVLIST_EXPOSE = "a2o0j.13523040.videolist";//TV微淘视频曝光
    public static final String EVENT_TAOBAO_COUPONLIST_EXPOSE = "a2o0j.13523040.couponlist";//TV微淘优惠券列表曝光
    public static final String EVENT_TAOBAO_COUPONLIST_CLICK = "a2o0j.13523040.couponlist.d";//TV微淘优惠券领取点击
    public static final String EVENT_TAOBAO_DAREN_BOTTOMBAR_DAREN_CLICK = "a2o0j.13523040.bottombar.daren";//点击底部达人入口
    /**
     * Unlike its neighbours, this code uses PAGE_TAOBAOTV_DAREN's page segment, not
     * PAGE_TAOBAO_TV's.
     */
    public static final String EVENT_TAOBAO_DAREN_VIDEOLIST_CLICK = "a2o0j.13821763.videolist.d";//达人点击数据圆形
    public static final String EVENT_TAOBAO_DAREN_VIDEOLIST_FOLLOW_CLICK = "a2o0j.13523040.videolist.follow";//达人点击数据圆形-关注
    public static final String EVENT_TAOBAO_ADDRESS_EXPOSE = "a2o0j.13523040.address";//收货地址曝光
    public static final String EVENT_TAOBAO_ADDRESS_CONFIRM_CLICK = "a2o0j.13523040.address.confirm";//收货地址确认修改点击
    public static final String EVENT_TAOBAO_DETAIL_EXPOSE = "a2o0j.13523040.detail";//详情曝光
    public static final String EVENT_TAOBAO_DETAIL_COUPON_CLICK = "a2o0j.13523040.detail.coupon";//详情点击领取优惠券
    public static final String EVENT_TAOBAO_DETAIL_BUY_CLICK = "a2o0j.13523040.detail.buy";//详情点击购买
    public static final String EVENT_TAOBAO_DETAIL_CART_CLICK = "a2o0j.13523040.detail.cart";//详情加入购物车
    public static final String EVENT_TAOBAO_SKU_EXPOSE = "a2o0j.13523040.SKU";//sku曝光

    /**
     * Fills both the block slot and the point slot with 0.
     */
    public static final String EVENT_TAOBAO_SHORT_VIDEO = "a2o0j.13523040.0.0";//短视频 自动滑走


    /**
     * 我的淘宝spm
     */
    public static final String MY_TAOBAO_SPM_ACCOUNT = MY_TAOBAO_SPM + ".Button.P_Account";      //我的淘宝,账号icon栏的spm
    public static final String MY_TAOBAO_SPM_COUPON = MY_TAOBAO_SPM + ".Button.P_Coupon";        //我的淘宝,我的优惠券spm
    public static final String MY_TAOBAO_SPM_COLLECT = MY_TAOBAO_SPM + ".Button.P_Collects";      //我的淘宝,我的收藏按钮spm
    public static final String MY_TAOBAO_SPM_FOOTPRINT = MY_TAOBAO_SPM + ".Button.P_Footprint";  //我的淘宝,我的足迹按钮spm
    public static final String MY_TAOBAO_SPM_FOLLOW = MY_TAOBAO_SPM + ".Button.P_Follow";        //我的淘宝,我的关注按钮spm
    public static final String MY_TAOBAO_SPM_EXCHANGEINTEGRAL = MY_TAOBAO_SPM + ".Button.P_ExchangeIntegral";        //我的淘宝,兑换积分按钮spm
    public static final String MY_TAOBAO_SPM_JIFEN = MY_TAOBAO_SPM + ".Button.P_Point";      //我的淘宝,我的积分按钮spm
    public static final String MY_TAOBAO_SPM_ORDERS = MY_TAOBAO_SPM + ".Button.P_Orders";      //我的淘宝,全部订单按钮spm
    public static final String MY_TAOBAO_SPM_ORDERS_WAIT_FOR_PAY = MY_TAOBAO_SPM + ".Button.P_UnpaidOrders";      //我的淘宝,待付款订单按钮spm
    public static final String MY_TAOBAO_SPM_ADDRESS = MY_TAOBAO_SPM + ".Button.P_Address";      //我的淘宝,收获地址按钮spm
    public static final String MY_TAOBAO_SPM_CART = MY_TAOBAO_SPM + ".Button.P_Cart";          //我的淘宝,购物车按钮spm
    public static final String MY_TAOBAO_SPM_USER_AGREEMENT = MY_TAOBAO_SPM + ".button.xieyi";  //我的淘宝,用户协议按钮spm
    public static final String MY_TAOBAO_SPM_GENERAL_RULES = MY_TAOBAO_SPM + ".button.rule";  //我的淘宝,规则按钮spm
    public static final String MY_TAOBAO_SPM_SETTINGS = MY_TAOBAO_SPM + ".button.recommednandsafety";//我的淘宝,设置按钮spm
    public static final String MY_TAOBAO_SPM_CANCEL_ACCOUNT = MY_TAOBAO_SPM + ".button.cancelAccount";//我的淘宝,注销账号按钮spm
    public static final String MY_TAOBAO_SPM_UPGRADE = MY_TAOBAO_SPM + ".module.update";  //我的淘宝,升级模块spm

    public static final String MY_TAOBAO_SPM_BANNER = MY_TAOBAO_SPM + ".Button.P_Newgame"; //我的淘宝,banner位置
    public static final String MY_TAOBAO_SPM_LOGOUT = MY_TAOBAO_SPM + ".Button.P_Logout";   //我的淘宝,退出

    /**
     * Adds a single segment after the page code, with no block.
     */
    public static final String MY_TAOBAO_SPM_NOTICE = MY_TAOBAO_SPM + ".clkbtnnotice";  //点击动态通知

    /**
     * Page codes spelled out in full; PAGE_SHOP_VIDEO equals ACTIVITY_VIDEO_SPM, and
     * PAGE_COLLECTS, PAGE_DAREN, PAGE_ATTENTION and PAGE_TAOBAOTV_DAREN match the page segments of
     * the event codes above.
     */
    public static final String PAGE_COLLECTS = "a2o0j.11561564";
    public static final String PAGE_DAREN = "a2o0j.13821761";
    public static final String PAGE_ATTENTION = "a2o0j.13825944";
    public static final String PAGE_SHOP_CUSTOM = "a2o0j.19600820";//商品——所有宝贝
    public static final String PAGE_SHOP_VIDEO = "a2o0j.17689445";//商品——视频
    public static final String PAGE_TAOBAOTV_DAREN = "a2o0j.13821763";//淘宝TV达人详情
}
