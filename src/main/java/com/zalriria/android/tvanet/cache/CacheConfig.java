/*
 * Holds two cache limits with fluent setters: a maximum entry count defaulting to 100 and a data
 * validity time in milliseconds.
 */
package com.zalriria.android.tvanet.cache;

/**
 * 缓存配置类
 */
public class CacheConfig {

    /**
     * 最大缓存数量
     */
    private int maxCacheNum = 100;

    /**
     * 最大数据有效时间（ms）
     */
    private long maxValidityTime = 2436001000L;


    /***
     * 获取最大缓存数量
     */
    public int getMaxCacheNum() {
        return maxCacheNum;
    }

    /***
     * 设置最大缓存数量
     */
    public CacheConfig setMaxCacheNum(int maxCacheNum) {
        // Stored without any range check, so zero or negative counts are kept as given.
        this.maxCacheNum = maxCacheNum;
        // Returning this lets setters chain, e.g. new
        // CacheConfig().setMaxCacheNum(50).setMaxValidityTime(60000).
        return this;
    }

    /***
     * 获取最大的数据有效时间（ms）
     */
    public long getMaxValidityTime() {
        return maxValidityTime;
    }

    /***
     *
     * @param maxValidityTime 设置最大的数据有效时间（ms）
     */
    public CacheConfig setMaxValidityTime(long maxValidityTime) {
        this.maxValidityTime = maxValidityTime;
        return this;
    }
}
