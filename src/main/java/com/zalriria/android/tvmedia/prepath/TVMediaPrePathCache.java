/*
 * Caches the redirect target of each media URL in a 50-entry LRU map keyed by the original URL.
 * preLoadPath resolves each URL not yet cached through URLRedirectUtil and stores the result from
 * the callback only when the redirect did not fail, and removePrePath evicts one entry. Both
 * static helpers reach the cache through the TVMediaController singleton, so they only have an
 * effect once that controller returns a cache.
 */
package com.zalriria.android.tvmedia.prepath;

import android.text.TextUtils;
import android.util.LruCache;

import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.util.URLRedirectUtil;

public class TVMediaPrePathCache {

    /**
     * LruCache counts entries here, so adding a 51st entry drops the least recently used one.
     */
    private LruCache<String, String> prePathCacheLRU = new LruCache<>(50);

    public void savePrePath(String key, String prePath) {
        prePathCacheLRU.put(key, prePath);
    }

    public void cleanPrePath(String key) {
        prePathCacheLRU.remove(key);
    }

    /**
     * An empty or null key returns "" and a cache miss returns null; callers test with
     * TextUtils.isEmpty, so both count as not cached.
     */
    public String getPrePath(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return prePathCacheLRU.get(key);
    }

    public static void preLoadPath(final String... urls) {
        try {
            if (urls == null || TVMediaController.getInstance().getPrePathCache() == null) {
                return;
            }
            for (String url:urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // A URL that already has a cached redirect is not resolved again.
                String cashUrl = TVMediaController.getInstance().getPrePathCache().getPrePath(url);
                if (!TextUtils.isEmpty(cashUrl)) {
                    continue;
                }
                URLRedirectUtil.get().getRedirectUrl(url, new URLRedirectUtil.OnCallback() {
                    @Override
                    public void onGetUrl(String url, String redirectUrl, boolean isRedirectFail) {
                        if(!isRedirectFail){
                            try {
                                // The cache is fetched again from the singleton when the callback
                                // runs, and a failure at that point, such as a null cache or a
                                // null key or value that LruCache rejects, is caught so it does
                                // not escape the callback.
                                TVMediaController.getInstance().getPrePathCache().savePrePath(url, redirectUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // An exception in the loop ends it, so the remaining URLs are not preloaded.
            e.printStackTrace();
        }
    }

    public static void removePrePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            TVMediaController.getInstance().getPrePathCache().cleanPrePath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
