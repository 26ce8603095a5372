/*
 * Response body of the poll request: the delay the server suggests before the next tick, and a
 * list of cache keys with their current versions. TVFetchManager reads both and compares each
 * version with the registered callbacks.
 */
package com.zalriria.android.tvanet.fetch;

import java.util.List;

public class TVFetchResponse {


    /**
     * In milliseconds; only values above 100 replace the manager's gap.
     */
    private long nextTimeGap;

    private List<TVFetchResult> cacheList;

    /**
     * One key/version pair; an entry with an empty key is skipped.
     */
    public static class TVFetchResult{

        private String cacheKey;
        private long cacheVersion;

        public String getCacheKey() {
            return cacheKey;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public long getCacheVersion() {
            return cacheVersion;
        }

        public void setCacheVersion(long cacheVersion) {
            this.cacheVersion = cacheVersion;
        }
    }

    public long getNextTimeGap() {
        return nextTimeGap;
    }

    public void setNextTimeGap(long nextTimeGap) {
        this.nextTimeGap = nextTimeGap;
    }

    public List<TVFetchResult> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<TVFetchResult> cacheList) {
        this.cacheList = cacheList;
    }
}
