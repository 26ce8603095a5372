package com.zalriria.android.tvmeson.tracker;

import android.util.LruCache;

/**
 * The tracker's page data cache: keeps the most recently used maxSize entries.
 */
public class TrackerLruCache<K, V> extends LruCache<K, V> {

    public TrackerLruCache(int maxSize) {
        super(maxSize);
    }
}
