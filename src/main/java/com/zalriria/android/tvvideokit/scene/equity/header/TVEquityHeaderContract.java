/*
 * Declares the view callbacks for the equity header: refreshing the nine-coupon seller card and
 * showing a tip message.
 */
package com.zalriria.android.tvvideokit.scene.equity.header;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.NineActivitySellerCardInfo;

public interface TVEquityHeaderContract {
    interface View extends IDynamicViews {
        void refreshNineCoupon(NineActivitySellerCardInfo nineActivitySellerCardInfo);
        void showTips(String tips);
    }
}
