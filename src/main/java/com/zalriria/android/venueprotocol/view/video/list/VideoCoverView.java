/*
 * Draws one carousel cover: a centered rounded cover image with a small live badge in its top-left
 * area. The badge is an orange rounded square with an animated view on top, and both stay hidden
 * until the banner marks the child selected. Focus enlarges the image to 1.1 and moves the badge
 * inward to match, and losing focus restores the layout set up in init. transform lets the
 * carousel set the image scale directly while scrolling, and bindData loads the cover URL at the
 * image's own size.
 */
package com.zalriria.android.venueprotocol.view.video.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.banner.loopbanner.child.ILoopBannerChild;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;
import com.yunos.voice.R;

public class VideoCoverView extends FrameLayout implements ILoopBannerChild {

    private TVImageView bannerImage;

    private TVLiveAnimView liveAnimView;
    private View liveAnimBgView;

    /**
     * Resolved once per instance and used both for the image's layout size and for the size
     * requested from the image loader.
     */
    private final int bannerWidth = ViewsUtil.getDimen(R.dimen.values_dp_208);
    private final int bannerHeight = ViewsUtil.getDimen(R.dimen.values_dp_117);
    private final int radiusCorner = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);

    public VideoCoverView(Context context) {
        this(context, null);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @Override
    public void onBannerChildSelect(boolean isSelect) {
        // Badge and background are toggled together so the orange square never shows without its
        // animation, or the reverse.
        if (liveAnimView != null){
            liveAnimView.setVisibility(isSelect ? VISIBLE : GONE);
        }
        if (liveAnimBgView != null){
            liveAnimBgView.setVisibility(isSelect ? VISIBLE : GONE);
        }
    }

    @Override
    public void onBannerChildFocus(boolean hasFocus) {
        if (hasFocus) {
            if (bannerImage != null) {
                bannerImage.setScaleX(1.1f);
                bannerImage.setScaleY(1.1f);
            }
            if (liveAnimView != null){
                // The cast holds because init added both badge views with FrameLayout
                // LayoutParams; setLayoutParams is called again so the new margins trigger a
                // relayout.
                FrameLayout.LayoutParams layoutParams = (LayoutParams) liveAnimView.getLayoutParams();
                // Focused margins (17,15 and 11,11 dp) are smaller than the unfocused ones, moving
                // the badge up and left as the centered image grows to 1.1.
                layoutParams.setMargins(ViewsUtil.getDimen(R.dimen.values_dp_17), ViewsUtil.getDimen(R.dimen.values_dp_15), 0, 0);
                liveAnimView.setLayoutParams(layoutParams);
            }

            if (liveAnimBgView != null){
                FrameLayout.LayoutParams layoutParams = (LayoutParams) liveAnimBgView.getLayoutParams();
                layoutParams.setMargins(ViewsUtil.getDimen(R.dimen.values_dp_11), ViewsUtil.getDimen(R.dimen.values_dp_11), 0, 0);
                liveAnimBgView.setLayoutParams(layoutParams);
            }
        } else {
            if (bannerImage != null) {
                bannerImage.setScaleX(1f);
                bannerImage.setScaleY(1f);
            }

            if (liveAnimView != null){
                // These margins equal the ones set in init, so losing focus puts the badge back at
                // its starting spot.
                FrameLayout.LayoutParams layoutParams = (LayoutParams) liveAnimView.getLayoutParams();
                layoutParams.setMargins(ViewsUtil.getDimen(R.dimen.values_dp_26), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), 0, 0);
                liveAnimView.setLayoutParams(layoutParams);
            }

            if (liveAnimBgView != null){
                FrameLayout.LayoutParams layoutParams = (LayoutParams) liveAnimBgView.getLayoutParams();
                layoutParams.setMargins(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), ViewsUtil.getDimen(R.dimen.values_dp_15), 0, 0);
                liveAnimBgView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Scales only the image, not the badge, and overwrites whatever scale onBannerChildFocus last
     * set.
     */
    public void transform(float scale) {
        if (bannerImage != null) {
            bannerImage.setScaleX(scale);
            bannerImage.setScaleY(scale);
        }

    }

    public void bindData(VideoCoverMO videoCoverMO){
        // A null model is ignored and the previous image stays shown.
        if (videoCoverMO == null) return;
        // Requests the image at the exact view size with rounded corners and center crop, so the
        // bitmap matches the 208x117 dp slot.
        TVImage.show(TVImage.Builder.withString(getContext(),videoCoverMO.getCoverUrl()).size(bannerWidth,bannerHeight).roundedCorners(radiusCorner).centerCrop(true),bannerImage);
    }

    private void init(Context context) {
        // The cover does not take key focus itself; its focused look comes only from
        // onBannerChildFocus.
        setFocusable(false);

        bannerImage = new TVImageView(context);
        LayoutParams layoutParams = new LayoutParams(bannerWidth, bannerHeight);
        layoutParams.gravity = Gravity.CENTER;
        // Children are added image first, then badge background, then animation, so in this
        // FrameLayout each later one draws on top of the earlier ones.
        addView(bannerImage, layoutParams);

        liveAnimBgView = new View(context);
        LayoutParams bgLayoutParams = new LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_25), ViewsUtil.getDimen(R.dimen.values_dp_25));
        bgLayoutParams.setMargins(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), ViewsUtil.getDimen(R.dimen.values_dp_15), 0, 0);
        addView(liveAnimBgView, bgLayoutParams);

        liveAnimBgView.setBackground(DrawableUtil.Builder.create().setRadii(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4)).setStartColor(ViewsUtil.parseColor("#FF5500")).build());
        // Hidden until onBannerChildSelect(true) makes it visible.
        liveAnimBgView.setVisibility(GONE);

        liveAnimView = new TVLiveAnimView(context);
        LayoutParams liveLayoutParams = new LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_14), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16));
        liveLayoutParams.setMargins(ViewsUtil.getDimen(R.dimen.values_dp_26), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), 0, 0);
        addView(liveAnimView, liveLayoutParams);
        liveAnimView.setVisibility(GONE);
    }
}
