/*
 * Describes how a request may use cached data: one of three cacheType codes plus a validity window
 * in milliseconds.
 */
package com.zalriria.android.tvanet.cache;

public class CacheStrategy {

    /**
     * 不缓存
     */
    public static final int CACHE_TYPE_NONE = 0;

    /**
     * 先取缓存，再请求网络
     */
    public static final int CACHE_TYPE_FIRST = 1;

    /**
     * 只取缓存
     */
    public static final int CACHE_TYPE_ONLY = 2;

    /**
     * 缓存类型
     */
    public int cacheType;

    /**
     * 有效时间
     */
    public long validityTime = 10 * 60 * 1000;

    /**
     * Private, so instances come only from none(), first() and only(); each starts with
     * validityTime 600000 ms, which is 10 × 60 × 1000.
     */
    private CacheStrategy (int cacheType){
        this.cacheType = cacheType;
    }

    /**
     * 不缓存数据策略
     */
    public static CacheStrategy none(){
        return new CacheStrategy(CACHE_TYPE_NONE);
    }

    /**
     * 先取缓存，再请求网络尝试
     */
    public static CacheStrategy first(){
        return new CacheStrategy(CACHE_TYPE_FIRST);
    }

    /**
     * 只获取缓存
     */
    public static CacheStrategy only(){
        return new CacheStrategy(CACHE_TYPE_ONLY);
    }

    /**
     * 设置有效期
     * @param validityTime (ms)
     */
    public CacheStrategy setValidityTime ( long validityTime ){
        this.validityTime = validityTime;
        // Returning this lets a factory call be chained, e.g. first().setValidityTime(30000).
        return this;
    }
}
