/*
 * Gives each numeric result code of the API a named constant and maps most of those codes to a
 * Chinese message for display. Codes are negative offsets from a few base values, so each family
 * sits in its own band: -2000 for basic errors, -2100 and -2150 for lottery and payment, -2200 for
 * authorization, -2500 for miscellaneous and -3000 for prize claiming. The static block pairs
 * codes with their message fields in errCodeMap once, when the class is initialized. getErrMsg
 * reads that map and falls back to the unknown-error text for any code without an entry.
 */
package com.de.aligame.core.api;

import com.de.aligame.core.ui.utils.PayConstants;

import java.util.HashMap;

/**
 * All members are static, so the class serves as a namespace for the codes and their lookup.
 */
public class AliBaseError {

    /** 错误码区间
     * 0：成功
     * -1000：未知错误
     * -2000 ~ -2099：基础错误
     * -2100 ~ -2199：抽奖及支付错误
     * -2200 ~ -2299: 授权错误
     * -2500 ~ -2599：其它错误
     * -3xxx：抽奖领奖错误
     * */
    //1xxx 未定义的错误
    public static final int INT_ERROR_UNKNOWN = -1000;

    //2xxx 基础错误
    public static final int INT_ERROR_BASE = -2000;
    /**
     * Each basic code is INT_ERROR_BASE minus a small step: -2000 - 1 = -2001 here, down to -2008
     * for INT_ERROR_INVALID_PARAM, so the next free step is 9.
     */
    public static final int INT_ERROR_UNBIND_SYSTEM_SERVICE = INT_ERROR_BASE - 1;  //未绑定本地服务service
    public static final int INT_ERROR_UNKNOWN_TARGET = INT_ERROR_BASE - 2; //未知目的地或绑定服务未实现
    public static final int INT_ERROR_UNKNOWN_CMD = INT_ERROR_BASE - 3; //未知命令或此命令未实现
    public static final int INT_ERROR_UNIMPLEMENT_METHOD = INT_ERROR_BASE - 4; //此方法暂未实现
    public static final int INT_ERROR_MTOP_ERROR = INT_ERROR_BASE - 5; //访问云服务错误
    public static final int INT_ERROR_APP_NOT_INSTALLED = INT_ERROR_BASE - 6; //应用程序未安装
    public static final int INT_ERROR_NETWORK_ERROR = INT_ERROR_BASE - 7; //网络异常
    public static final int INT_ERROR_INVALID_PARAM = INT_ERROR_BASE - 8; //非法参数

    //抽奖错误库 2100->2199
    public static final int INT_ERROR_IS_LUCKY_FALSE = INT_ERROR_BASE - 101; //未中奖
    /**
     * The lottery codes are declared out of step order (-2103, -2104, -2105, then -2102), so find
     * a code's value from its offset, not its position.
     */
    public static final int INT_ERROR_ISV_INVALID_BIZ_PARAM = INT_ERROR_BASE - 103; //服务端参数错误
    public static final int INT_ERROR_ISV_INVALID_LIMIT_OVERFLOW = INT_ERROR_BASE - 104; //超出策略限制
    public static final int INT_ERROR_ISV_AWARD_USEUP = INT_ERROR_BASE - 105; //所有奖品已发完
    public static final int INT_ERROR_ISV_INVALID_PARAM = INT_ERROR_BASE - 102; //亲，您的请求出错了哦
    public static final int INT_ERROR_ISV_INVALID_ALIPAY_ID = INT_ERROR_BASE - 106; //未绑定支付宝
    public static final int INT_ERROR_ISV_INVALID_SERVICE_BUSY = INT_ERROR_BASE - 107; //超出性能限制


    //登录错误库2200->2299，2209 为accessToken过期错误
    public static final int INT_LOGIN_ERROR_BASE = INT_ERROR_BASE - 200;
    /**
     * Authorization codes count down from INT_LOGIN_ERROR_BASE, -2200: -2201 to -2207 here, then
     * -2208 to -2211 below.
     */
    public static final int INT_ERROR_NETWORK = INT_LOGIN_ERROR_BASE - 1; //网络出错
    public static final int INT_ERROR_NOT_LOGIN = INT_LOGIN_ERROR_BASE - 2; //用户未登陆
    public static final int INT_ERROR_NOT_BIND_SERVICE = INT_LOGIN_ERROR_BASE - 3; //未绑定服务
    public static final int INT_ERROR_LOGIN_CLIENT_EXIST = INT_LOGIN_ERROR_BASE - 4; //登录失败，客户端不存在
    public static final int INT_ERROR_LOGIN_BACK = INT_LOGIN_ERROR_BASE - 5; //登录失败，用户主动点击返回键
    public static final int INT_ERROR_HTTP_RECEIVE_DATA = INT_LOGIN_ERROR_BASE - 6; //Http 接收数据异常
    public static final int INT_ERROR_HTTP_RECEIVE_DATA_CANCELED = INT_LOGIN_ERROR_BASE - 7; //Http 接收数据被取消

    /**
     * -2200 - 9 = -2209, the expired-token value named in the range comment above.
     */
    public static final int INT_ERROR_AUTH_EXPIRED= INT_LOGIN_ERROR_BASE - 9; //accessToken过期
    /**
     * This constant and the next both equal -2200 - 10 = -2210, so no check can tell them apart by
     * value. In errCodeMap the later put for INT_ERROR_USER_AUTH_KEY_INVALID replaces this one's
     * message, so getErrMsg(-2210) returns 授权过期.
     */
    public static final int INT_ERROR_UNAUTHORIZED= INT_LOGIN_ERROR_BASE - 10; //未授权
    public static final int INT_ERROR_USER_AUTH_KEY_INVALID = INT_LOGIN_ERROR_BASE - 10; //授权过期
    /**
     * -2208, declared after -2210 but filling the gap between -2207 and -2209.
     */
    public static final int INT_ERROR_BAODIAN_BUSINESS= INT_LOGIN_ERROR_BASE - 8; //baodian业务错误
    public static final int INT_ERROR_AUTH_OTHER= INT_LOGIN_ERROR_BASE - 11; //授权失败，其他错误


    //其它错误库2500->2599
    public static final int INT_OTHER_ERROR_BASE = INT_ERROR_BASE - 500;
    /**
     * -2500 - 1 = -2501; the miscellaneous band currently runs from -2501 to -2503.
     */
    public static final int INT_ERROR_NOT_BETTER_THAN_PREVIOUS = INT_OTHER_ERROR_BASE - 1; //你提交的分数不是最高的
    public static final int INT_ERROR_NOT_INSTALLED_VIDEOCHAT = INT_OTHER_ERROR_BASE - 2; //未安装视频apk
    public static final int INT_ERROR_BIND_ACCOUNT_SERVICE = INT_OTHER_ERROR_BASE - 3; //初始化绑定账号授权服务失败

    //BaoDian错误库 2100->2199
    public static final int INT_BAODIAN_ERROR_BASE = INT_ERROR_BASE - 100;
    public static final int INT_BAODIAN_LOTTERY_ERROR_BASE = INT_ERROR_BASE - 100;
    /**
     * -2150 splits the band: the payment codes below take -2151 to -2156 and stay clear of the
     * lottery values -2101 to -2107.
     */
    public static final int INT_BAODIAN_PAY_ERROR_BASE = INT_ERROR_BASE - 150;
    public static final int INT_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT = INT_BAODIAN_PAY_ERROR_BASE - 1;
    public static final int INT_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE = INT_BAODIAN_PAY_ERROR_BASE - 2;
    public static final int INT_BAODIAN_PAY_USER_CANNT_LOAN = INT_BAODIAN_PAY_ERROR_BASE - 3;
    public static final int INT_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR = INT_BAODIAN_PAY_ERROR_BASE - 4;
    public static final int INT_BAODIAN_PAY_USER_BILL_PERIOD = INT_BAODIAN_PAY_ERROR_BASE - 5;
    public static final int INT_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT = INT_BAODIAN_PAY_ERROR_BASE - 6;




    //抽奖错误库，3xxx
    public static final int INT_LOTTERY_ERROR_START = -3000;
    /**
     * -3000 - 2 = -3002. Neither this code nor -3001 below has an entry in errCodeMap, so
     * getErrMsg returns 未知错误 for both.
     */
    public static final int LOTTERY_ERROR_CANCEL = INT_LOTTERY_ERROR_START - 2; //用户中实物奖励但放弃领奖
    public static final int LOTTERY_ERROR_NO_ADDRESS = INT_LOTTERY_ERROR_START - 1; //用户中实物奖励但无可用地址


    //成功
    public static final int INT_SUCCESS = 0;
    /**
     * A successful login is reported as the band base -2200, not 0, so a check against INT_SUCCESS
     * does not detect it.
     */
    public static final int INT_AUTH_SUCCESS = INT_LOGIN_ERROR_BASE;
    /**
     * A winning draw is reported as -1, which lies outside every error band and differs from 0.
     */
    public static final int INT_IS_LUCKY_TRUE = -1;

    /**
     * Text for LOTTERY_ERROR_CANCEL and LOTTERY_ERROR_NO_ADDRESS; these strings are the only place
     * those codes get a message, because errCodeMap has no entry for them.
     */
    public static final String LOTTERY_ERROR_CANCEL_STRING = "用户中实物奖励，但放弃领奖";
    public static final String LOTTERY_ERROR_NO_ADDRESS_STRING = "用户中实物奖励，但无有效地址";

    public static final String MSG_SUCCESS = "成功";
    public static final String MSG_UNKNOWN_ERROR = "未知错误";
    public static final String MSG_AUTH_SUCCESS = "授权成功";

    public static final String MSG_ERROR_UNBIND_SYSTEM_SERVICE = "未绑定本地服务service";
    public static final String MSG_ERROR_UNKNOWN_TARGET = "未知目的地，请检查包名是否正确或是否绑定本地服务";
    public static final String MSG_ERROR_UNKNOWN_CMD = "未知命令或此命令未实现";
    public static final String MSG_ERROR_UNIMPLEMENT_METHOD = "此方法暂未实现";
    public static final String MSG_ERROR_MTOP_ERROR = "访问云服务错误";
    public static final String MSG_ERROR_APP_NOT_INSTALLED = "应用程序没有安装";
    public static final String MSG_ERROR_NETWORK_ERROR = "网络异常";

    public static final String MSG_ERROR_IS_LUCKY_FALSE = "未中奖";
    public static final String MSG_ERROR_ISV_INVALID_BIZ_PARAM = "服务端参数错误";
    public static final String MSG_ERROR_ISV_INVALID_LIMIT_OVERFLOW = "超出策略限制";
    public static final String MSG_ERROR_ISV_AWARD_USEUP = "所有奖品已发完";
    public static final String MSG_ERROR_ISV_INVALID_PARAM = "亲，您的请求出错了哦";
    public static final String MSG_ERROR_ISV_INVALID_ALIPAY_ID = "未绑定支付宝";
    public static final String MSG_ERROR_ISV_INVALID_SERVICE_BUSY = "超出性能限制";

    public static final String MSG_IS_LUCKY_TRUE = "恭喜中奖";

    public static final String MSG_ERROR_NETWORK = "授权失败网络异常";
    public static final String MSG_ERROR_NOT_LOGIN = "授权失败用户未登录淘宝账号";
    public static final String MSG_ERROR_NOT_BIND_SERVICE = "授权失败没有绑定授权服务";
    public static final String MSG_ERROR_CLIENT_EXIST = "授权失败客户端包名不存在";
    public static final String MSG_ERROR_LOGIN_BACK = "授权失败用户在授权界面按返回键";
    public static final String MSG_ERROR_HTTP_RECEIVE_DATA = "Http 接收数据异常";
    public static final String MSG_ERROR_HTTP_RECEIVE_DATA_CANCELED = "Http 接收数据被取消";

    public static final String MSG_ERROR_AUTH_EXPIRED = "ACCESSTOKEN 过期";
    public static final String MSG_ERROR_USER_AUTH_KEY_INVALID = "授权过期";
    public static final String MSG_ERROR_UNAUTHORIZED = "未授权";
    public static final String MSG_ERROR_BAODIAN_BUSINESS = "业务请求错";
    public static final String MSG_ERROR_AUTH_OTHER = "授权失败其他错误";




    public static final String MSG_ERROR_NOT_BETTER_THAN_PREVIOUS = "你本次提交的分数不是最高的";
    public static final String MSG_ERROR_NOT_INSTALLED_VIDEOCHAT = "未安装视频通话apk";
    public static final String MSG_ERROR_BIND_ACCOUNT_SERVICE = "初始化绑定账号授权服务失败";
    public static final String MSG_ERROR_INVALID_PARAM = "非法参数";

    /**
     * These payment messages are obtained from PayConstants.getPayErrorMsg by string key while the
     * class initializes. Static fields are set in textual order, so they already hold their values
     * when the static block below copies them into errCodeMap.
     */
    public static final String MSG_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT = PayConstants.getPayErrorMsg("CTEK_APP_NOT_SUPPORT_CREDIT");
    public static final String MSG_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE = PayConstants.getPayErrorMsg("USER_UNENABLED_EXCESSIVE");
    public static final String MSG_BAODIAN_PAY_USER_CANNT_LOAN = PayConstants.getPayErrorMsg("USER_CANNT_LOAN");
    public static final String MSG_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR = PayConstants.getPayErrorMsg("USER_ALIPAY_STATUS_ERROR");
    public static final String MSG_BAODIAN_PAY_USER_BILL_PERIOD = PayConstants.getPayErrorMsg("USER_BILL_PERIOD");
    public static final String MSG_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT = PayConstants.getPayErrorMsg("USER_NOT_BOUND_PAY_ACCOUNT");

    /**
     * Keyed by code and filled only in the static block below. It is package-private, so other
     * classes in this package can read or change it directly.
     */
    static HashMap<Integer, String> errCodeMap = new HashMap<Integer, String>();

    static {
        // Each put autoboxes the int code as the key; a later put with an equal code replaces the
        // earlier message.
        errCodeMap.put(INT_SUCCESS, MSG_SUCCESS);
        errCodeMap.put(INT_ERROR_UNKNOWN, MSG_UNKNOWN_ERROR);
        errCodeMap.put(INT_ERROR_MTOP_ERROR, MSG_ERROR_MTOP_ERROR);
        errCodeMap.put(INT_ERROR_UNBIND_SYSTEM_SERVICE, MSG_ERROR_UNBIND_SYSTEM_SERVICE);
        errCodeMap.put(INT_ERROR_UNIMPLEMENT_METHOD, MSG_ERROR_UNIMPLEMENT_METHOD);
        errCodeMap.put(INT_ERROR_UNKNOWN_CMD, MSG_ERROR_UNKNOWN_CMD);
        errCodeMap.put(INT_ERROR_UNKNOWN_TARGET, MSG_ERROR_UNKNOWN_TARGET);
        errCodeMap.put(INT_ERROR_APP_NOT_INSTALLED, MSG_ERROR_APP_NOT_INSTALLED);
        errCodeMap.put(INT_ERROR_NETWORK_ERROR, MSG_ERROR_NETWORK_ERROR);
        errCodeMap.put(INT_ERROR_UNAUTHORIZED, MSG_ERROR_UNAUTHORIZED);
        errCodeMap.put(INT_ERROR_NOT_INSTALLED_VIDEOCHAT, MSG_ERROR_NOT_INSTALLED_VIDEOCHAT);

        errCodeMap.put(INT_ERROR_ISV_AWARD_USEUP, MSG_ERROR_ISV_AWARD_USEUP);
        errCodeMap.put(INT_ERROR_ISV_INVALID_ALIPAY_ID, MSG_ERROR_ISV_INVALID_ALIPAY_ID);
        errCodeMap.put(INT_ERROR_ISV_INVALID_BIZ_PARAM, MSG_ERROR_ISV_INVALID_BIZ_PARAM);
        errCodeMap.put(INT_ERROR_ISV_INVALID_LIMIT_OVERFLOW, MSG_ERROR_ISV_INVALID_LIMIT_OVERFLOW);
        errCodeMap.put(INT_ERROR_ISV_INVALID_PARAM, MSG_ERROR_ISV_INVALID_PARAM);
        errCodeMap.put(INT_ERROR_ISV_INVALID_SERVICE_BUSY, MSG_ERROR_ISV_INVALID_SERVICE_BUSY);
        // Same key and message as the INT_ERROR_ISV_AWARD_USEUP entry above, so this put leaves
        // the map unchanged.
        errCodeMap.put(INT_ERROR_ISV_AWARD_USEUP, MSG_ERROR_ISV_AWARD_USEUP);
        errCodeMap.put(INT_ERROR_IS_LUCKY_FALSE, MSG_ERROR_IS_LUCKY_FALSE);
        errCodeMap.put(INT_IS_LUCKY_TRUE, MSG_IS_LUCKY_TRUE);

        // Registers -2200, so getErrMsg(INT_AUTH_SUCCESS) yields 授权成功 rather than the fallback.
        errCodeMap.put(INT_AUTH_SUCCESS, MSG_AUTH_SUCCESS);
        errCodeMap.put(INT_ERROR_NETWORK, MSG_ERROR_NETWORK);
        errCodeMap.put(INT_ERROR_NOT_LOGIN, MSG_ERROR_NOT_LOGIN);
        errCodeMap.put(INT_ERROR_NOT_BIND_SERVICE, MSG_ERROR_NOT_BIND_SERVICE);
        errCodeMap.put(INT_ERROR_LOGIN_CLIENT_EXIST, MSG_ERROR_CLIENT_EXIST);
        errCodeMap.put(INT_ERROR_LOGIN_BACK, MSG_ERROR_LOGIN_BACK);

        errCodeMap.put(INT_ERROR_NOT_BETTER_THAN_PREVIOUS, MSG_ERROR_NOT_BETTER_THAN_PREVIOUS);

        errCodeMap.put(INT_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT, MSG_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT);
        errCodeMap.put(INT_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR, MSG_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR);
        errCodeMap.put(INT_BAODIAN_PAY_USER_BILL_PERIOD, MSG_BAODIAN_PAY_USER_BILL_PERIOD);
        errCodeMap.put(INT_BAODIAN_PAY_USER_CANNT_LOAN, MSG_BAODIAN_PAY_USER_CANNT_LOAN);
        errCodeMap.put(INT_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT, MSG_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT);
        errCodeMap.put(INT_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE, MSG_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE);

        errCodeMap.put(INT_ERROR_AUTH_EXPIRED, MSG_ERROR_AUTH_EXPIRED);
        errCodeMap.put(INT_ERROR_BIND_ACCOUNT_SERVICE, MSG_ERROR_BIND_ACCOUNT_SERVICE);
        errCodeMap.put(INT_ERROR_INVALID_PARAM, MSG_ERROR_INVALID_PARAM);
        errCodeMap.put(INT_ERROR_USER_AUTH_KEY_INVALID, MSG_ERROR_USER_AUTH_KEY_INVALID);


    }

    /**
     * Never returns null. A code missing from errCodeMap gets 未知错误: for example getErrMsg(-2206),
     * the value of INT_ERROR_HTTP_RECEIVE_DATA, has no entry. A mapped code returns its own
     * message: getErrMsg(-2105) gives 所有奖品已发完.
     */
    public static String getErrMsg(int errCode) {
        String errMsg = errCodeMap.get(errCode);
        if (errMsg == null) {
            errMsg = MSG_UNKNOWN_ERROR;
        }
        return errMsg;

    }

}
