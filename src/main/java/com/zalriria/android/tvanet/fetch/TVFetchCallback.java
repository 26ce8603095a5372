/*
 * Holds one polling subscriber's cache key, its last known cache version and its pause state, and
 * decides whether a polled version is newer. Subclasses supply onUpdate, and its return value
 * tells the poller whether to keep this subscriber.
 */
package com.zalriria.android.tvanet.fetch;

import android.text.TextUtils;

/**
 * 轮询拉取回调
 */
public abstract class TVFetchCallback {

    private String businessCacheKey;  //业务数据标识
    private long businessCacheVersion; //业务数据cachekv
    private boolean pauseFlag = false; //true 暂停拉取


    public void setBusinessCacheInfo(String key, long ver) {
        this.businessCacheKey = key;
        this.businessCacheVersion = ver;
    }

    public String getBusinessCacheKey() {
        return businessCacheKey;
    }

    public long getBusinessCacheVersion() {
        return businessCacheVersion;
    }

    public boolean isPauseFlag() {
        return pauseFlag;
    }

    public void setPauseFlag(boolean pauseFlag) {
        this.pauseFlag = pauseFlag;
    }

    public abstract boolean onUpdate();

    /**
     * Returns true only for a non-empty key and a strictly greater version; for example, 120 to
     * 121 passes, but 121 to 121 does not.
     */
    public boolean checkVersion(String cacheKey, long cacheVersion, long newCacheVersion) {

        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        return newCacheVersion > cacheVersion;
    }
}
