/*
 * Declares the three ways a short-play view gets data: raw cached response text, a full refresh of
 * the collection, and a page appended by a load-more reply.
 */
package com.zalriria.android.tvvideokit.scene.shop.shortplay;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;

public interface TVShortPlayContract {

    interface View extends IDynamicViews {
        void shortPlayCache(String cacheResponse);

        void shortPlayRefresh(TVShortVideoCollection shortVideoCollection);

        void shortPlayLoadMore(TVShortVideoCollection shortVideoCollection);
    }


}
