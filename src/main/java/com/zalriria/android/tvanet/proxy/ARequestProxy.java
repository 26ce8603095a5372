/*
 * Declares the contract for running a request of a given type with its parameter object and
 * returning the result.
 */
package com.zalriria.android.tvanet.proxy;

import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.res.AResult;

/**
 * 代理执行
 */
public interface ARequestProxy {
    AResult doRequest(RequestType requestType, IRequestParam apiBean);
}
