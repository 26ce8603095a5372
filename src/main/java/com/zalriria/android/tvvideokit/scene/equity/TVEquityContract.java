/*
 * Defines what an equity scene view must offer so the view model can pass in benefit lists, detail
 * images, cash red packet data and activity data, stop the view's auto carousel before navigating,
 * and refresh a coupon's displayed price.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCashRedInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;

public interface TVEquityContract {

    interface View extends IDynamicViews {

        /**
         * 处理权益列表数据
         * @param data
         */
        void handleBenefitData(TVBenefitInfo data);

        /**
         * 处理详情图数据
         * @param pic
         */
        void handleDetailPic(TVDetailInfo pic);

        /**
         * 渲染现金红包视图
         */
        void renderCashRed(TVCashRedInfo cashRedInfo);

        /**
         * 渲染活动区视图
         * @param activityInfo
         */
        void renderActivityView(TVActivityInfo activityInfo);

        /**
         * 停止自动轮播
         */
        void stopAutoPlay();

        /**
         * The view model calls this after it stores a changed price on the coupon, passing the new
         * amount and its unit.
         */
        void updateCouponPrice(TVCouponsData data, String price, String tempPriceUnit);

        /**
         * The view model reads this root's context when it preloads images for the next item.
         */
        @Override
        ViewGroup getRoot();
    }
}
