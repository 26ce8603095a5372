package com.zalriria.android.tvanet.proxy;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述 请求参数、请求头参数格式
 */
public interface IRequestParam {
    /**
     * api名称
     */
    public String getANetApi();

    /**
     * api版本
     */
    public String getANetApiVersion();

    /**
     * 请求参数
     */
    public Map<String, Serializable> getDataParamsKey();
}
