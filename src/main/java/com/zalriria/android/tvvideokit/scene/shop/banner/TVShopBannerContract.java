/*
 * Names the view role that the banner view model talks to, adding no methods.
 */
package com.zalriria.android.tvvideokit.scene.shop.banner;

import com.zalriria.android.tvvideokit.core.IDynamicViews;

public interface TVShopBannerContract {
    interface View extends IDynamicViews {
    }
}
