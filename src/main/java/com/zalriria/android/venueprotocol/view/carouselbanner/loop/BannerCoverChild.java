/*
 * Creates and drives the pages of a looping carousel banner. Each page is a BannerCoverImageView
 * sized from the width, height and gap set here. The sizes are read only in onCreateView, so they
 * must be set before pages are created; -1 leaves them unset, which BannerCoverImageView treats as
 * no size. Pages scale during transforms only while the banner reports focus.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.loop;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.banner.loopbanner.LoopCarouselBanner;
import com.zalriria.android.tvviews.banner.loopbanner.child.ILoopBannerChild;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;

public class BannerCoverChild implements LoopCarouselBanner.OnBannerChildCreator {

    private  int itemWidth = -1;
    private  int itemHeight = -1;
    private  int hGap = -1;


    private boolean hasFocus;

    @Override
    public ILoopBannerChild onCreateView(ViewGroup container, int viewType) {
        BannerCoverImageView bannerImage = new BannerCoverImageView(container.getContext());
        bannerImage.setItemSize(itemWidth,itemHeight,hGap);
        return bannerImage;
    }

    @Override
    public void onBindViewHolder(View view, IBannerMO bannerModel, int position) {
        // Models and views of any other type are silently skipped.
        if(bannerModel instanceof LoopCarouselModel && view instanceof  BannerCoverImageView) {
            ((BannerCoverImageView) view).bindData((LoopCarouselModel) bannerModel);
        }
    }

    @Override
    public void onBannerClick(View view, IBannerMO bannerModel, int position) {

    }

    @Override
    public void onBannerChildSelectChange(View view, IBannerMO bannerModel, int position, boolean isShowTipFocus, boolean isBannerFocus) {
    }

    @Override
    public void onBannerFocusChange(boolean isFocus) {
        // Stored so that onBannerTransform scales pages only while the banner is focused.
        hasFocus = isFocus;
    }

    @Override
    public void onBannerTransform(View pageView, float position, boolean isTipFocus) {
        if(hasFocus && pageView instanceof BannerCoverImageView) {
            ((BannerCoverImageView) pageView).transform(position);
        }
    }

    public void setItemSize(int width,int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public void setItemHGap(int hgap) {
        this.hGap = hgap;
    }
}
