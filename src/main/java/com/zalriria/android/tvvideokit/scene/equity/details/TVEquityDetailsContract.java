/*
 * Declares the equity details scene's view contract: the view receives detail info and draws its
 * large detail pictures, with an option to force a refresh.
 */
package com.zalriria.android.tvvideokit.scene.equity.details;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;

public interface TVEquityDetailsContract {

    interface View extends IDynamicViews {

        /**
         * 加载详情大图
         *
         * @param detailInfo 包括商品信息、mId、detailPicList等
         * @param isForce    是否强制刷新详情
         */
        void handleDetailPic(TVDetailInfo detailInfo, boolean isForce);
    }
}
