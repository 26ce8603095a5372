/*
 * Holds the string keys that cart events are matched against, grouped by feature: list and popup
 * actions, add-on actions, grouping and reordering, cart adjust and submit operations, banners and
 * search. The class only defines static final String constants; code elsewhere compares an event's
 * type against these values, for example DeleteEventHandler asks for the "cartAdjustOperate" event
 * in the "deleteClick" area. The matching uses the value, not the constant name, so renaming a
 * constant is harmless while changing a value breaks any match with event data that still uses the
 * old string. Checked one by one, no two constants share a value, so every key names one event.
 */
package com.zalriria.android.cart.event;

public class CartEventType {

    /**
     * The value "moreClick" is shorter than the constant name, so search for the value when
     * tracing where event data sets it.
     */
    public static  final  String  EVENT_ICAER_ITEM_MORE_POPUP = "moreClick";

    //事件类别与事件字符串对照表
    public static final String EVENT_GROUP_INIT = "groupInit";
    /**
     * Init keys sit next to the click keys; each value is a case-sensitive string compared as it
     * stands.
     */
    public static final String EVENT_COUPON_INIT = "couponInit";

    public static final String EVENT_CART_CALCULATE_CLICK = "cartCalculateClick";
    public static final String EVENT_CLEAN_CLICK = "cleanClick";
    /**
     * The value is "cartSettlement", not a string formed from the constant name.
     */
    public static final String EVENT_SETTLEMENT_CLICK = "cartSettlement";
    public static final String EVENT_RECOMMEND_ITEM_CLICK = "recommendItemClick";
    public static final String EVENT_RECOMMEND_TAB_CLICK = "recommendTabClick";
    public static final String EVENT_TAB_CLICK = "tabClick";
    /**
     * The value ends in "Feedflow" with a lowercase f, and matching is case-sensitive.
     */
    public static final String EVENT_CART_SCROLL_TO_FEED_FLOW = "cartScrollToFeedflow";
    /**
     * The two expand keys differ only in value: "popItemExpand" here and "popExpandClick" on the
     * next line.
     */
    public static final String EVENT_POP_ITEM_EXPAND = "popItemExpand";
    public static final String EVENT_ITEM_EXPAND_CLICK = "popExpandClick";
    public static final String EVENT_JUMP_ELEVATOR_CLICK = "jumpElevatorClick";
    public static final String EVENT_ADDRESS_EYE_CLICK = "addressEyeClick";
    public static final String EVENT_SHOW_ALL_GROUP = "showAllGroup";
    public static final String EVENT_EXPAND_SELECTED_ITEMS = "expandSelectedItems";
    public static final String EVENT_RECEIVE_UPP = "receiveUPP";
    public static final String EVENT_MTOP_REQUEST = "mtopRequest";

    public static final String EVENT_CONFIRM_GROUP_CLICK = "confirmGroupClick";


    public static final String EVENT_EVENT_QUEUE = "eventQueue";
    /**
     * Unlike its neighbours, this value is snake_case: "cart_activity_result".
     */
    public static final String EVENT_ACTIVITY_RESULT = "cart_activity_result";
    public static final String EVENT_CHECK_PROMOTION = "checkPromotion";

    /**
     * The value is just "transparent", with no event or cart prefix in it.
     */
    public static final String EVENT_POP_TRANSPARENT = "transparent";

    public static final String EVENT_CART_CHECK_ALL = "cartCheckAll";

    public static final String EVENT_CART_ADD_ON_ADD_BAG = "cartAddonAddBag";
    public static final String EVENT_CART_ADD_ON_OPEN_URL = "cartAddonOpenUrl";

    public static final String EVENT_CART_SHOW_INDUSTRY_SKU = "cartShowIndustrySku";
    public static final String EVENT_CART_ADD_ON_REFRESH = "cartAddonRefresh";
    public static final String EVENT_CART_ADD_ON_FETCH = "cartAddonFetch";

    /**
     * The keys from here to EVENT_ICART_SHARE_CLICK cover mode switching, group naming and adding,
     * address and reordering, drag and share actions.
     */
    public static final String  EVENT_ICART_MODE_SWITCH  = "modeSwitch";
    public static final String  EVENT_ICART_EDIT_GROUP_NAME  = "editGroupName";
    public static final String  EVENT_ICART_LIST_TO_TOP  = "listToTop";
    public static final String  EVENT_ICART_POPUP_QUERY  = "popupQuery";
    public static final String  EVENT_ICART_ADD_GROUP_POPUP_WINDOW  = "addGroupPopupWindow";
    public static final String  EVENT_ICART_CONFIRM_ADD_CLICK  = "confirmAddClick";
    public static final String  EVENT_ICART_ADDRESS_CLICK  = "addressClick";
    public static final String  EVENT_ICART_REORDER_CLICK  = "reorderClick";
    public static final String  EVENT_ICART_ADD_ITEM_TOGROUP  = "addItemToGroup";
    public static final String  EVENT_ICART_ADD_ITEM_SELECT  = "addItemSelect";
    public static final String  EVENT_ICART_REORDER_DRAG  = "reorderDrag";
    public static final String  EVENT_ICART_SHARE_CLICK  = "shareClick";


    //购物车补充相关的动作key
    public static final String EVENT_TYPE_CART_GOURP_SUBMIT = "cartGroupSubmit";
    /**
     * DeleteEventHandler looks this type up in the "deleteClick" area to find the event it sends
     * for deletion.
     */
    public static final String EVENT_TYPE_CART_ADJUST = "cartAdjustOperate";     //种类调整操作（全选、全删、单选、单删）
    public static final String EVENT_TYPE_CART_SUBMIT = "cartSubmit";            //购物车提交
    public static final String EVENT_TYPE_CART_SHOW_SKU = "cartShowSku";         //弹出sku
    public static final String EVENT_TYPE_CART_SELECT = "cartSelect";            //勾选操作
    public static final String EVENT_TYPE_CART_CART_USER_TRACK = "cartUserTrack"; //usertrack-key
    public static final String EVENT_TYPE_CART_TAB_REQUEST = "tabCartRequest";
    /**
     * The value has a capital Q, "reQuery".
     */
    public static final String EVENT_TYPE_CART_REQUERY = "reQuery";
    public static final String EVENT_TYPE_ITEM_OPERATE_DIALOG = "cartOperateDialog";
    public static final String EVENT_TYPE_CHANGE_QUANTITY = "changeQuantity";
    public static final String EVENT_TYPE_CLEAN_CART = "cleanCart";               //清空购物车
    public static final String EVENT_TYPE_LIFECYCLE = "cartLifecycle";            //生命周期
    public static final String EVENT_TYPE_SWITCH_ADDRESS = "switchAddress";         //切换地址事件

    public static final String EVENT_TYPE_DOWNGRADE = "downgrade";                  //降级事件
    public static final String EVENT_TYPE_UNDOWNGRADE = "undowngrade";              //去降级事件
    public static final String EVENT_TYPE_COUNT_DOWN_FINISH = "countDownFinish";    //倒计时结束事件
    public static final String EVENT_TYPE_WIDGET_EXPOSURE = "widgetExposure";       //微件下滑结束曝光事件
    public static final String EVENT_TYPE_DISCOUNT_DETAIL = "discountDetail";      //优惠详情

    public static final String EVENT_TYPE_CLOSE_MINI_BANNER =  "closeMiniBanner";
    /**
     * The value is "withdrawBanner", which is longer than the constant name suggests.
     */
    public static final String EVENT_TYPE_DRAW_BANNER = "withdrawBanner";
    public static final String EVENT_TYPE_CLOSE_BANNER = "closeBanner";
    public static final String EVENT_TYPE_GO_BACK = "goBack";

    /**
     * These last constants have no EVENT_ prefix, but they are compared the same way as the
     * others.
     */
    public static  final String MANAGE_SWITCH = "manageSwitch";//管理模式切换
    public static  final String KEYWORD_CHANGE = "keywordChange";//搜索变化
    public static  final String SEARCH_CLICK = "searchClick";//搜索按钮点击
    public static  final String CLOSE_SEARCH = "closeSearch";//关闭搜索
    public static  final String OPEN_SEARCH = "openSearch";//打开搜索
    public static  final String HEADER_TAB_CLICK = "headerTabClick";//顶部tab点击


}
