/*
 * Keeps one ContentWrapper per Context, keyed as "ctx_" plus the context's hashCode.
 * getContentWrapper creates a wrapper on first request and returns the cached one after that.
 * Methods are synchronized, so access to the map is serialized. The instance is built lazily in a
 * holder class.
 */
package com.zalriria.android.tvcommon.content;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ContentWrapperManager {
    private HashMap<String, ContentWrapper> contentWrapperMap = new HashMap<>();
    private ContentWrapperManager(){}


    public synchronized <T extends ContentWrapper> T getContentWrapper(Context context) {
        String key = "ctx_" + context.hashCode();
        Log.i("ContentWrapperManager", "getContentWrapper by key:" + key);
        T contentWrapper;
        if (!contentWrapperMap.containsKey(key)) {
            contentWrapper = (T) new ContentWrapper(context);
            contentWrapperMap.put(key, contentWrapper);
        } else {
            contentWrapper = (T) contentWrapperMap.get(key);
        }
        return contentWrapper;
    }



    public synchronized <T extends ContentWrapper> void destroy(Context context, T wrapper) {
        // Removes by the context's key alone; the wrapper argument is not used.
        String key = "ctx_" + context.hashCode();
        Log.i("ContentWrapperManager", "destroy by key:" + key);
        contentWrapperMap.remove(key);
    }

    public static ContentWrapperManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final ContentWrapperManager instance = new ContentWrapperManager();
    }

}
