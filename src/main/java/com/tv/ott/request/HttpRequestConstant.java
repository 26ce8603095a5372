/*
 * Defines the int codes that requests return from getRequestCode, written in hexadecimal. The
 * values are not all distinct, and they are not listed in numeric order. Because of this, a code
 * alone cannot always tell two requests apart, and a new code must be checked against every
 * existing value.
 */
package com.tv.ott.request;

public class HttpRequestConstant {

    public static final int CODE_FAILED = 0x00000001;
    public static final int CODE_DETAIL = 0x00000002;
    public static final int CODE_JUS_SHIPPING_ADDR = 0x00000003;
    public static final int CODE_CATEGORY = 0x00000004;
    public static final int CODE_PRODUCT_ID = 0x00000005;
    public static final int CODE_PROMOTION = 0x00000006;
    public static final int CODE_JHS_PROMOTION = 0x00000007;
    public static final int CODE_SHIPPING_ADDR = 0x00000008;
    public static final int CODE_SHIPPING_ADDR_SELECTED = 0x00000009;
    /**
     * These values are hexadecimal, so 0x00000010 is 16; after 0x00000009 (9), the numbers 10 to
     * 15 are not used. In the same way, 0x00000019 is 25 and 0x0000001A is 26.
     */
    public static final int CODE_CREATE_ORDER = 0x00000010;
    public static final int CODE_INNER_ID = 0x00000011;

    public static final int CODE_CREATE = 0x00000012;

    public static final int CODE_URL_FILTER = 0x00000013;

    public static final int CODE_NO_PRODUCT = 0x00000014;
    public static final int CODE_CHECK_FAVOURITES = 0x00000015;

    public static final int CODE_FAVOURITE_SUCCESS = 0x00000016;

    public static final int CODE_FAVOURITE_LIST = 0x00000017;

    public static final int CODE_AD_URL = 0x00000018;
    /**商品列表，通过categoryId来获取商品列表*/
    public static final int CODE_PRODUCT_LIST = 0x00000019;
    /**categoryId + product_id来获取商品列表，一次性获取多个商品，需要自己分页*/
    public static final int CODE_PRODUCT_LIST_V2 = 0x0000001A;

    /**
     * 0x00000020 is 32, so 27 to 31 are not used after CODE_PRODUCT_LIST_V2.
     */
    public static final int CODE_PRODUCT_LIST_STOCK = 0x00000020;
    /**
     * 0x21 (33) is also the value of CODE_ALIPAY_QUERY_REQUEST, and 0x22 (34) below is also the
     * value of CODE_ALIPAY_PAY_REQUEST. A Java switch cannot list both names of a pair as cases,
     * because the duplicate labels do not compile.
     */
    public static final int CODE_IMAGE_LIST = 0x00000021;

    public static final int CODE_SERVER_TIME = 0x00000022;
    /**
     * CODE_QUERY_CATEGORIES_REQUEST below has the same value, 0x23 (35), so a receiver cannot
     * distinguish it from this code.
     */
    public static final int CODE_AREA_ID = 0x00000023;

    /**
     * Get the Categories Request TAG.
     */
    public static final int CODE_QUERY_CATEGORIES_REQUEST = 0x00000023;

    public static final int CODE_LOGIN_REQUEST = 0x00000024;

    public static final int CODE_LOGISTIC_QUERY_REQUEST = 0x00000025;

    public static final int CODE_ORDERLIST_REQUEST = 0x00000026;

    /**
     * 支付宝查询支付状态
     */
    public static final int CODE_ALIPAY_QUERY_REQUEST = 0x00000021;
    /**
     * 支付宝支付
     */
    public static final int CODE_ALIPAY_PAY_REQUEST = 0x00000022;

    public static final int CODE_QRCODE_GENERATE_REQUEST = 0x00000028;
    public static final int CODE_QRCODE_QUERY_REQUEST = 0x00000029;

    /**
     * 退货
     *
     */
    public static final int CODE_REFUND_REQUEST = 0x00000030;

    public static final int CODE_TOPAY_REQUEST = 0x00000031;

    public static final int CODE_UNBIND_REQUEST = 0x00000032;

    public static final int CODE_USERINFO_REQUEST = 0x00000033;

    /**
     * 0x34 (52) is the code GetProductSourceRequest returns.
     */
    public static final int CODE_GETPRODUCT_SOURCE_REQUEST = 0x00000034;

    /**
     * 0x42 (66) is the code NewCategoriesRequest returns.
     */
    public static final int CODE_CATEGORY_V2 = 0x00000042;

    public static final int CODE_DESCR = 0x00000044;

    /**
     * 0x37 (55) sits among larger values; 0x35 and 0x36 are defined further down, and 0x36 is the
     * code CheckStockRequest returns.
     */
    public static final int CODE_TRADE_QUERY_REQUEST = 0x00000037;

    /**
     * 通过 TaoKe 获取可佣金的推广链接
     * */
    public static final int CODE_PRODUCT_TAOKE_REQUEST = 0x00000107;

    /**
     * 查询商品订单状态
     * */
    public static final int CODE_QUERYORDER_REQUEST = 0x00000035;
    /**
     * 查询商品安全码状态
     * */
    public static final int CODE_SECURITYCODE_STATUS_REQUEST = 0x00000090;
    /**
     * 检验商品安全码合法性
     * */
    public static final int CODE_SECURITYCODE_CHECK_REQUEST = 0x00000091;

    /**
     * 设置用户启用安全码
     * */
    public static final int CODE_SETSECURITYCODE_REQUEST = 0x00000093;

    /**
     * 验证客户商品安全码
     * */
    public static final int CODE_FIRSTCHECK_REQUEST = 0x00000095;


    /**
     * 取消启用安全码
     * */
    public static final int CODE_SETSECURITYCODEOFF_REQUEST = 0x00000094;
    /**
     * 设置商品下次默认不启用安全码
     * */
    public static final int CODE_NEXTTIME_REQUEST = 0x00000096;

    /**
     * 获取主题
     * */
    public static final int CODE_THEME_REQUEST = 0x00000099;
    /**
     * 执行生成安全码
     * */
    public static final int CODE_DO_SECURITYCODE_REQUEST = 0x00000092;

    /**
     * 聚划算特价商品查询库存接口
     */
    public  static  final  int CODE_CHECK_JU_TE_STOCK_REQUEST =  0x000000036;

    /**
     * Codes from 0x101 (257) upward cover coupons and recharge; CouponListRequest returns this
     * value, and both coupon-rate requests return CODE_COUPON_RATE_REQUEST, 0x106 (262).
     */
    public static final int CODE_COUPONLIST_REQUEST = 0x00000101;
    public static final int CODE_COUPONAPPLY_REQUEST = 0x00000102;
    public static final int CODE_PREFERENTIAL_REQUEST = 0x00000103;

    public static final int CODE_PHONECHARGE_QUERY_REQUEST = 0x00000104;
    /**
     * 0x105 (261) is the code returned by CreateXuniOrderRequest.
     */
    public static final int CODE_PHONECHARGE_CREATE_REQUEST = 0x00000105;
    public static final int CODE_ADDCART_REQUEST = 0x00000100;

    /**
     * 查找余额不足浮动框的虚拟手机充值折扣
     */
    public static final int CODE_COUPON_RATE_REQUEST = 0x00000106;
    /**
     * 通过淘客推广充值
     */
    public static final int CODE_CHARGE_COUPON_REQUEST = 0x00000109;
}
