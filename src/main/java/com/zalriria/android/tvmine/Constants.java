/*
 * Holds string constants. Route pairs each in-app link in APK form (module given as a query
 * parameter) with its SDK form (module given as host and path), Net pairs each remote API name
 * with its version string, and the top-level codes name order tabs.
 */
package com.zalriria.android.tvmine;

public class Constants {

    //=================================路由================================

    public static class Route {
        /**
         * tv淘宝 购物车模块
         */
        public static final String TV_TAO_APK_CART = "zalriria://home?module=cart";
        /**
         * Each SDK constant goes with the APK constant above it; the two schemes point to the same
         * module with different syntax, a query parameter against a host and path.
         */
        public static final String TV_TAO_SDK_CART = "zalririaSDK://cart";

        /**
         * 购物车页面
         */
        public static final String TV_TAO_APK_CART_PAGE = "zalriria://home?module=cart&page=true";
        /**
         * The page form is the module route plus page=true as a query parameter, in both schemes.
         */
        public static final String TV_TAO_SDK_CART_PAGE = "zalririaSDK://cart?page=true";
        /**
         * tv淘宝 积分模块
         */
        public static final String TV_TAO_APK_POINT = "zalriria://home?module=point";
        /**
         * Names differ between schemes here, module=point against points, so each pair must be
         * kept as written and not derived from the other.
         */
        public static final String TV_TAO_SDK_POINT = "zalririaSDK://points";
        /**
         * tv淘宝通知模块
         */
        public static final String TV_TAO_APK_NOTICE = "zalriria://home?module=notice";
        /**
         * The SDK routes for notice, rules and account cancellation sit under the tvcommon path,
         * while the APK form uses a bare module name.
         */
        public static final String TV_TAO_SDK_NOTICE = "zalririaSDK://tvcommon/notice";
        /**
         * tv淘宝我的关注模块
         */
        public static final String TV_TAO_APK_FOLLOW = "zalriria://home?module=tvmine/myFollow";
        /**
         * For follow, collect, foot and address the APK module value is the SDK path itself, for
         * example module=tvmine/myFollow against tvmine/myFollow.
         */
        public static final String TV_TAO_SDK_FOLLOW = "zalririaSDK://tvmine/myFollow";
        /**
         * tv淘宝规则模块
         */
        public static final String TV_TAO_APK_RULE = "zalriria://home?module=generalrules";
        public static final String TV_TAO_SDK_RULE = "zalririaSDK://tvcommon/userRule";
        /**
         * tv淘宝隐私协议模块
         */
        public static final String TV_TAO_APK_PRIVATE = "zalriria://home?module=agreement";
        public static final String TV_TAO_SDK_PRIVATE = "zalririaSDK://privacyAgreement";
        /**
         * tv淘宝订单全部模块
         */
        public static final String TV_TAO_APK_ALL_ORDER = "zalriria://home?module=orderList";
        public static final String TV_TAO_SDK_ALL_ORDER = "zalririaSDK://tbOrders";
        /**
         * tv淘宝订单【待付款】tab模块
         */
        public static final String TV_TAO_APK_ORDER = "zalriria://home?module=orderList&wh_focus=waitPay";
        /**
         * wh_focus selects the waitPay tab, the same value as ORDER_TAB_CODE_WAIT_PAY below;
         * changing one without the other splits them.
         */
        public static final String TV_TAO_SDK_ORDER = "zalririaSDK://tbOrders?wh_focus=waitPay";

        /**
         * tv淘宝卡券模块
         */
        public static final String TV_TAO_APK_COUPON = "zalriria://home?module=coupon";
        public static final String TV_TAO_SDK_COUPON = "zalririaSDK://coupon";
        /**
         * tv淘宝收藏模块
         */
        public static final String TV_TAO_APK_COLLECT = "zalriria://home?module=tvmine/collects";
        public static final String TV_TAO_SDK_COLLECT = "zalririaSDK://tvmine/collects";
        /**
         * tv淘宝足迹模块
         */
        public static final String TV_TAO_APK_FOOT = "zalriria://home?module=tvmine/foot";
        public static final String TV_TAO_SDK_FOOT = "zalririaSDK://tvmine/foot";
        /**
         * tv淘宝设置模块
         */
        public static final String TV_TAO_APK_SETTING = "zalriria://home?module=settings";
        /**
         * Settings is module=settings in the APK form but tvmine/settings in the SDK form.
         */
        public static final String TV_TAO_SDK_SETTING = "zalririaSDK://tvmine/settings";
        /**
         * tv淘宝取消账户模块
         */
        public static final  String TV_TAO_APK_CANCEL_ACCOUNT = "zalriria://home?module=cancelaccount";
        public static final  String TV_TAO_SDK_CANCEL_ACCOUNT = "zalririaSDK://tvcommon/cancelAccount";

        /**
         * The address pair has no doc comment but follows the same APK and SDK pattern.
         */
        public static final String TV_TAO_APK_ADDRESS = "zalriria://home?module=tvmine/address";
        public static final String TV_TAO_SDK_ADDRESS = "zalririaSDK://tvmine/address";

    }


    //=======================================网络请求========================
    public static class Net {


        /**
         * Each API constant names a remote method, and the matching VERSION constant gives the
         * version sent with it; the two must change together.
         */
        public static final String DOWNGRADE_SWITCH_API = "mtop.taobao.garvotra.devicejudgeapi.downgradeswitch";
        public static final String DOWNGRADE_SWITCH_VERSION = "1.0";


        public static final String Query_Bag_API = "mtop.trade.queryBag";
        /**
         * Versions differ per API, this one is 5.0, so no shared default can replace the pairs.
         */
        public static final String Query_Bag_VERSION = "5.0";

        public static final String BANNER_API = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";
        public static final String BANNER_VERSION = "1.0";

        //用户积分查看
        public static final String GET_POINT_API = "mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal";
        public static final String GET_POINT_VERSION = "1.0";

        public static final String GET_COLLECT_NUM_API = "mtop.taobao.mclaren.index.data.get";
        /**
         * Collection count uses version 4.1 under a separate service namespace.
         */
        public static final String GET_COLLECT_NUM_VERSION = "4.1";
        //用户积分签到
        public static final String GET_POINT_SIGN_API = "mtop.taobao.garvotra.tvtaopointservice.checkInPoints";
        public static final String GET_POINT_SIGN_VERSION = "1.0";

        public static final String QUERY_BOUGHT_API = "mtop.order.queryBoughtList";
        /**
         * Bought-list query, version 4.0.
         */
        public static final String QUERY_BOUGHT_VERSION = "4.0";
        //物流查询
        public static final String GET_LOGISTICS_API = "mtop.cnwireless.CNLogisticDetailService.queryLogisDetailByTradeId";
        public static final String GET_LOGISTICS_VERSION = "2.0";

        public static final String Point_Check_In_Status_API = "mtop.taobao.garvotra.tvtaopointservice.checkinStatus";
        /**
         * Check-in status, distinct from the check-in call in GET_POINT_SIGN_API.
         */
        public static final String Point_Check_In_Status_VERSION = "1.0";

        //请求个性化推荐接口
        public static final String GET_RECOMMEND = "mtop.taobao.garvotra.userAgreement.getPersonalizedRecommendation";
        public static final String GET_RECOMMEND_VERSION = "1.0";

        //保存个性化推荐接口
        public static final String SAVE_RECOMMEND = "mtop.taobao.garvotra.userAgreement.savePersonalizedRecommendation";
        public static final String SAVE_RECOMMEND_VERSION = "1.0";

        //tvtao转链接口
        public static final String TAOKE_SERVICE = "mtop.taobao.garvotra.taokeservice.btoc";
        /**
         * Link conversion service, version 1.0.
         */
        public static final String TAOKE_SERVICE_VERSION = "1.0";

        //garvotra 我的模块 获取我的地址
        public static final String QUERY_ADDRESS = "mtop.taobao.garvotra.hermes.proxy.queryAddress";
        /**
         * QUERY_ADDRESS and EDIT_ADDRESS both go through the hermes.proxy namespace, as do the
         * follow, collection, count and path calls below.
         */
        public static final String QUERY_ADDRESS_VERSION = "1.0";

        //garvotra 我的模块 编辑我的地址
        public static final String EDIT_ADDRESS = "mtop.taobao.garvotra.hermes.proxy.editAddress";
        public static final String EDIT_ADDRESS_VERSION = "1.0";

        //garvotra 关注
        public static final String QUERY_FOLLOWLIST = "mtop.taobao.garvotra.hermes.proxy.queryFollowList";
        public static final String QUERY_FOLLOWLIST_VERSION = "1.0";

        //garvotra 收藏
        public static final String QUERY_COLLECTION = "mtop.taobao.garvotra.hermes.proxy.queryCollections";
        public static final String QUERY_COLLECTION_VERSION = "1.0";

        public static final String MY_COUNT = "mtop.taobao.garvotra.hermes.proxy.mycount";
        /**
         * MY_COUNT and MY_PATH use the same namespace with version 1.0.
         */
        public static final String MY_COUNT_VERSION = "1.0";

        public static final String MY_PATH = "mtop.taobao.garvotra.hermes.proxy.mypath";
        public static final String MY_PATH_VERSION = "1.0";

    }


    //订单类型
    public static final String ORDER_TAB_CODE_ALL = "all";
    /**
     * Order tab codes; waitPay matches the wh_focus value in the order routes above.
     */
    public static final String ORDER_TAB_CODE_WAIT_PAY = "waitPay";
    /**
     * waitConfirm has no matching route constant in Route.
     */
    public static final String ORDER_TAB_CODE_WAIT_CONFIRM = "waitConfirm";


}
