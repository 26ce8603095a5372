/*
 * Declares the callbacks a goods equity scene's view takes: rendering benefit data, stopping
 * auto-play, and updating a shown coupon's price.
 */
package com.zalriria.android.tvvideokit.scene.equity.goods;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;

public interface TVEquityGoodsContract {

    interface View extends IDynamicViews {

        void handleBenefitData(TVBenefitInfo benefitInfo);

        void stopAutoPlay();

        void updateCouponPrice(TVCouponsData couponsData, String couponId, String couponMsg);
    }
}
