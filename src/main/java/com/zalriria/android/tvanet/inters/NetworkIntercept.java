package com.zalriria.android.tvanet.inters;

import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

/**
 * 描述 网络拦截器
 */
public abstract class NetworkIntercept {

    /**
     * 请求之前拦截
     * @param requestParam 请求数据结构
     * @return 默认返回null
     */
    public AResult onPreIntercept(IRequestParam requestParam) {
        // The base hook returns null; a subclass overrides only the stages it needs.
        return null;
    }

    /**
     * 请求之后拦截
     * @param requestParam 请求数据结构
     * @param result 网络返回结果
     * @return 默认返回null
     */
    public AResult onAfterIntercept(IRequestParam requestParam, AResult result) {
        return null;
    }

    /**
     * 缓存数据拿取后的回调，可以选择不处理
     * @param requestParam 请求数据结构
     * @param storageData 缓存结构
     * @return 默认返回null
     */
    public AResult onAfterCacheIntercept(IRequestParam requestParam, String storageData) {
        // storageData is the raw cached string, and overriding this hook is optional.
        return null;
    }
}
