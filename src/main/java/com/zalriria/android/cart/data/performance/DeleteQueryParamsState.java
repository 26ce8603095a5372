package com.zalriria.android.cart.data.performance;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which data contexts hold paging state ("queryParams" in linkage.common) from their last
 * answer, so that a first-page query can send without it; a page that closes clears it.
 */
public class DeleteQueryParamsState {

    private static final Set<UltronDataContext> PAGED = Collections.newSetFromMap(new WeakHashMap<UltronDataContext, Boolean>());

    public static synchronized void updateStateWhenResponse(UltronDataContext dataContext, JSONObject global) {
        if (dataContext == null) {
            return;
        }
        JSONObject linkage = dataContext.getLinkage();
        JSONObject common = linkage == null ? null : linkage.getJSONObject("common");
        if (common != null && common.get("queryParams") != null) {
            PAGED.add(dataContext);
        } else {
            PAGED.remove(dataContext);
        }
    }

    public static synchronized boolean hasPageState(UltronDataContext dataContext) {
        return dataContext != null && PAGED.contains(dataContext);
    }

    /** The page (3: the cart list) is left: no context keeps its paging state. */
    public static synchronized void clearPageState(Context context, int page) {
        PAGED.clear();
    }
}
