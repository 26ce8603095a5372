/*
 * Shows one banner image centred in a frame. ImageBannerChildCreator builds the child, and the
 * banner later passes a BannerItem to loadBannerImage, which loads its URL into the image view.
 * Focus changes scale only the image up to 1.1 and back to 1.0. Selection changes do nothing.
 */
package com.zalriria.android.tvviews.banner.loopbanner.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.banner.loopbanner.model.BannerItem;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 轮播子view  图片轮播
 */
public class ImageBannerChild extends FrameLayout
        implements ILoopBannerChild {

    /**
     * 图片控件宽高，圆角大小
     */
    private final int bannerWidth = ViewsUtil.getDimen(R.dimen.values_dp_208);

    private final int bannerHeight = ViewsUtil.getDimen(R.dimen.values_dp_116);

    /**
     * The same width and height serve as the image view's layout size and as the size requested
     * from the image loader, so changing one pair changes both.
     */
    private final int radiusCorner = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);


    /**
     * banner图片
     */
    private TVImageView bannerImage;

    /**
     * Holds the item from the most recent load. It is written only by loadBannerImage.
     */
    private BannerItem bannerItem;

    /**
     * Only this constructor calls init. The other two delegate here, so the image view is added
     * exactly once.
     */
    public ImageBannerChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageBannerChild(Context context) {
        this(context, null);
    }

    public ImageBannerChild(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onBannerChildSelect(boolean selected) {

    }

    /**
     * Scales the inner image rather than this frame, so the frame's own layout bounds stay the
     * same while focused.
     */
    @Override
    public void onBannerChildFocus(boolean hasFocus) {
        if (bannerImage != null) {
            if (hasFocus) {
                bannerImage.setScaleX(1.1f);
                bannerImage.setScaleY(1.1f);
            } else {
                bannerImage.setScaleX(1.0f);
                bannerImage.setScaleY(1.0f);
            }
        }
    }

    /**
     * data must not be null, because its image URL is read straight away. bannerImage exists from
     * construction, so this can be called at any time after the constructor.
     */
    public void loadBannerImage(BannerItem data) {
        this.bannerItem = data;
        TVImage.show(TVImage.Builder.withString(getContext(), bannerItem.getImageUrl())
                .size(bannerWidth, bannerHeight).roundedCorners(radiusCorner).centerCrop(true), bannerImage);
    }

    private void init(Context context) {
        bannerImage = new TVImageView(context);
        LayoutParams params = new LayoutParams(bannerWidth, bannerHeight);
        params.gravity = Gravity.CENTER;
        addView(bannerImage, params);
    }
}
