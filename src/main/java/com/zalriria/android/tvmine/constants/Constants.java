package com.zalriria.android.tvmine.constants;

public class Constants {


    /**
     * Each destination has an APK_ and an SDK_ variant: APK forms all use the home host and select
     * the screen with a module query parameter, while SDK forms put the destination in the host
     * and path.
     */
    public static class Route {
        public static final String TV_TAO_APK_CANCEL_ACCOUNT = "zalriria://home?module=cancelaccount";
        public static final String TV_TAO_SDK_CANCEL_ACCOUNT = "zalririaSDK://tvcommon/cancelAccount";

        public static final String TV_TAO_APK_PRIVATE = "zalriria://home?module=agreement";
        public static final String TV_TAO_SDK_PRIVATE = "zalririaSDK://privacyAgreement";

        public static final String TV_TAO_APK_NOTICE = "zalriria://home?module=notice";
        public static final String TV_TAO_SDK_NOTICE = "zalririaSDK://tvcommon/notice";

        public static final String TV_TAO_APK_RULE = "zalriria://home?module=generalrules";
        public static final String TV_TAO_SDK_RULE = "zalririaSDK://tvcommon/userRule";

        public static final String TV_TAO_APK_SETTING = "zalriria://home?module=settings";
        public static final String TV_TAO_SDK_SETTING = "zalririaSDK://tvmine/settings";

        /**
         * Some module values contain a slash, such as tvmine/myFollow, so the module parameter can
         * carry a path rather than a single word.
         */
        public static final String TV_TAO_APK_FOLLOW = "zalriria://home?module=tvmine/myFollow";
        public static final String TV_TAO_SDK_FOLLOW = "zalririaSDK://tvmine/myFollow";

        public static final String TV_TAO_APK_COLLECT = "zalriria://home?module=tvmine/collects";
        public static final String TV_TAO_SDK_COLLECT = "zalririaSDK://tvmine/collects";

        public static final String TV_TAO_APK_FOOT = "zalriria://home?module=tvmine/foot";

        public static final String TV_TAO_SDK_FOOT = "zalririaSDK://tvmine/foot";

        public static final String TV_TAO_APK_ALL_ORDER = "zalriria://home?module=orderList";
        public static final String TV_TAO_SDK_ALL_ORDER = "zalririaSDK://tbOrders";

        /**
         * The waitPay routes are the order-list routes plus wh_focus=waitPay: the APK form appends
         * it with & because module is already a parameter, and the SDK form starts its query with
         * ?.
         */
        public static final String TV_TAO_APK_ORDER = "zalriria://home?module=orderList&wh_focus=waitPay";
        public static final String TV_TAO_SDK_ORDER = "zalririaSDK://tbOrders?wh_focus=waitPay";

        public static final String TV_TAO_APK_CART = "zalriria://home?module=cart";
        public static final String TV_TAO_SDK_CART = "zalririaSDK://cart";

        public static final String TV_TAO_APK_POINT = "zalriria://home?module=point";
        public static final String TV_TAO_SDK_POINT = "zalririaSDK://points";

        public static final String TV_TAO_APK_COUPON = "zalriria://home?module=coupon";
        public static final String TV_TAO_SDK_COUPON = "zalririaSDK://coupon";

        public static final String TV_TAO_APK_ADDRESS = "zalriria://home?module=tvmine/address";
        public static final String TV_TAO_SDK_ADDRESS = "zalririaSDK://tvmine/address";
    }

    /**
     * Each API name constant is followed by a matching version constant; most versions are 1.0,
     * except collect count at 4.1, bag at 5.0, bought list at 4.0 and logistics at 2.0.
     */
    public static class Net {
        public static final String BANNER_API = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";
        public static final String BANNER_VERSION = "1.0";


        public static final String TAOKE_SERVICE = "mtop.taobao.garvotra.taokeservice.btoc";
        public static final String TAOKE_SERVICE_VERSION = "1.0";


        public static final String GET_POINT_API = "mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal";
        public static final String GET_POINT_VERSION = "1.0";

        /**
         * This name and its version differ from the garvotra prefix and 1.0 version shared by most
         * neighbouring entries.
         */
        public static final String GET_COLLECT_NUM_API = "mtop.taobao.mclaren.index.data.get";
        public static final String GET_COLLECT_NUM_VERSION = "4.1";

        public static final String GET_POINT_SIGN_API = "mtop.taobao.garvotra.tvtaopointservice.checkInPoints";
        public static final String GET_POINT_SIGN_VERSION = "1.0";

        public static final String Point_Check_In_Status_API = "mtop.taobao.garvotra.tvtaopointservice.checkinStatus";
        public static final String Point_Check_In_Status_VERSION = "1.0";

        public static final String Query_Bag_API = "mtop.trade.queryBag";
        public static final String Query_Bag_VERSION = "5.0";

        /**
         * The hermes.proxy entries through QUERY_COLLECTION share one prefix, and each has version
         * 1.0.
         */
        public static final String QUERY_ADDRESS = "mtop.taobao.garvotra.hermes.proxy.queryAddress";
        public static final String QUERY_ADDRESS_VERSION = "1.0";

        public static final String EDIT_ADDRESS = "mtop.taobao.garvotra.hermes.proxy.editAddress";
        public static final String EDIT_ADDRESS_VERSION = "1.0";

        public static final String MY_PATH = "mtop.taobao.garvotra.hermes.proxy.mypath";
        public static final String MY_PATH_VERSION = "1.0";


        public static final String MY_COUNT = "mtop.taobao.garvotra.hermes.proxy.mycount";
        public static final String MY_COUNT_VERSION = "1.0";

        public static final String QUERY_FOLLOWLIST = "mtop.taobao.garvotra.hermes.proxy.queryFollowList";
        public static final String QUERY_FOLLOWLIST_VERSION = "1.0";

        public static final String QUERY_COLLECTION = "mtop.taobao.garvotra.hermes.proxy.queryCollections";
        public static final String QUERY_COLLECTION_VERSION = "1.0";

        public static final String QUERY_BOUGHT_API = "mtop.order.queryBoughtList";
        public static final String QUERY_BOUGHT_VERSION = "4.0";

        public static final String GET_LOGISTICS_API = "mtop.cnwireless.CNLogisticDetailService.queryLogisDetailByTradeId";
        public static final String GET_LOGISTICS_VERSION = "2.0";

        /***个性化内容推荐***/
        public static final String GET_RECOMMEND = "mtop.taobao.garvotra.userAgreement.getPersonalizedRecommendation";
        public static final String GET_RECOMMEND_VERSION = "1.0";

        /**
         * Shares the userAgreement prefix with GET_RECOMMEND, and both use version 1.0.
         */
        public static final String SAVE_RECOMMEND = "mtop.taobao.garvotra.userAgreement.savePersonalizedRecommendation";
        public static final String SAVE_RECOMMEND_VERSION = "1.0";

        /**
         * 降级开关
         */
        public static final String DOWNGRADE_SWITCH_API = "mtop.taobao.garvotra.devicejudgeapi.downgradeswitch";
        /**
         * Like most entries here, this version is 1.0.
         */
        public static final String DOWNGRADE_SWITCH_VERSION = "1.0";
    }
}
