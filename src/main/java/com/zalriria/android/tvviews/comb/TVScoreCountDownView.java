/*
 * Stacks a gold background, a Lottie clip, a circular progress bar and a score label at the center
 * of a ConstraintLayout, and switches between them for a countdown and a score-gain animation. A
 * host binds a Data through onBindData and then calls startCountDown. When the progress bar
 * finishes, OnCallback.onCountDownEnd is called. startGetAnim plays the Lottie clip, shows a
 * "+score" label after a delay, then brings back the background and bar and reports
 * onGetScoreAnimEnd. isCountDown ties these steps together: it blocks a second countdown and gates
 * reset. It is cleared only by reset or at the end of the score animation.
 */
package com.zalriria.android.tvviews.comb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.impl.AnimationListenerImpl;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.tools.SpanUtils;

public class TVScoreCountDownView extends ConstraintLayout implements IViewsLife {

    /**
     * Set when a countdown starts and still true after the bar finishes. It is cleared only by
     * reset or at the end of the score animation.
     */
    private boolean isCountDown = false;
    private Data data;

    private TVLottieView lottieView;
    private ImageView ivGoldBg;
    private TVCircleProgressBar circleProgressBar;
    private TextView tvAddScore;
    /**
     * Kept in a field so reset can remove the same instance with removeCallbacks if the score
     * label has not appeared yet.
     */
    private final Runnable showScoreAddRunnable = new Runnable() {
        @Override
        public void run() {
            showScoreAddAnim();
        }
    };

    public TVScoreCountDownView(Context context) {
        super(context);
        initView();
    }

    public TVScoreCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVScoreCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The progress callback is registered on every attach. It reads data at finish time, so a Data
     * bound later is the one notified.
     */
    @Override
    public void onAttach() {
        lottieView.onAttach();
        circleProgressBar.onAttach();
        circleProgressBar.setOnProgressCallback(new TVCircleProgressBar.OnProgressCallback() {
            @Override
            public void onProgressFinish() {
                if (data != null && data.onCallback != null) {
                    data.onCallback.onCountDownEnd();
                }
            }

            @Override
            public void onProgress(float radio) {
            }
        });
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // A non-Data argument leaves the previously bound data in place. Everything below reads
        // data, so a Data must have been bound at least once.
        if (viewsData instanceof Data) {
            data = (Data) viewsData;
        }
        if (data.lottieData == null) {
            lottieView.setVisibility(View.GONE);
        } else {
            // Hides the gold background as soon as the Lottie clip starts, so the two do not show
            // at once.
            data.lottieData.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    ivGoldBg.setVisibility(GONE);
                }
            });
            lottieView.onBindData(data.lottieData);
        }
        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), data.goldBgUrl).build(), ivGoldBg);
        // Without progress data the bar stays hidden, and startCountDown will refuse to start.
        if (data.circleProgressBarData == null) {
            circleProgressBar.setVisibility(View.GONE);
        } else {
            circleProgressBar.onBindData(data.circleProgressBarData);
            circleProgressBar.setVisibility(VISIBLE);
        }
        tvAddScore.setTextColor(data.addScoreTextColor);
        tvAddScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.addScoreTextSizePX);

        // The background, bar and label get the same square size. The default 0 keeps them filling
        // the parent (see buildCenterLP); for example, 200 makes each a centered 200×200 square.
        // The Lottie view keeps its original size.
        changeContentSize(ivGoldBg, data.contentSize);
        changeContentSize(circleProgressBar, data.contentSize);
        changeContentSize(tvAddScore, data.contentSize);

    }

    @Override
    public void onStatus(int operateStatus) {
    }

    /**
     * Casts to ConstraintLayout.LayoutParams, so it only suits direct children of this layout.
     */
    public void changeContentSize(View targetView, int size) {
        LayoutParams targetLp = (LayoutParams) targetView.getLayoutParams();
        targetLp.width = size;
        targetLp.height = size;
        targetView.setLayoutParams(targetLp);
    }

    /**
     * Starts only with data bound, progress data present and no countdown running. A repeated call
     * during a countdown therefore does not restart the bar.
     */
    public void startCountDown() {
        if (data != null) {
            if (!isCountDown) {
                if (data.circleProgressBarData != null) {
                    isCountDown = true;
                    lottieView.setVisibility(GONE);
                    tvAddScore.setVisibility(GONE);
                    ivGoldBg.setVisibility(VISIBLE);
                    circleProgressBar.setVisibility(VISIBLE);
                    circleProgressBar.startAnim();
                }
            }

        }
    }

    public void startGetAnim(int score) {
        // Requires bound data. With the defaults, score 50 renders "+50", where "+" is 16 px in
        // the sub color and "50" is 24 px in the main color.
        SpanUtils.with(tvAddScore)
                .append("+").setFontSize(data.addScoreSubTextSizePX,false).setForegroundColor(data.addScoreSubTextColor)
                .append(String.valueOf(score)).setFontSize(data.addScoreTextSizePX,false).setForegroundColor(data.addScoreTextColor)
                .create();
        tvAddScore.setVisibility(GONE);
        circleProgressBar.setVisibility(GONE);
        ivGoldBg.setVisibility(GONE);
        lottieView.setVisibility(VISIBLE);
        lottieView.playLottie();
        // The label animation starts 1320 ms after the Lottie clip; reset cancels it if it has not
        // run yet.
        postDelayed(showScoreAddRunnable, 1320);
    }

    /**
     * Acts only while isCountDown is true. It cancels the pending label, the clip and the running
     * view animations, and restores the idle layout: background and bar shown, clip and label
     * hidden.
     */
    public void reset() {
        if (data != null) {
            if (isCountDown) {
                isCountDown = false;
                removeCallbacks(showScoreAddRunnable);
                lottieView.cancelAnimation();
                tvAddScore.clearAnimation();
                ivGoldBg.clearAnimation();
                circleProgressBar.resetAnim();
                ivGoldBg.setVisibility(VISIBLE);
                circleProgressBar.setVisibility(VISIBLE);
                lottieView.setVisibility(GONE);
                tvAddScore.setVisibility(GONE);
            }
        }
    }

    /**
     * Three stages. The label fades in over 200 ms while scaling from half size to full around its
     * center with a bounce over 320 ms. When that set ends, the background and bar reappear, and
     * the background scales and fades in over 320 ms after a 500 ms offset.
     */
    private void showScoreAddAnim() {
        tvAddScore.setVisibility(VISIBLE);
        tvAddScore.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setDuration(320);
        // false lets each child keep its own interpolator, so the bounce applies to the scale only
        // and the fade stays linear.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                ivGoldBg.setVisibility(VISIBLE);
                circleProgressBar.setVisibility(VISIBLE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                // The duration set on the set applies to both children, so scale and fade run
                // together.
                animationSet.setDuration(320);
                animationSet.setStartOffset(500);
                animationSet.setAnimationListener(new AnimationListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        tvAddScore.setVisibility(GONE);
                        lottieView.setVisibility(GONE);
                        if (data != null) {
                            if (data.onCallback != null) {
                                data.onCallback.onGetScoreAnimEnd();
                            }
                        }
                        // Clearing this last allows a new countdown only after the whole sequence
                        // is done.
                        isCountDown=false;
                    }
                });
                ivGoldBg.startAnimation(animationSet);
            }
        });
        tvAddScore.startAnimation(animationSet);
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        lottieView.onDetach();
        circleProgressBar.onDetach();
    }

    /**
     * Children are added bottom to top: background, clip, bar, label. So the label draws over the
     * bar, and the bar over the background.
     */
    private void initView() {
        lottieView = new TVLottieView(getContext());
        ivGoldBg = new ImageView(getContext());
        ivGoldBg.setScaleType(ImageView.ScaleType.FIT_XY);
        circleProgressBar = new TVCircleProgressBar(getContext());
        tvAddScore = new TextView(getContext());
        tvAddScore.getPaint().setFakeBoldText(true);
        tvAddScore.setGravity(Gravity.CENTER);
        addView(ivGoldBg, buildCenterLP(0));
        addView(lottieView, buildCenterLP(0));
        addView(circleProgressBar, buildCenterLP(0));
        addView(tvAddScore, buildCenterLP(0));
        lottieView.setVisibility(GONE);
        ivGoldBg.setVisibility(VISIBLE);
        circleProgressBar.setVisibility(VISIBLE);
        tvAddScore.setVisibility(GONE);

        // Hides the clip when it ends. On cancel visibility is left as is; reset sets it to GONE
        // itself.
        lottieView.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });


    }

    /**
     * A size of 0 is MATCH_CONSTRAINT in ConstraintLayout. With all four edges tied to the parent,
     * the child fills it until changeContentSize gives it a fixed size.
     */
    private LayoutParams buildCenterLP(int size) {
        LayoutParams p = new LayoutParams(size, size);
        p.topToTop = LayoutParams.PARENT_ID;
        p.bottomToBottom = LayoutParams.PARENT_ID;
        p.leftToLeft = LayoutParams.PARENT_ID;
        p.rightToRight = LayoutParams.PARENT_ID;
        return p;
    }

    /**
     * Configuration read by onBindData and the animations. Text sizes default to 24 px for the
     * score and 16 px for the "+", both colors default to white, and contentSize 0 means the
     * children fill the view. Each setter returns this so calls can be chained.
     */
    public static class Data extends ViewsData {

        private TVLottieView.Data lottieData;
        private int contentSize=0;
        private String goldBgUrl;
        private int addScoreTextSizePX = 24;
        private int addScoreSubTextSizePX = 16;
        private int addScoreTextColor = Color.WHITE;
        private int addScoreSubTextColor = Color.WHITE;
        private TVCircleProgressBar.Data circleProgressBarData;
        private OnCallback onCallback;

        public Data() {
            super(20005);
        }

        public Data setLottieData(TVLottieView.Data lottieData) {
            this.lottieData = lottieData;
            return this;
        }

        public Data setGoldBgUrl(String goldBgUrl) {
            this.goldBgUrl = goldBgUrl;
            return this;
        }

        public Data setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Data setCircleProgressBarData(TVCircleProgressBar.Data circleProgressBarData) {
            this.circleProgressBarData = circleProgressBarData;
            return this;
        }

        public Data setAddScoreTextSizePX(int addScoreTextSizePX) {
            this.addScoreTextSizePX = addScoreTextSizePX;
            return this;
        }

        public Data setAddScoreSubTextSizePX(int addScoreSubTextSizePX) {
            this.addScoreSubTextSizePX = addScoreSubTextSizePX;
            return this;
        }

        public Data setAddScoreTextColor(int addScoreTextColor) {
            this.addScoreTextColor = addScoreTextColor;
            return this;
        }

        public Data setAddScoreSubTextColor(int addScoreSubTextColor) {
            this.addScoreSubTextColor = addScoreSubTextColor;
            return this;
        }

        public Data setOnCallback(OnCallback onCallback) {
            this.onCallback = onCallback;
            return this;
        }
    }

    /**
     * onCountDownEnd fires when the progress bar finishes. onGetScoreAnimEnd fires after the
     * background's final fade-in, once the label and clip are hidden.
     */
    public interface OnCallback {
        void onCountDownEnd();

        void onGetScoreAnimEnd();
    }
}
