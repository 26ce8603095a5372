/*
 * Declares the equity banner scene's view contract, adding nothing to IDynamicViews.
 */
package com.zalriria.android.tvvideokit.scene.equity.banner;

import com.zalriria.android.tvvideokit.core.IDynamicViews;

public interface TVEquityBannerContract {
    interface View extends IDynamicViews {
    }
}
