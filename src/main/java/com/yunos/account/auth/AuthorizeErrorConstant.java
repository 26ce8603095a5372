/*
 * Defines the authorization result codes, a run of negative ints from -1001 down to -1008, each
 * paired with a message string. It also keeps a static table that getErrorMsg reads to turn a code
 * back into its message. The table is filled once in the static initializer, and nothing else in
 * the class writes to it.
 */
package com.yunos.account.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthorizeErrorConstant {

    /**
     * 成功
     */
    public static final int ERRCODE_SUCCESS = -1001;
    public static final String ERRCODE_SUCCESS_STRING = "授权成功";

    /**
     * 网络异常
     */
    public static final int ERRCODE_NETWORK = -1002;
    public static final String ERRCODE_NETWORK_STRING = "授权失败网络异常";

    /**
     * 未登录淘宝
     */
    public static final int ERRCODE_NOT_LOGIN = -1003;
    public static final String ERRCODE_LOGIN_STRING = "授权失败用户未登录淘宝账号";

    /**
     * This code is paired with a message string just like its documented neighbours, and it is
     * registered in the table below.
     */
    public static final int ERRCODE_BIND_SERVICE = -1004;
    public static final String ERRCODE_BIND_SERVICE_STRING = "授权失败没有绑定授权服务";

    /**
     * 客户端包名不存在
     */
    public static final int ERRCODE_CLIENT_EXIST = -1005;
    public static final String ERRCODE_CLIENT_EXIST_STRING = "授权失败客户端包名不存在";

    /**
     * 用户在授权界面点击了返回
     */
    public static final int ERRCODE_LOGIN_BACK = -1006;
    public static final String ERRCODE_LOGIN_BACK_STRING = "授权失败用户在授权界面按返回键";

    /**
     * 其他异常
     */
    public static final int ERRCODE_EXCEPTION_UNKOWN = -1007;
    public static final String ERRCODE_EXCEPTION_UNKOWN_STRING = "授权失败其他错误";

    /**
     * 远程服务调用异常
     */
    public static final int ERRCODE_SERVICE_DEAD = -1008;
    public static final String ERRCODE_SERVICE_DEAD_STRING = "远程服务调用异常";

    /**
     * Sits one above the first code, -1001, and nothing in this class reads it.
     */
    public static final int INT_ERROR_START = -1000;

    /**
     * Keyed by the int codes above; entries are added only in the static block below, one per
     * code.
     */
    private static Map<Integer, String> errCodeMap = new HashMap<Integer, String>();

    static {
        errCodeMap.put(ERRCODE_SUCCESS, ERRCODE_SUCCESS_STRING);
        errCodeMap.put(ERRCODE_NETWORK, ERRCODE_NETWORK_STRING);
        errCodeMap.put(ERRCODE_NOT_LOGIN, ERRCODE_LOGIN_STRING);
        errCodeMap.put(ERRCODE_BIND_SERVICE, ERRCODE_BIND_SERVICE_STRING);
        errCodeMap.put(ERRCODE_CLIENT_EXIST, ERRCODE_CLIENT_EXIST_STRING);
        errCodeMap.put(ERRCODE_LOGIN_BACK, ERRCODE_LOGIN_BACK_STRING);
        errCodeMap.put(ERRCODE_EXCEPTION_UNKOWN, ERRCODE_EXCEPTION_UNKOWN_STRING);
        errCodeMap.put(ERRCODE_SERVICE_DEAD, ERRCODE_SERVICE_DEAD_STRING);
    }

    /**
     * Returns null for any code with no entry, such as 0, -1000 or -1009, because HashMap.get
     * finds nothing for it.
     */
    public static String getErrorMsg(int errCode) {
        return errCodeMap.get(errCode);
    }

}
