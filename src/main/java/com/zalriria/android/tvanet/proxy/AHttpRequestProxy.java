/*
 * Low-level transport that turns one ARequestParams into an AResult.
 */
package com.zalriria.android.tvanet.proxy;

import com.zalriria.android.tvanet.res.AResult;

/**
 * 描述 底层请求抽象
 */
public interface AHttpRequestProxy {

    AResult doRequest(ARequestParams aRequestParams);
}
