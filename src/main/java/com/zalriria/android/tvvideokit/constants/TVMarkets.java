/*
 * Shared constants for the TV market pages. They cover scene type identifiers, a business tag,
 * config ids, keys for page data, event names in the nested Event interface, and remote API method
 * names, each paired with a version string in the nested API interface. Nothing here runs; other
 * code compares against or sends these values, so editing a value changes what gets matched or
 * requested at run time.
 */
package com.zalriria.android.tvvideokit.constants;

public class TVMarkets {
    /**
     * Scene type values are matched as exact strings, so each value must stay distinct from every
     * other scene type.
     */
    public static final String SCENE_TYPE_BANNER = "banner";
    public static final String SCENE_TYPE_SHORT_DRAMA = "short_drama";
    public static final String SCENE_TYPE_EQUITY_HEADER = "equity_header"; //权益营销头部
    /**
     * Unlike its equity neighbours, this value carries no "equity_" prefix, so a prefix test on
     * "equity_" will not catch the detail scene.
     */
    public static final String SCENE_TYPE_EQUITY_DETAIL = "def"; //权益营销中间详情
    public static final String SCENE_TYPE_EQUITY_GOOD = "equity_good"; //权益营销推荐商品

    /**
     * The interactive scene types share the "adc_" prefix. The autostereoscopy variant is the
     * true-3D form of the marketing pendant.
     */
    public static final String SCENE_TYPE_ADC_RECOMMEND = "adc_recommend";//互动撞车推荐
    public static final String SCENE_TYPE_ADC_MARKETING = "adc_marketing";//互动撞车营销挂饰
    public static final String SCENE_TYPE_ADC_AUTOSTEREOSCOPY = "adc_autostereoscopy";//互动撞车营销挂饰真三维
    public static final String SCENE_TYPE_ADC_REDPACK = "adc_redpack";

    public static final String SCENE_TYPE_CONTENT_VIDEO = "content_video";

    /**
     * These two values tell running as an embedded SDK apart from running as a standalone APK.
     */
    public static final String SCENE_SDK = "sdk";
    public static final String SCENE_APK = "apk";

    public static final String SCENE_MARKET = "gouwuping"; // 业务标识

    /**
     * The config ids share the "gwp" suffix. The two AIOS entries extend the KK and XM ids with
     * "aios".
     */
    public static final String KJ_CONFIG_ID = "kjgwp";//TM配置id（卡机）

    public static final String KK_CONFIG_ID = "kkgwp";//TM配置id（客户端）

    public static final String KKAIOS_CONFIG_ID = "kkgwpaios";//TM配置id（客户端）

    public static final String XM_CONFIG_ID = "xmgwp";//TM配置id

    public static final String XMAIOS_CONFIG_ID = "xmgwpaios";//TM配置id

    public static final String CH_CONFIG_ID = "chgwp";//TM配置id

    public static final String HX_CONFIG_ID = "hxgwp";//TM配置id

    public static final String S_KEY = "REPLACE_ME_S_KEY";


    /**
     * key of the nav item data
     */
    public static final String NAV_DATA = "nav_data";
    /**
     * 小视频的key
     */
    public static final String SHORT_VIDEO_DATA = "short_video_data";
    /**
     * 底价大牌的key
     */
    public static final String LOW_PRICE_DATA = "low_price_data";

    /**
     * This key belongs to the same snake-case family as the nav, short video and low-price keys
     * above, where each value mirrors its constant name.
     */
    public static final String GIFT_PACK_DATA = "gift_pack_data";

    /**
     * The value is in milliseconds, so 1000L is one second. It is kept as a long for
     * millisecond-based timing.
     */
    public static final long KEY_VIDEO_CHANGE_TIME_DURATION = 1000L;//1s

    public static final String VIDEO_PUBLISHER_DATA = "video_publisher_data";

    public static final String ACTIVITY_CUSTOM_DATA = "activity_custom_data";

    /**
     * This value is a player tag rather than a data key, so it does not follow the snake-case
     * pattern of the keys around it.
     */
    public static final String TRACK_PLAYER = "GarvoTraPlayer";

    /**
     * These capture keys split video frame captures from detail image captures.
     */
    public static final String VIDEO_CAPTURE = "video_capture";

    public static final String DETAIL_IMG_CAPTURE = "detail_img_capture";

    public static final String VIDEO_DATA = "video_data";

    /**
     * Fields of an interface are implicitly public static final. Many values end in "Market" while
     * the field name does not, so a listener must match the string value, not a name built from
     * the field.
     */
    public interface Event {
        String onNavFocusLost = "onNavFocusLostMarket"; //nav item的焦点离开
        String onNavFocus = "onNavFocusMarket"; //nav item的焦点获取
        String onActionBack = "onActionBackMarket"; //监听back事件
        String onChangeFocus = "onChangeFocus"; //改变view
        String onFirstVideoDataFailed = "onFirstVideoDataFailed";//第一个小视频数据错误

        String onToastShow = "onToastShow";

        String showQRCodeTip = "showQRCodeTip";
        String onShopGoodSkeletonShow = "onShopGoodSkeletonShowMarket";
        String onEquitySkeletonShow = "onEquitySkeletonShowMarket";

        String onJumpToHome = "onJumpToHome";

        String onShortPlayClick = "onShortPlayClick";
        String onShortPlayStop = "onShortPlayStop";
        String onShortPlayReplay = "onShortPlayReplay";
        String onShortPlayLastItem = "onShortPlayLastItem";
        String onShortPlayUpdateStatus = "onShortPlayUpdateStatus";//变更小视频播放Status icon状态显示影藏 暂停播放 时长显示

        String onVideoListResponseData = "onVideoListResponseData";

        String onPageTrackerFinish = "onPageTrackerFinishMarket";

        String onRemoveNavItemData = "onRemoveNavItemData";

        String onRetrunOriginalVideo = "onRetrunOriginalVideo";

        String onPlayDarenVideo = "onPlayDarenVideo";

        String onPlayRebate = "onPlayRebate";

        String onShowShopLogo = "onShowShopLogoMarket";

        String onShowDuckAnimation = "onShowDuckAnimation";
        String onShowDuckImage = "onShowDuckImage";

        String onShowBottomTip = "onShowBottomTipMarket";

        /**
         * This value is distinct from onLoginStatusChange further down. A subscriber only hears
         * the one that is actually posted.
         */
        String onMarketsLoginStatusChanged = "onMarketsLoginStatusChangedMarket";

        /**
         * Every event from here through onShow3DVideoShowChanged carries the "Market" suffix in
         * its value.
         */
        String onVideoSelected = "onVideoSelectedMarket";
        String onVideoNeedRequestFocus = "onVideoNeedRequestFocusMarket";
        String onVideoSelectStart = "onVideoSelectStartMarket";
        String onVideoKeyDownChanged = "onVideoKeyDownChangedMarket"; //点击item 释放
        String onFocusVideoChanged = "onFocusVideoChangedMarket";
        String onLandscapeModeChanged = "onLandscapeModeChangedMarket";//适配横屏需求
        String onPKModeChanged = "onPKModeChangedMarket";
        String onPlayTimesUpdate = "onPlayTimesUpdateMarket";
        String onFocusNeedLost = "onFocusNeedLostMarket";
        String onShow3DVideo = "onShow3DVideoMarket";
        String onShow3DVideoShowChanged = "onShow3DVideoShowChangedMarket";//裸眼3D播放器显示状态改变
        String onPlaybackPlay = "onPlaybackPlay";//课程回看

        String onPreloadCover = "onPreloadCover";
        String onShowBGWhenADCRecommend = "onShowBGWhenADCRecommend";
        String onShowPageSelfBg = "onShowPageSelfBg";


        String onActivityDataRequested = "onActivityDataRequestedMarket";
        String onClickBuy = "onClickBuy";

        String onSwitchNavItemData = "onSwitchNavItemData";
        String onWarmUpRequest = "onWarmUpRequest";//提前预热
        String onPlayError = "onPlayError";

        String onLoginStatusChange = "onLoginStatusChange";

        String onAfterShowHeader = "onAfterShowHeader";//统一展示开始dx

        /**
         * The left goods and equity update events come as a trigger/finish pair for goods and a
         * single equity update.
         */
        String onUpdateLeftGoodsFinish = "onUpdateLeftGoodsFinish";
        String onUpdateLeftGoods = "onUpdateLeftGoods";
        String onUpdateEquity = "onUpdateEquity";
    }

    /**
     * Each API name has a matching _VERSION constant, and versions differ between APIs (1.0, 2.0
     * or 3.0). A request must therefore send a name with its own version, and the two should be
     * changed together.
     */
    public interface API {
        String API_TRACKER_CONFIG = "mtop.taobao.garvotra.tangram.page.gethomepagevideoreport";
        String API_TRACKER_CONFIG_VERSION = "1.0";
        /**
         * 首页数据
         */
        String API_GET_HOME_PAGE = "mtop.taobao.garvotra.tangram.page.getHomepage";
        String API_GET_HOME_PAGE_VERSION = "1.0";

        /**
         * 商品列表
         */
        String API_GETDISPLAY_GOODS = "mtop.taobao.garvotra.TvLive.activity.activityCardList";
        String API_GETDISPLAY_GOODS_VERSION = "1.0";
        /**
         * 直播间信息
         */
        String API_GET_SHOW_INFO = "mtop.taobao.garvotra.TvLive.getShowInfo";
        String API_GET_SHOW_INFO_VERSION = "1.0";

        /**
         * 小视频播放列表
         */
        String API_GET_SHORT_PLAY_LIST = "mtop.taobao.garvotra.video.getShortVideoCollection";
        String API_GET_SHORT_PLAY_LIST_VERSION = "1.0";
        /**
         * 视频信息
         */
        String API_GET_VIDEO_CONTENT = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        String API_GET_VIDEO_CONTENT_VERSION = "1.0";

        /**
         * 红包信息
         */
        String API_GET_RED_PACK_INFO = "mtop.taobao.garvotra.tvlive.activity.getredpackInfo";
        String API_GET_RED_PACK_INFO_VERSION = "1.0";

        String API_GET_VIDEO_SHOP = "mtop.taobao.garvotra.TvLive.getVideoPublisher";
        /**
         * This API uses version 2.0, unlike most APIs in this group.
         */
        String API_GET_VIDEO_SHOP_VERSION = "2.0";
        /**
         * 请求活动状态栈
         */
        String API_GET_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.getBenefit";

        String API_GET_BENEFIT_VERSION = "2.0";
        /**
         * 获取直播间红包卡片信息
         */
        String API_CHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.checkBenefit";
        /**
         * The check and pre-check benefit calls both use version 3.0.
         */
        String API_CHECK_BENEFIT_VERSION = "3.0";

        /**
         * 检查营销信息
         */
        String API_PRECHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.preCheckBenefit";
        String API_PRECHECK_BENEFIT_VERSION = "3.0";
        /**
         * 刷新活动卡片
         */
        String API_REFRESH_BENEFIT_CARD = "mtop.taobao.garvotra.TvLive.activity.refreshBenefitCard";
        String API_REFRESH_BENEFIT_CARD_VERSION = "1.0";

        /**
         * 点击引导抢红包卡片
         */
        String API_RED_CARD = "mtop.taobao.garvotra.TvLive.activity.redCard";
        String API_RED_CARD_VERSION = "1.0";

        /**
         * 请求活动卡片列表
         */
        String API_GET_BENEFIT_CARD_LIST = "mtop.taobao.garvotra.TvLive.activity.benefitCardList";
        String API_GET_BENEFIT_CARD_LIST_VERSION = "2.0";
        /**
         * 红包卡片刷新
         */
        String API_COUPON_REFRESH_CARD = "mtop.taobao.garvotra.coupon.refreshCard";
        String API_COUPON_REFRESH_CARD_VERSION = "1.0";

        /**
         * 查询图文接口
         */
        String API_GET_ACTIVITY = "mtop.taobao.garvotra.TvLive.activity.getActivityCustom";
        String API_GET_ACTIVITY_VERSION = "1.0";

        /**
         * 达人主页更多
         */
        String API_GET_VIDEO_DAREN_SHOP_MORE = "mtop.taobao.garvotra.TvLive.queryDarenVideoList";
        String API_GET_VIDEO_DAREN_SHOP_MORE_VERSION = "1.0";

        /**
         * 查询系列剧接口
         */
        String API_GET_VIDEO_LEFT_SHOP_MORE = "mtop.taobao.garvotra.TvLive.getLeftMoreEntities";
        String API_GET_VIDEO_LEFT_SHOP_MORE_VERSION = "1.0";

        /**
         * 查询系列剧单个商品
         */
        String API_GET_VIDEO_NEXT_GOODS_DETAIL = "mtop.taobao.garvotra.TvLive.queryVideoItemBaseInfo";
        String API_GET_VIDEO_NEXT_GOODS_DETAIL_VERSION = "1.0";

        /**
         * 请求PK类型接口
         */
        String API_PK_STYLE = "mtop.taobao.garvotra.TvLive.sdk.getLivePkStyle";
        String API_PK_STYLE_VERSION = "1.0";

        /**
         * 点赞漂浮心/评论由此接口请求数据
         */
        String API_QUERY_LIVE_CHAT = "mtop.taobao.garvotra.TvLive.queryLiveChat";
        String API_QUERY_LIVE_CHAT_VERSION = "1.0";
    }
}
