/*
 * Central sink for internal error reports, keyed by an int error type.
 */
package com.zalriria.tvtangram.tangram.support;

import java.util.Map;

/**
 * 类名称：InternalErrorSupport
 * 类描述：这里主要汇总内部的一些报错
 */
public class InternalErrorSupport {
    //错误类型 创建viewholder找不到type
    public static final int ERROR_CREATE_VIEWHOLDER_NOT_FOUND_TYPE = 0;

    /**
     * The base implementation ignores every report, so errors are dropped unless a subclass
     * overrides this.
     */
    public void onError(int type, String errorMsg, Map<String, Object> customData) {

    }
}
