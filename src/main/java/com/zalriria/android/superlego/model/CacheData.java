/*
 * Wraps any cached object with its creation time in epoch milliseconds.
 */
package com.zalriria.android.superlego.model;

public class CacheData {

    public Object object;
    public long cacheTime;

    public CacheData(Object object) {
        this.object = object;
        // Stamped once; reassigning object later leaves it unchanged.
        this.cacheTime = System.currentTimeMillis();
    }

}
