/*
 * Supplies and drives the children of a looping carousel banner, where each child is a video cover
 * view. The banner calls onCreateView to build a fixed-size cover and onBindViewHolder to load a
 * VideoCoverMO into it. onBannerFocusChange records whether the banner has focus, and
 * onBannerTransform reads that flag so the covers scale with their scroll offset only while the
 * banner is focused.
 */
package com.zalriria.android.venueprotocol.view.video.list;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.banner.loopbanner.LoopCarouselBanner;
import com.zalriria.android.tvviews.banner.loopbanner.child.ILoopBannerChild;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;
import com.yunos.voice.R;

public class VideoCoverCarousel implements LoopCarouselBanner.OnBannerChildCreator {

    /**
     * Set only by onBannerFocusChange; until the first call it is false, so transforms are
     * ignored.
     */
    private boolean hasFocus;

    @Override
    public void onBannerChildSelectChange(View view, IBannerMO data, int position, boolean isSelect, boolean hasFocus) {

    }

    @Override
    public void onBannerClick(View view, IBannerMO data, int position) {

    }

    @Override
    public void onBannerFocusChange(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public void onBannerTransform(View view, float offset, boolean isLeft) {
        if (hasFocus && view instanceof VideoCoverView){
            ((VideoCoverView)view).transform(1 + 0.1f * offset);
        }
    }

    @Override
    public ILoopBannerChild onCreateView(ViewGroup viewGroup, int type) {
        VideoCoverView videoCoverView = new VideoCoverView(viewGroup.getContext());
        // The 236x136 dp cell is larger than the view's 208x117 dp image, so the image at 1.1
        // scale (about 229x129 dp) still fits.
        videoCoverView.setLayoutParams(new ViewGroup.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_236), ViewsUtil.getDimen(R.dimen.values_dp_136)));
        return videoCoverView;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    @Override
    public void onBindViewHolder(View view, IBannerMO data, int position) {
        // Data of any other type, or a foreign view, is skipped silently and the cover keeps its
        // previous image.
        if (data instanceof VideoCoverMO && view instanceof VideoCoverView){
            ((VideoCoverView) view).bindData((VideoCoverMO)data);
        }
    }
}
