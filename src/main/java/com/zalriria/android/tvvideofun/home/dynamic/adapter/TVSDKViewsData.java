/*
 * Adjusts the data objects that the inherited common builder makes for item views, mostly margins,
 * heights and offsets in pixels read from dimension resources. Three builders take the parent's
 * result and change it. buildDaRenTitleCardData instead builds its title data from scratch out of
 * a TVShopInfo.
 */
package com.zalriria.android.tvvideofun.home.dynamic.adapter;

import android.content.Context;

import com.zalriria.android.tvvideokit.adapter.TVCommonViewsData;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVSDKViewsData extends TVCommonViewsData {
    @Override
    public TVTitleView.Data buildTitleData(Context context, Object object) {
        TVTitleView.Data data = super.buildTitleData(context, object);
        // A null result from the parent is passed through unchanged, so callers must still handle
        // null.
        if (null == data) {
            return data;
        }
        // The top and bottom margins come from the voice package's dimension resources, while the
        // left margin comes from this app's own R.
        int topDp = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0);
        int bottomDp = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_13);
        data.setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_10));
        data.setTopMargin(topDp);
        data.setBottomMargin(bottomDp);
        return data;
    }

    @Override
    public TVDaRenTitleView.Data buildDaRenTitleCardData(Context context, Object object) {
        // Any object that is not a TVShopInfo, null included, yields null instead of card data.
        if (!(object instanceof TVShopInfo)) {
            return null;
        }
        TVShopInfo shopInfo = (TVShopInfo) object;

        // Only the sleep value of each StatusData is set. The title is the shop name, in white,
        // bold and at the 24dp size, next to a 48 by 48 icon loaded from the profile picture URL.
        TVDaRenTitleView.Data data = new TVDaRenTitleView.Data()
                .setTvTitleData(new TVTextView.Data()
                        .setText(new StatusData<String>()
                                .setSleep(shopInfo.getName()))
                        .setTextColor(new StatusData<String>()
                                .setSleep("#FFFFFF"))
                        .setTextSizePX(new StatusData<Integer>()
                                .setSleep(ViewsUtil.getDimen(R.dimen.values_dp_24)))
                        .setBold(new StatusData<Boolean>()
                                .setSleep(true)))
                .setIconUrl(shopInfo.getProfilePic())
                .setIconHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_48))
                .setIconWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_48))
                .setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_20))
                .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_16))
                .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_6))
                .setRightMargin(ViewsUtil.getDimen(R.dimen.values_dp_6));
        return data;
    }


    @Override
    public TVEquityTitleView.Data buildEquityTitle(Context context, Object object){
        TVEquityTitleView.Data data = super.buildEquityTitle(context,object);
        // The top margin depends on the object type. A benefit gets one dimension; a detail gets
        // another, plus a title translation. Any other type keeps the parent's top margin. The
        // height and timer offset set below apply to every type.
        if (object instanceof TVBenefitInfo) {

            int topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2);
            data.setTopMargin(topMargin);
        } else if (object instanceof TVDetailInfo) {
            int topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f10);
            data.setTopMargin(topMargin);
            int height = ViewsUtil.getDimen(R.dimen.values_dp_4);
            data.setTitleTransitionY(height);
        }
        data.setHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_63));
        data.setCashTimerTransitionY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f1));
        return data;
    }

    @Override
    public TVDetailGoodView.Data buildTVDetailGoodViewItem(Context context, Object object){
        TVDetailGoodView.Data data=super.buildTVDetailGoodViewItem(context,object);
        // Turns off showing the low image first for every detail good item built here, whatever
        // the parent chose.
        data.setShowLowImageFirst(false);
        return data;
    }
}
