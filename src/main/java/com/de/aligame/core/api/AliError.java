/*
 * Lists fixed business errors as enum constants, each pairing a string code with a Chinese message
 * that its getters return.
 */
package com.de.aligame.core.api;

public enum AliError {

    ERROR_NO_INIT("ERROR_NO_INIT", "未完成初始化"),
    ERROR_UNKNOWN("ERROR_UNKNOWN", "未知错误"),
    ERROR_SYSTEM_NOT_SUPPORT("ERROR_SYSTEM_NOT_SUPPORT", "亲，您当前的系统不支持此项业务，请不要重复操作哦~"),
    ERROR_NO_YUNOS_NOT_SUPPORT("ERROR_NO_YUNOS_NOT_SUPPORT", "亲，非yunos系统不支持此项业务，请不要重复操作哦~"),
    ERROR_LOWER_SERVER("ERROR_LOWER_SERVER", "支付服务版本过低，请升级最新版本后再试~"),
    /**
     * From this constant on, the string code differs from the constant name; for example
     * ERROR_NO_SUBJECT carries "SUBJECT_IS_NULL". Compare getErrCode() values, not name().
     */
    ERROR_NO_SUBJECT("SUBJECT_IS_NULL", "亲，无续费商品名称，无法进行续费业务"),
    ERROR_NO_INTERVAL("INTERVAL_IS_NULL", "亲，无续费时间说明，无法进行续费业务"),
    ERROR_NO_PRICELIST("PRICELIST_IS_NULL", "亲，无续费金额说明，无法进行续费业务"),
    ERROR_NO_PARAM("NOTIFYURL、ORDERID NOT NULL", "notifyUrl、orderId不能为空"),
    ERROR_NO_NOTIFYURL("NOTIFYURL NOT NULL", "notifyUrl不能为空"),
    ERROR_NO_AUTH("NO_AUTH", "亲，当前用户未登陆授权，无法进行续费业务");

    private String errCode;
    private String errMsg;

    AliError(String code, String msg) {
        this.errCode = code;
        this.errMsg = msg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
