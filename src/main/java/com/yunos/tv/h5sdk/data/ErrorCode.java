/*
 * Defines the runtime error codes, each pairing a numeric code from 0 to 3 with a Chinese
 * user-facing message read through getCode and getMsg.
 */
package com.yunos.tv.h5sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述 : 运行时的错误码
 *
 */
public enum ErrorCode {
    /**
     * 包名为空
     */
    PACKAGE_IS_EMPTY(0, "应用名为空"),
    /**
     * 包名不存在
     */
    PACKAGE_NOT_EXIST(1, "系统未安装该应用"),
    /**
     * 链接为空
     */
    URI_IS_EMPTY(2, "连接为空"),
    /**
     * Activity找不到
     */
    ACTIVITY_NOT_FOUND(3, "打开失败，没有找到对应属性的页面");

    private Map<Integer, ErrorCode> pools = new HashMap<Integer, ErrorCode>();

    private ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
        // pools is an instance field, so each constant's map holds only its own entry.
        pools.put(code, this);
    }

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
