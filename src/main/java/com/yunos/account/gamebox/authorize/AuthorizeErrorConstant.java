/*
 * Defines the result codes an authorization task reports, each paired with a Chinese message, and
 * maps each code to its message for lookup by getErrorMsg.
 */
package com.yunos.account.gamebox.authorize;

import java.util.HashMap;
import java.util.Map;

public class AuthorizeErrorConstant {

    /** 成功（-1001）*/
    public final static int ERRCODE_SUCCESS = -1001;
    public final static String ERRCODE_SUCCESS_STRING = "授权成功";
    /** 程序化授权错误起始码 */
    public final static int INT_ERROR_START = -1000;
    /** 网络异常 (-1002) */
    public final static int ERRCODE_NETWORK = -1002;
    public final static String ERRCODE_NETWORK_STRING = "授权失败网络异常";
    /** 用户未登录淘宝账号 （-1003）*/
    public final static int ERRCODE_NOT_LOGIN = -1003;
    public final static String ERRCODE_LOGIN_STRING = "授权失败用户未登录淘宝账号";
    /** 没有绑定授权服务（-1004）*/
    public final static int ERRCODE_BIND_SERVICE = -1004;
    public final static String ERRCODE_BIND_SERVICE_STRING = "授权失败没有绑定授权服务";
    /** 客户端包名不存在（-1005）*/
    public final static int ERRCODE_CLIENT_EXIST = -1005;
    public final static String ERRCODE_CLIENT_EXIST_STRING = "授权失败客户端包名不存在";
    /** 用户在授权界面按返回退出（-1006）*/
    public final static int ERRCODE_LOGIN_BACK = -1006;
    public final static String ERRCODE_LOGIN_BACK_STRING = "授权失败用户在授权界面按返回键";
    /** 其他错误（-1007）*/
    public final static int ERRCODE_EXCEPTION_UNKOWN = -1007;
    public final static String ERRCODE_EXCEPTION_UNKOWN_STRING = "授权失败其他错误";

    /**
     * Filled once by the static block with all seven codes from -1001 to -1007 and never changed
     * afterwards.
     */
    private static Map<Integer ,String> errCodeMap = new HashMap<Integer ,String>();
    static{
        errCodeMap.put(ERRCODE_SUCCESS,        ERRCODE_SUCCESS_STRING);
        errCodeMap.put(ERRCODE_NETWORK,        ERRCODE_NETWORK_STRING);
        errCodeMap.put(ERRCODE_NOT_LOGIN,      ERRCODE_LOGIN_STRING);
        errCodeMap.put(ERRCODE_BIND_SERVICE,   ERRCODE_BIND_SERVICE_STRING);
        errCodeMap.put(ERRCODE_CLIENT_EXIST,   ERRCODE_CLIENT_EXIST_STRING);
        errCodeMap.put(ERRCODE_LOGIN_BACK,     ERRCODE_LOGIN_BACK_STRING);
        errCodeMap.put(ERRCODE_EXCEPTION_UNKOWN, ERRCODE_EXCEPTION_UNKOWN_STRING);
    }

    /**
     * Returns null for any code not registered, e.g. INT_ERROR_START (-1000) or a positive server
     * code.
     */
    public static String getErrorMsg(int errCode) {
        return errCodeMap.get(errCode);
    }
}
