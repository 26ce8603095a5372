/*
 * Shows a list of image addresses as an auto-playing slideshow clipped to rounded corners. Callers
 * set images and options through the setters, then call start, which rebuilds the ViewFlipper
 * children, adds a position indicator when there is more than one image, and loads one ImageView
 * per address. Each time an image starts sliding in, its tag index moves the indicator and a
 * running count goes to the OnBannerListener. Every draw clips the whole view, children included,
 * to a rounded-rectangle path that is rebuilt only when the size or radius changes.
 */
package com.zalriria.android.tvcommon.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Util;
import com.yunos.voice.R;

import java.util.List;

//轮播图,按圆角裁剪
public class Banner extends FrameLayout {

    private ViewFlipper viewFlipper;
    /**
     * Corner radius in pixels, 10dp by default; it is read on every draw, so it can be changed
     * after start.
     */
    private int radius = Util.dip2px(getContext(), 10);
    private List<String> bannerUrlList;
    /**
     * Flip interval in milliseconds, 4000 by default; it is read only in start, so it must be set
     * before.
     */
    private int delayTime = 4 * 1000;

    private BannerIndicator indicator;
    private int indicatorLeft = Util.dip2px(getContext(), 6);
    /**
     * A negative value means the bottom margin reuses indicatorLeft.
     */
    private int indicatorBottom = -1;
    private String mIndicatorSelectColor;

    private boolean isDqb;


    /**
     * 记录圆角与尺寸变化
     */
    private Path path;
    private int lastRadius;
    private int width;
    private int height;
    /**
     * Count passed to the listener; it starts at 1 and start does not reset it, so counting
     * continues across restarts.
     */
    private int currentCount = 1;
    private OnBannerListener onBannerListener;

    public Banner(Context context) {
        super(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        // The view renders into a software layer, where clipPath with an arbitrary path is
        // supported.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips draw by default and only dispatches to its children, which would
        // bypass the clipping in the overridden draw.
        setWillNotDraw(false);
    }

    /**
     * Stores the list as given; start throws while it is null, and an empty list gives a flipper
     * with no children.
     */
    public Banner setImages(List<String> images) {
        bannerUrlList = images;
        return this;
    }

    public Banner setDelayTime(int time) {
        delayTime = time;
        return this;
    }

    public void setIndicatorLeft(int indicatorLeft) {
        this.indicatorLeft = indicatorLeft;
    }

    public void setIndicatorBottom(int indicatorBottom) {
        this.indicatorBottom = indicatorBottom;
    }

    public void setmIndicatorSelectColor(String mIndicatorSelectColor) {
        this.mIndicatorSelectColor = mIndicatorSelectColor;
    }

    public Banner setCornerRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public void setDqb(boolean dqb) {
        this.isDqb = dqb;
    }

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    /**
     * Call this after setImages and the other setters, since the delay, indicator margins,
     * indicator color and isDqb are read here; calling it again reuses the flipper and indicator
     * and rebuilds the images.
     */
    public void start() {
        if (bannerUrlList == null) {
            throw new RuntimeException("please setImages before start!");
        }

        initViewFlipper();

        if (bannerUrlList.size() > 1) {
            initIndicatorView();
        }

        initImageContent();

        // The listener goes on the in-animation that initViewFlipper has just set, so it fires as
        // each new image begins to enter.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tag is the Integer index set in initImageContent, which maps the shown view
                // back to its list position.
                int pos = (int) viewFlipper.getCurrentView().getTag();

                if (indicator != null) {
                    indicator.setCurrentPosition(pos);
                }
                if (onBannerListener != null) {
                    onBannerListener.onShowDetailExtendsView(currentCount);
                }

                currentCount++;
                // Resets to 1 once the count reaches Integer.MAX_VALUE, so it never wraps to a
                // negative number.
                if (currentCount >= Integer.MAX_VALUE) {
                    currentCount = 1;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    private void initViewFlipper() {
        if (viewFlipper == null) {
            viewFlipper = new ViewFlipper(getContext());
        } else {
            viewFlipper.removeAllViews();
        }

        viewFlipper.setFlipInterval(delayTime);
        // With auto start the flipper begins flipping by itself once it is attached to the window,
        // every delayTime milliseconds.
        viewFlipper.setAutoStart(true);

        // Slide animations are used only with several images; a single image gets empty
        // AnimationSets, so no motion plays while getInAnimation still returns non-null for start.
        if (bannerUrlList.size() > 1) {
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tvcommon_banner_anim_in);
            inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            viewFlipper.setInAnimation(inAnim);
            viewFlipper.setOutAnimation(getContext(), R.anim.tvcommon_banner_anim_out);
        } else {
            viewFlipper.setInAnimation(new AnimationSet(false));
            viewFlipper.setOutAnimation(new AnimationSet(false));
        }

        // Added only once, so a repeated start does not add a second flipper.
        if (viewFlipper.getParent() == null) {
            addView(viewFlipper);
        }
    }

    private void initIndicatorView() {
        if (indicator == null) {
            indicator = new BannerIndicator(getContext());
            // Color.parseColor throws IllegalArgumentException for an unknown color string; the
            // color is applied only when the indicator is first created.
            if (!TextUtils.isEmpty(mIndicatorSelectColor)) {
                indicator.setmIndicatorUnSelectColor(Color.parseColor(mIndicatorSelectColor));
            }
        }

        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM;
        indicatorParams.leftMargin = indicatorLeft;
        // Example: with the default indicatorBottom of -1 and indicatorLeft of 6dp, the indicator
        // sits 6dp from both the left and the bottom edge.
        if (indicatorBottom < 0) {
            indicatorParams.bottomMargin = indicatorLeft;
        } else {
            indicatorParams.bottomMargin = indicatorBottom;
        }

        if (indicator.getParent() == null) {
            addView(indicator, indicatorParams);
        } else {
            indicator.setLayoutParams(indicatorParams);
        }
        indicator.setCurrentPosition(0);
        indicator.setCellCount(bannerUrlList.size());
    }

    private void initImageContent() {
        ImageView imageView;
        String url;
        for (int i = 0; i < bannerUrlList.size(); i++) {
            imageView = new ImageView(getContext());
            // Each address gets a fixed size suffix, so "img" becomes "img_320x320.jpg".
            url = bannerUrlList.get(i) + "_320x320.jpg";
            int defaultImg;
            int errorImg;
            // isDqb picks the same drawable for both the placeholder and the error image.
            if (isDqb) {
                defaultImg = R.drawable.tvcommon_iv_goods_default_img;
            } else {
                defaultImg = R.drawable.tvcommon_iv_detail_img_default_bg;
            }
            if (isDqb) {
                errorImg = R.drawable.tvcommon_iv_goods_default_img;
            } else {
                errorImg = R.drawable.tvcommon_iv_detail_img_default_bg;
            }
            MImageLoader.getInstance().displayImage(getContext(), url, imageView, defaultImg, errorImg, 0);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setTag(i);

            viewFlipper.addView(imageView);
        }
    }


    /**
     * Rebuilds the clip path only when width, height or radius differ from the cached values, so
     * ordinary frames reuse it. Example: a 400x200 view with radius 20 gets a rounded rectangle
     * from (0,0) to (400,200) with 20px corners.
     */
    private void checkPathChanged() {
        if (getWidth() != width || getHeight() != height || lastRadius != radius) {
            width = getWidth();
            height = getHeight();
            lastRadius = radius;

            path.reset();

            path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving first and restoring to that count keeps the clip from leaking into anything drawn
        // after this view.
        int count = canvas.save();

        checkPathChanged();

        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }


    public class AccelerateDecelerateInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Cosine ease-in-out from 0 to 1: input 0 gives cos(π)/2+0.5 = 0, input 0.5 gives 0.5
            // and input 1 gives 1, so motion is slow at both ends and fastest in the middle.
            return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        }
    }

}
