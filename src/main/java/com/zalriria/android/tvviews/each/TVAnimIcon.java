/*
 * Icon view that shows, for each status index, either a Lottie animation or a static image, chosen
 * from per-status values in a bound Data. onBindData stores the Data and applies its default
 * status. onStatus then resolves circle, border, URLs, resource id and scale for that index. A
 * Lottie URL wins over an image URL, which wins over a drawable resource id; with none of them,
 * the static image is hidden, or the whole view when autoVisibility is on. The Lottie child is
 * created only when first needed and is drawn above the static image.
 */
package com.zalriria.android.tvviews.each;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * 动画Icon，可设置静态图，也可设置动画资源
 *
 */
public class TVAnimIcon extends FrameLayout implements IViewsLife {

    public TVAnimIcon(Context context) {
        super(context);
        initView();
    }

    public TVAnimIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVAnimIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVAnimIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    // 没有可显示的图片时，是否隐藏整个控件（否则只隐藏静态图）
    private boolean autoVisibility = false;
    /**
     * Takes effect on the next onStatus call; when on, onStatus also makes the view visible again
     * before choosing a source.
     */
    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    /**
     * Stays null until a status with a non-empty Lottie URL is applied, so the animation methods
     * below do nothing before then.
     */
    private TVLottieView lottieView;
    private ImageView ivStatic;

    /**
     * The static image is added first, so the Lottie view added later is drawn over it.
     */
    private void initView() {
        ivStatic = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(ivStatic);
    }

    private void checkLottieViewInflate() {
        if (lottieView == null) {
            lottieView = new TVLottieView(getContext());
            // FIT_CENTER is the starting scale type; setLottieScaleType only reaches this view
            // once it exists.
            lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            this.addView(lottieView, layoutParams);
        }
    }

    /**
     * Applies to both children, but a call made before the Lottie view is created only changes the
     * static image.
     */
    public void setLottieScaleType(ImageView.ScaleType scaleType) {
        if (lottieView != null) {
            lottieView.setScaleType(scaleType);
        }
        if (ivStatic != null) {
            ivStatic.setScaleType(scaleType);
        }
    }

    public void playAnimation() {
        if (lottieView != null) {
            lottieView.playLottie();
        }
    }

    public void cancelAnimation() {
        if (lottieView != null)
            lottieView.cancelAnimation();
    }

    public void release() {
        if (lottieView != null)
            lottieView.release();
    }

    private Data data;

    @Override
    public void onBindData(ViewsData data) {
        // Data of any other type is ignored and the previously bound Data stays; errors from
        // applying the default status are printed, not thrown.
        if (data instanceof Data) {
            this.data = ((Data) data);
            try {
                onStatus(data.getDefaultStatusType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int index) {
        // Calls made before any Data is bound do nothing.
        if (this.data == null) {
            return;
        }
        if (autoVisibility) {
            this.setVisibility(View.VISIBLE);
        }

        boolean isCircle = false;
        // circle, imageUrl, lottieUrl and imageResId may be null and then fall back to false, null
        // and 0. borderWidth, borderColor and, on the image URL path, placeholder must stay
        // non-null because they are read directly.
        if (data.circle != null) {
            isCircle = data.circle.getData(index);
        }
        int borderWidth = data.borderWidth.getData(index);
        int borderColor = ViewsUtil.parseColor(data.borderColor.getData(index));
        String lottieUrl = null;
        if (data.lottieUrl != null)
            lottieUrl = data.lottieUrl.getData(index);
        String imageUrl = null;
        if (data.imageUrl != null)
            imageUrl = data.imageUrl.getData(index);
        int resId = 0;
        if (data.imageResId != null)
            resId = data.imageResId.getData(index);

        if (TextUtils.isEmpty(lottieUrl)) {
            if (lottieView != null) {
                lottieView.setVisibility(View.GONE);
            }
            // Image URL path: loads through TVImage with the circle, border and placeholder
            // settings for this status.
            if (!TextUtils.isEmpty(imageUrl)) {
                ivStatic.setVisibility(View.VISIBLE);
                int placeholder = data.placeholder.getData(index);
                TVImage.show(TVImage.Builder.withString(getContext(), imageUrl)
                        .circle(isCircle)
                        .circleBorderWidth(borderWidth)
                        .circleBorderColor(borderColor)
                        .placeholder(placeholder), ivStatic);
            } else if (resId > 0) {
                try {
                    // An unknown resource id makes getDrawable throw; the catch below then hides
                    // the view as if there were no source.
                    Drawable resDrawable = getContext().getResources().getDrawable(resId);
                    if (resDrawable instanceof AnimationDrawable) {
                        ivStatic.setVisibility(View.VISIBLE);
                        // The drawable goes in as the background, not the image content, and an
                        // AnimationDrawable is started at once.
                        ivStatic.setBackgroundDrawable(resDrawable);
                        ((AnimationDrawable) resDrawable).start();
                    } else if (resDrawable != null) {
                        ivStatic.setBackgroundDrawable(resDrawable);
                        ivStatic.setVisibility(View.VISIBLE);
                    } else {
                        if (autoVisibility) {
                            this.setVisibility(View.GONE);
                        } else {
                            ivStatic.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    if (autoVisibility) {
                        this.setVisibility(View.GONE);
                    } else {
                        ivStatic.setVisibility(View.GONE);
                    }
                }
            } else {
                // No Lottie URL, image URL or positive resource id: hide the whole view if
                // autoVisibility is on, else only the static image.
                if (autoVisibility) {
                    this.setVisibility(View.GONE);
                } else {
                    ivStatic.setVisibility(View.GONE);
                }
            }

        } else {
            // 动画 URL不为空
            if (lottieView == null) {
                checkLottieViewInflate();
            }
            lottieView.setVisibility(View.VISIBLE);
            if (data.animatorListenerAdapter != null) {
                this.lottieView.setAnimatorListenerAdapter(data.animatorListenerAdapter);
            }
            // Here the image URL is shown while the animation loads; no placeholder is passed on
            // this path.
            if (!TextUtils.isEmpty(imageUrl)) {
                ivStatic.setVisibility(View.VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), imageUrl)
                        .circle(isCircle)
                        .circleBorderWidth(borderWidth)
                        .circleBorderColor(borderColor), ivStatic);
            }

            // A new callback replaces the previous one on each call. Only a successful load hides
            // and clears the static image and starts playback, so after a failure the static image
            // stays visible.
            this.lottieView.setOnCallback(new TVLottieView.OnCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        ivStatic.setVisibility(View.GONE);
                        ivStatic.setImageDrawable(null);
                        lottieView.playLottie();
                    }
                }
            });
            // repeatCount and autoPlay come from Data as set, defaulting to -1 and false.
            lottieView.onBindData(new TVLottieView.Data()
                    .setAnimUrl(lottieUrl)
                    .setRepeatCount(data.repeatCount)
                    .setAutoPlay(data.autoPlay));
        }

        // Scale applies to the whole view around its pivot, the center by default; a value of 1.5
        // for a status draws the icon at one and a half times its size.
        float scale = 1;
        if (data.scale != null) {
            scale = data.scale.getData(index);
        }
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    /**
     * Per-status settings for TVAnimIcon; each setter stores its argument and returns this, so
     * several can be chained before onBindData.
     */
    public static class Data extends ViewsData {

        public Data() {
            super(10005);
        }

        /**
         * Forwarded to the Lottie view only when non-null, so setting it to null does not remove a
         * listener already set there.
         */
        public AnimatorListenerAdapter animatorListenerAdapter;

        public Data setImageResId(StatusData<Integer> imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Data setImageUrl(StatusData<String> imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Data setLottieUrl(StatusData<String> lottieUrl) {
            this.lottieUrl = lottieUrl;
            return this;
        }

        public Data setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Data setScale(StatusData<Float> scale) {
            this.scale = scale;
            return this;
        }

        public Data setCircle(StatusData<Boolean> circle) {
            this.circle = circle;
            return this;
        }

        public Data setBorderWidth(StatusData<Integer> borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Data setBorderColor(StatusData<String> borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Data setPlaceholder(StatusData<Integer> placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Data setAnimatorListenerAdapter(AnimatorListenerAdapter animatorListenerAdapter) {
            this.animatorListenerAdapter = animatorListenerAdapter;
            return this;
        }

        public Data setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        /**
         * Source fields start null, which onStatus treats as no source; styling fields start with
         * StatusData.DEFAULT values.
         */
        private StatusData<Integer> imageResId;
        private int repeatCount = -1;
        private boolean autoPlay = false;
        private StatusData<Float> scale = StatusData.DEFAULT(1F);
        private StatusData<String> imageUrl;
        private StatusData<Boolean> circle = StatusData.DEFAULT(false);
        private StatusData<Integer> borderWidth = StatusData.DEFAULT(0);
        /**
         * Fully transparent, so a border with a positive width is invisible unless a color is set.
         */
        private StatusData<String> borderColor = StatusData.DEFAULT("#00000000");
        private StatusData<Integer> placeholder = StatusData.DEFAULT(0);
        private StatusData<String> lottieUrl;
    }
}
