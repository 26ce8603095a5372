/*
 * Shows a full-size overlay holding one guide image that pops in, plays a sound, and after a delay
 * shrinks away and removes itself. The caller sets the image and sound URLs, then calls show to
 * add the view to a container. Attaching to the window starts the image load, and the image's
 * arrival triggers a 500ms fade-and-scale entrance. When the entrance ends the sound plays, and
 * 3000ms after the entrance starts the exit animation runs, optionally sliding toward a target
 * point. At the end of the exit the view detaches and notifies the dismiss listener.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVAudioCompat;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 播放器的引导图
 */

public class TVGuideView extends FrameLayout {

    private ImageView imageView;
    /**
     * Main-thread handler whose only queued job is the automatic dismiss, so clearing all of its
     * messages cancels that timer.
     */
    private Handler handler;
    private String imgUrl;
    private String soundUrl;
    /**
     * Offsets and sizes stay at zero until set, and buildImageLayoutParams treats zero as "use the
     * default".
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Target point in screen coordinates for the exit slide, used only when both values are
     * nonzero.
     */
    private int targetX;
    private int targetY;
    private OnDismissListener onDismissListener;
    private ViewGroup rootView;

    public TVGuideView(Context context) {
        super(context);
        // Transparent background so that only the image is visible over the container.
        setBackgroundColor(0x0);
        handler = new Handler(Looper.getMainLooper());
        initLayout();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 控制位置，加在图片上的offset
     *
     * @param x
     * @param y
     */
    public void setScreenOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        if (imageView != null) {
            // Rebuilds the params from every stored value, so setting the offset keeps any custom
            // size and the reverse.
            imageView.setLayoutParams(buildImageLayoutParams());
        }
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        if (imageView != null) {
            imageView.setLayoutParams(buildImageLayoutParams());
        }
    }

    protected void initLayout() {
        imageView = new ImageView(getContext());
        addView(imageView, buildImageLayoutParams());
    }

    private LayoutParams buildImageLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_776), ViewsUtil.getDimen(R.dimen.values_dp_360));
        layoutParams.gravity = Gravity.CENTER;
        // A zero keeps the default centered 776 by 360 size.
        if (offsetX != 0) {
            // With centre gravity a left margin moves the image by the full amount, for example
            // offsetX 40 puts it 40px right of centre.
            layoutParams.leftMargin = offsetX;
        }
        if (offsetY != 0) {
            layoutParams.topMargin = offsetY;
        }
        if (imageWidth != 0) {
            layoutParams.width = imageWidth;
        }
        if (imageHeight != 0) {
            layoutParams.height = imageHeight;
        }
        return layoutParams;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The decode size is always the default 776 by 360 dp, even when setImageSize has changed
        // the displayed size.
        final int imageWidth = ViewsUtil.getDimen(R.dimen.values_dp_776);
        final int imageHeight = ViewsUtil.getDimen(R.dimen.values_dp_360);
        // Reads imgUrl at attach time, so setImageSrc has to come before show for the image to
        // appear.
        TVImage.show(TVImage.Builder.withString(getContext(), imgUrl)
                .size(imageWidth, imageHeight), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                imageView.setImageDrawable(resource);
                // The entrance animation, and with it the dismiss timer, begins only after the
                // image has loaded.
                showAnim();
            }
        });
    }

    private void showAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        // The pop-in grows from zero around the image centre while fading in, and fill-after keeps
        // it at full size and opacity.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sound is started only after the entrance has finished.
                playSoundEffect();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animationSet);
        // Clearing earlier messages first keeps a single pending dismiss if the image is delivered
        // more than once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAnimation();
            }
        }, 3000);
    }


    public void setImageSrc(String imageUrl, String voiceUrl) {
        this.imgUrl = imageUrl;
        this.soundUrl = voiceUrl;
    }

    public void setDismissLocation(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    public void show(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        if (getParent() != null && getParent() != viewGroup) { //已经加到别的父视图上，不重复加
            return;
        }
        if (null == imageView) {
            initLayout();
        }
        // Adds the view at match-parent size only when it is not yet attached, so a repeated call
        // with the same container only updates rootView.
        if (getParent() == null) {
            viewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        rootView = viewGroup;
    }

    public void dismissAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
        // Shrinks toward the image's top-left corner while fading to 10 percent opacity.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        if (targetX != 0 && targetY != 0) {
            int[] loc = new int[2];
            imageView.getLocationOnScreen(loc);
            // Slides by the distance from the image's current screen position to the target, for
            // example from (200,100) to (50,40) it moves by -150 and -60.
            animationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, targetX - loc[0],
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, targetY - loc[1]));
        }
        animationSet.setDuration(600);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Detaching happens only when the exit animation ends, so the whole animation
                    // is visible first.
                    dismiss();
                } catch (Exception ex) {
                    //ignore
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animationSet);
    }

    public void dismiss() {
        // A view with no parent returns early without calling the listener, so a second dismiss
        // does not notify again.
        if (getParent() == null) {
            return;
        }
        try {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } catch (Throwable ex) {
            //ignore
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching by any route cancels the pending exit, so it cannot run on a removed view.
        handler.removeCallbacksAndMessages(null);
        rootView = null;
    }

    private void playSoundEffect() {
        // In the market context the sound plays only when isMarketShow is true, and outside that
        // context it always plays.
        if (TVAbility.isMarket(this)) {
            if (!TVAbility.isMarketShow()) {
                return;
            }
        }
        TVAudioCompat.play(getContext(), soundUrl);
    }

    public interface OnDismissListener {
        void onDismiss(TVGuideView guideView);
    }

}
