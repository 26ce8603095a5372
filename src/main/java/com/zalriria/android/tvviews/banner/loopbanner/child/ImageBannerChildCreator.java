/*
 * Connects the loop banner to ImageBannerChild. onCreateView builds a child with a fixed layout
 * size, and onBindViewHolder loads a BannerItem's image into it. The selection, focus, transform
 * and click callbacks have empty bodies, so those events produce no effect here.
 */
package com.zalriria.android.tvviews.banner.loopbanner.child;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.banner.loopbanner.LoopCarouselBanner;
import com.zalriria.android.tvviews.banner.loopbanner.model.BannerItem;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * @desc 图片轮播view 创建实现
 */
public class ImageBannerChildCreator implements LoopCarouselBanner.OnBannerChildCreator {

    @Override
    public ILoopBannerChild onCreateView(ViewGroup parent, int position) {
        // position is not used, so every slot gets the same kind of child with the same size.
        ImageBannerChild bannerChild = new ImageBannerChild(parent.getContext());
        bannerChild.setLayoutParams(new ViewGroup.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_236), ViewsUtil.getDimen(R.dimen.values_dp_135)));
        return bannerChild;
    }

    @Override
    public void onBindViewHolder(View view, IBannerMO bannerMO, int realPosition) {

        // Any other view type or IBannerMO implementation is skipped, and the view is left
        // unchanged.
        if (view instanceof ImageBannerChild && bannerMO instanceof BannerItem) {
            ImageBannerChild holder = (ImageBannerChild) view;
            BannerItem data = (BannerItem) bannerMO;
            holder.loadBannerImage(data);
        }
    }

    @Override
    public void onBannerChildSelectChange(View view, IBannerMO bannerMO, int realPosition, boolean isSelect, boolean isFirst) {

    }

    @Override
    public void onBannerFocusChange(boolean hasFocus) {

    }

    @Override
    public void onBannerTransform(View view, float offset, boolean fromLeft) {

    }

    @Override
    public void onBannerClick(View view, IBannerMO bannerMO, int realPosition) {

    }
}
